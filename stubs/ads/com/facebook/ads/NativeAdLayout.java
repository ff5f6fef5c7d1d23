// Stand-in for the Facebook Audience Network SDK view com.facebook.ads.NativeAdLayout.
// A plain FrameLayout, usable as the root of an ad row layout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the Facebook Audience Network SDK view com.facebook.ads.AdOptionsView (the
// AdChoices icon). A plain, empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}

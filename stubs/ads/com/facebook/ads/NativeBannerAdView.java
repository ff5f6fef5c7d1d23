// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.NativeBannerAdView.
// render gives a plain, empty view (the stand-in ads never load, so it is not reached in the app).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeBannerAdView {
    private NativeBannerAdView() {
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type, NativeAdViewAttributes attributes) {
        return new FrameLayout(context);
    }

    public enum Type {
        HEIGHT_120
    }
}

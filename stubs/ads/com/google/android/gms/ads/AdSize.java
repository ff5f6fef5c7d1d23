// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize.
// Holds a width and height in dp; nothing reads them, as the stand-in AdView is a plain view.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}

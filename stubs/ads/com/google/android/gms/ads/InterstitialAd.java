// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd.
// Ad services are not rebuilt: loadAd never fills (the failure reaches the listener later on the
// main looper), isLoaded() stays false, so show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.noFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

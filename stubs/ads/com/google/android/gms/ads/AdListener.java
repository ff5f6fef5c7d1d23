// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener.
// Callbacks the project overrides; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

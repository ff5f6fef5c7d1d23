// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.NativeAdsManager.
// Ad services are not rebuilt: loadAds() never fills. The error reaches the listener set at the
// time it runs, posted to the main looper, never inside loadAds() (SplashActivity sets its
// listener after calling it). nextNativeAd() gives null.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}

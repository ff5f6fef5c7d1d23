package com.ralririx.del.Utily;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads AdMob native ads and keeps the last one delivered for the lists' ad rows, which read it
 * through isLoaded() and getUnifiedNativeAd().
 */
public class NativeLoader {
    private static UnifiedNativeAd unifiedNativeAd;

    public static boolean isLoaded() {
        return unifiedNativeAd != null;
    }

    public static UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public static class Builder {
        private final Activity activity;
        private String id;
        private int adVariety = 1;
        private NativeLoaderListener listener;
        // A load of several ads can deliver more than one, or fail after one arrived; the
        // listener hears only the first outcome (Splash opens MainActivity on it).
        private boolean told;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /** How many ads one load asks for. */
        public Builder setAdVariety(int adVariety) {
            this.adVariety = adVariety;
            return this;
        }

        public Builder setListener(NativeLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public void load() {
            AdLoader adLoader = new AdLoader.Builder(activity, id)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            unifiedNativeAd = ad;
                            if (!told && listener != null) {
                                told = true;
                                listener.onFinish();
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (!told && listener != null) {
                                told = true;
                                listener.onFailed();
                            }
                        }
                    })
                    .build();
            adLoader.loadAds(new AdRequest.Builder().build(), adVariety);
        }
    }
}

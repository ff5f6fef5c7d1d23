package com.ralririx.del.Utily;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralririx.del.SettingsClass;

/**
 * Interstitials and banners of the ad network SettingsClass.facebooksAds picks (Facebook when
 * true, AdMob otherwise). The pagers load the interstitial and the banner when they open.
 */
public class Utils {
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private static com.facebook.ads.InterstitialAd fbInterstitial;
    /** Counted calls of showInterstitialIfNeed since the last one that reached the frequency. */
    public static int interstitialCounter = 0;

    /** Loads an AdMob interstitial when AdMob is the chosen network; it reloads after it is closed. */
    public static void initialInterstitial(Activity activity) {
        if (SettingsClass.facebooksAds) {
            return;
        }
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitial.setAdUnitId(SettingsClass.admobInterstitial);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
        admobInterstitial = interstitial;
    }

    /** Loads a Facebook interstitial when Facebook is the chosen network; it reloads after it is dismissed. */
    public static void fbInterstitialCall(Activity activity) {
        if (!SettingsClass.facebooksAds) {
            return;
        }
        final com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(activity, SettingsClass.fbInterstitial);
        final InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(this).build());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(listener).build());
        fbInterstitial = interstitial;
    }

    /** Adds a banner of the chosen network to the layout and loads it. */
    public static void adBannerCall(Activity activity, LinearLayout layout) {
        if (SettingsClass.facebooksAds) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, SettingsClass.fbBanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            layout.addView(adView);
            adView.loadAd();
        } else {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdUnitId(SettingsClass.admBanner);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * count says whether this call is counted (taps on tiles, download); an uncounted call (after
     * set-as) does nothing. Every SettingsClass.freequenceInterstitial-th counted call shows the
     * chosen network's interstitial if it has loaded; when it has not, nothing shows and counting
     * starts over. A frequency below 1 never shows one.
     */
    public static void showInterstitialIfNeed(Context context, boolean count) {
        if (!count || SettingsClass.freequenceInterstitial < 1) {
            return;
        }
        interstitialCounter++;
        if (interstitialCounter < SettingsClass.freequenceInterstitial) {
            return;
        }
        interstitialCounter = 0;
        if (SettingsClass.facebooksAds) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            }
        } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }
}

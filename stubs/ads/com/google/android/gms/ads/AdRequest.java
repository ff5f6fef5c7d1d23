// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest.
// Ad services are not rebuilt here: a request carries nothing and no ad ever fills it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    // The error code the stand-in ad loaders report: the request went through, no ad filled it.
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    // Every load's answer: no fill, posted to the main looper, never inside the load call.
    static void noFill(final AdListener adListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

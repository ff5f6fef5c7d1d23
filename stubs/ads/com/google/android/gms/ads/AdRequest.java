// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest.
// Ad services are not rebuilt here: a request carries nothing and no ad ever fills it.
package com.google.android.gms.ads;

public class AdRequest {
    // The error code the stand-in ad loaders report: the request went through, no ad filled it.
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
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

// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.AudienceNetworkAds.
// Ad services are not rebuilt: there is nothing to initialise.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}

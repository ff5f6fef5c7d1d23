// Stand-in for the Facebook Audience Network SDK view com.facebook.ads.AdView (a banner).
// A plain, empty FrameLayout. Ad services are not rebuilt: loadAd() never fills; with no listener
// set there is no one to tell.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}

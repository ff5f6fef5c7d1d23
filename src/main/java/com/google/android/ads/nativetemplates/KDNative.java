package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The app's own native ad view (not Google's template): the ad's headline, body and call to
 * action, one under the other, in TextViews it makes itself.
 */
public class KDNative extends LinearLayout {
    private TextView headline;
    private TextView body;
    private TextView callToAction;

    public KDNative(Context context) {
        super(context);
        init(context);
    }

    public KDNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        headline = new TextView(context);
        body = new TextView(context);
        callToAction = new TextView(context);
        addView(headline);
        addView(body);
        addView(callToAction);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
    }
}

/*
 * Handles taps on OneSignal notifications with the Context given at construction. When the payload
 * carries a launch URL it only shows a short toast; otherwise it opens SplashActivity with
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the Context is not an Activity.
 */
package com.ralririx.del;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class NotificationHandler implements OneSignal.NotificationOpenedHandler {

    Context mContext;
    private String bigpicture;
    String url = "";
    public static final int NOTIFICATION_ID = 1;
    public static final String CHANNEL_ID = "video";
    String title;
    String message;

    public NotificationHandler(Context mContext) {
        this.mContext = mContext;
    }

    // This fires when a notification is opened by tapping on it.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        Log.e("on1onProcessing", "eeeeeeeeeeerrrr");
        // launchURL is null when the push carried no URL, and that selects the SplashActivity
        // branch.
        url = result.notification.payload.launchURL;
        if (url != null && !url.equals(null))
            Toast.makeText(mContext, "no", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(mContext, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            Toast.makeText(mContext, "yes", Toast.LENGTH_SHORT).show();
        }
    }


}

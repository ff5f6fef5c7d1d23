/*
 * Intercepts each OneSignal push before it is shown. onNotificationProcessing stores the body, big
 * picture and launch URL through NotificationModel, then displays the notification itself with an
 * extender that restyles it. getNotificationIcon runs inside that extender and, as a side effect,
 * sets the accent colour from getColour on the builder. getBitmapFromURL is a separate static
 * helper that fetches and decodes an image.
 */
package com.ralririx.del;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;
import com.ralririx.del.Modules.NotificationModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationExtenderExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        NotificationModel.save(this, receivedResult.payload.body, receivedResult.payload.bigPicture, receivedResult.payload.launchURL);
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                // Starts from the builder OneSignal already filled from the payload and overrides
                // only the fields set here, so the title always becomes the app name, with the
                // device's default notification sound and a red light blinking 800 ms on, 800 ms
                // off.
                return builder.setAutoCancel(true)
                        .setSound(soundUri).setAutoCancel(true)
                        .setLights(Color.RED, 800, 800)
                        .setSmallIcon(getNotificationIcon(builder))
                        .setContentTitle(getString(R.string.app_name))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setTicker(getString(R.string.app_name)+" Notification");
            }
        };

        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        // Returning true tells the OneSignal service not to show its own notification, so the one
        // displayed above is the only one.
        return true;
    }
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getColour());
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Yields null when connecting or reading throws IOException; decodeStream also returns null
     * for data it cannot decode, so callers must check for null in both cases.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private int getColour(){
        return 0xFF442669;
    }
}

// Stand-in for OneSignal's SDK class com.onesignal.NotificationExtenderService (3.x API), written from the
// app's subclass (NotificationExtenderExample). The push server can't be reached, so the device side is done
// here: an Intent from payloadIntent(..) started on the app's extender service (manifest action
// com.onesignal.NotificationExtender) hands the payload to onNotificationProcessing; displayNotification posts
// it with NotificationManager; tapping it starts this service again with ACTION_OPENED, which hands an
// OSNotificationOpenResult to the handler registered with OneSignal.startInit(..).
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public abstract class NotificationExtenderService extends Service {

    public static final String ACTION_RECEIVED = "com.onesignal.NotificationExtender";
    public static final String ACTION_OPENED = "com.onesignal.NotificationOpened";
    public static final String EXTRA_PAYLOAD = "com.onesignal.payload";
    static final String CHANNEL_ID = "onesignal_default";

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private OSNotificationReceivedResult current;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    /**
     * The Intent that delivers one push to the app's extender service (found by the manifest's action), e.g.
     * {"title":"..","body":"..","bigPicture":"http://..","launchURL":"http://..","notificationID":".."}.
     */
    public static Intent payloadIntent(Context context, String payloadJson) {
        return new Intent(ACTION_RECEIVED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_PAYLOAD, payloadJson);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationPayload payload = OSNotificationPayload.fromJson(intent.getStringExtra(EXTRA_PAYLOAD));
        if (ACTION_OPENED.equals(intent.getAction())) {
            OneSignal.notificationOpened(new OSNotificationOpenResult(new OSNotification(payload)));
        } else {
            current = new OSNotificationReceivedResult(payload);
            if (!onNotificationProcessing(current)) {
                displayNotification(new OverrideSettings());
            }
            current = null;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Posts the push being processed, with the overrides' extender applied last. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        OSNotificationPayload payload = current.payload;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int id = new Random().nextInt(Integer.MAX_VALUE);

        Intent opened = new Intent(this, getClass())
                .setAction(ACTION_OPENED)
                .putExtra(EXTRA_PAYLOAD, payload.toJson());
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        String title = TextUtils.isEmpty(payload.title)
                ? getApplicationInfo().loadLabel(getPackageManager()).toString() : payload.title;
        // Without a channel id until the end, so that the O+ branch below can read the sound and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(payload.body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(this, id, opened, pendingFlags));
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, sound and lights belong to the channel (NotificationCompat drops them from a
            // notification that has one), so the channel takes those the builder was given. A channel keeps
            // the settings it was first created with.
            Notification settings = builder.build();
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (settings.sound != null) {
                channel.setSound(settings.sound, settings.audioAttributes);
            }
            if ((settings.flags & Notification.FLAG_SHOW_LIGHTS) != 0) {
                channel.enableLights(true);
                channel.setLightColor(settings.ledARGB);
            }
            manager.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ID);
        }
        manager.notify(id, builder.build());
        return new OSNotificationDisplayedResult(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

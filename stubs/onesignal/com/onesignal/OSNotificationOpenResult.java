// Stand-in for OneSignal's SDK class com.onesignal.OSNotificationOpenResult (3.x API): handed to
// OneSignal.NotificationOpenedHandler when a posted notification is tapped.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}

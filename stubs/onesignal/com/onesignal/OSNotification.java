// Stand-in for OneSignal's SDK class com.onesignal.OSNotification (3.x API): the notification a tap opened.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}

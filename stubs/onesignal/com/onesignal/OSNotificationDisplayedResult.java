// Stand-in for OneSignal's SDK class com.onesignal.OSNotificationDisplayedResult (3.x API): what
// NotificationExtenderService.displayNotification posted.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;

    OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}

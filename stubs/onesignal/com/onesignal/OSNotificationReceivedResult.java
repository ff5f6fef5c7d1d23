// Stand-in for OneSignal's SDK class com.onesignal.OSNotificationReceivedResult (3.x API): the push handed
// to NotificationExtenderService.onNotificationProcessing.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;

    OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}

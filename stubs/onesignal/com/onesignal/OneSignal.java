// Stand-in for OneSignal's SDK class com.onesignal.OneSignal (3.x API), written from the app's calls.
// The push server can't be reached; this keeps the opened-handler the app registers at start and hands
// it each tap on a notification that NotificationExtenderService posted.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    static Context appContext;
    static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            openedHandler = handler;
        }
    }

    // Called by NotificationExtenderService when a posted notification is tapped.
    static void notificationOpened(OSNotificationOpenResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}

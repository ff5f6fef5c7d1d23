// Stand-in for OneSignal's SDK class com.onesignal.OSNotificationPayload (3.x API): the content of one push.
// Carried as JSON whose keys are the field names: {"notificationID", "title", "body", "bigPicture", "launchURL"}.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public String bigPicture;
    public String launchURL;

    static OSNotificationPayload fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            OSNotificationPayload payload = new OSNotificationPayload();
            payload.notificationID = string(o, "notificationID");
            payload.title = string(o, "title");
            payload.body = string(o, "body");
            payload.bigPicture = string(o, "bigPicture");
            payload.launchURL = string(o, "launchURL");
            return payload;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad notification payload: " + json, e);
        }
    }

    // A missing key or a JSON null gives null.
    private static String string(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    String toJson() {
        try {
            return new JSONObject()
                    .put("notificationID", notificationID)
                    .put("title", title)
                    .put("body", body)
                    .put("bigPicture", bigPicture)
                    .put("launchURL", launchURL)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

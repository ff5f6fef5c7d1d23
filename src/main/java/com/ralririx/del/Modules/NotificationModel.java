package com.ralririx.del.Modules;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One received push as the notifications list shows it. The pushes are kept in SharedPreferences as a
 * JSON array, oldest first; load() gives them newest first. Their type is 0 (NotificationAdapter
 * shows type 1 as an ad slot).
 */
public class NotificationModel {
    private static final String PREFS = "notifications";
    private static final String KEY = "received";

    private String msg;
    private String date;
    private String image;
    private String url;
    private int type = 0;

    public NotificationModel(String msg, String date, String image, String url) {
        this.msg = msg;
        this.date = date;
        this.image = image == null ? "" : image;
        this.url = url == null ? "" : url;
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    // Never null: NotificationAdapter calls getImage().equals(..).
    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /** Keeps one received push (message, big picture, launch URL) with the time it arrived. */
    public static void save(Context context, String msg, String image, String url) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray all = new JSONArray(prefs.getString(KEY, "[]"));
            all.put(new JSONObject()
                    .put("msg", msg == null ? "" : msg)
                    .put("image", image == null ? "" : image)
                    .put("url", url == null ? "" : url)
                    .put("time", System.currentTimeMillis()));
            prefs.edit().putString(KEY, all.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The kept pushes, newest first. */
    public static ArrayList<NotificationModel> load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ArrayList<NotificationModel> list = new ArrayList<>();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        try {
            JSONArray all = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject o = all.getJSONObject(i);
                list.add(new NotificationModel(o.getString("msg"),
                        format.format(new Date(o.getLong("time"))),
                        o.getString("image"), o.getString("url")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}

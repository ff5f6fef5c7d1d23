/*
 * Callers fill a Builder and call download(), which copies its settings into a new instance and
 * starts it. start shows the optional toast on the calling thread, then a worker thread fetches
 * the URL, writes it to the folder and posts the finishing toast and listener call back to the
 * main looper. Each download runs on its own thread, and nothing limits how many run at once.
 */
package com.ralririx.del.Services;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralririx.del.MainActivity;
import com.ralririx.del.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a URL into a folder on a background thread. The file is named by the text after the URL's
 * last '/', the same way the pagers compute imageFileName, so their rename finds it. The listener
 * is called on the main thread once the file is complete; a failed download only logs.
 */
public class KDDownloadFile {
    private static final String TAG = "KDDownloadFile";

    private final Activity activity;
    private final String url;
    private final String directory;
    private final boolean downloadMessage;
    private final KDDownloadListener listener;

    /**
     * The settings are copied into final fields, so changing the builder afterwards does not
     * affect a download already started.
     */
    private KDDownloadFile(Builder builder) {
        activity = builder.activity;
        url = builder.url;
        directory = builder.directory;
        downloadMessage = builder.downloadMessage;
        listener = builder.listener;
    }

    /**
     * Must run on a thread that can show a Toast. url must not be null or substring throws at
     * once, before any thread starts.
     */
    private void start() {
        if (downloadMessage)
            Toast.makeText(activity, activity.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
        final String fileName = url.substring(url.lastIndexOf('/') + 1);
        // Built here on the main looper so the worker thread can post its result back to the UI
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(directory);
                // If the folder cannot be made, opening the file below throws an IOException,
                // which is handled as a failed download.
                if (!dir.exists())
                    dir.mkdirs();
                File file = new File(dir, fileName);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    // Any status other than 200 counts as a failure, so an error page is never
                    // saved under the wallpaper's name.
                    if (code != HttpURLConnection.HTTP_OK)
                        throw new IOException("HTTP " + code);
                    InputStream in = connection.getInputStream();
                    // An existing file with this name is truncated and overwritten.
                    OutputStream out = new FileOutputStream(file);
                    try {
                        MainActivity.copyFile(in, out);
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Download failed: " + url + ": " + e);
                    file.delete();
                    return;
                } finally {
                    // Runs on both the success path and the early return.
                    if (connection != null)
                        connection.disconnect();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast and the listener run on the main thread, after the file is
                        // fully written and closed.
                        if (downloadMessage)
                            Toast.makeText(activity, activity.getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                        if (listener != null)
                            listener.onFinish(directory, fileName);
                    }
                });
            }
        }).start();
    }

    /**
     * downloadMessage defaults to false and the listener may stay null. url and directory have no
     * defaults and must be set.
     */
    public static class Builder {
        private final Activity activity;
        private String url;
        private String directory;
        private boolean downloadMessage;
        private KDDownloadListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setDownloadMessage(boolean downloadMessage) {
            this.downloadMessage = downloadMessage;
            return this;
        }

        public Builder setListener(KDDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call starts a separate download on its own thread, so one builder can be reused for
         * several URLs.
         */
        public void download() {
            new KDDownloadFile(this).start();
        }
    }
}

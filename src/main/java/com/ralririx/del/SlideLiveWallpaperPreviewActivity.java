/*
 * Shows the static wallpapers list in a horizontal pager, starting at the "index" intent extra,
 * and acts on the current item through a popup menu: save it, set it as live wallpaper, share it
 * or email a report. Each action sets the static share and setAs flags and imageFileName, then
 * either downloads the source over HTTP or copies it from the app's assets into a folder named
 * after the app on external storage. pathfile points at that same folder, so share() finds the
 * saved file by name. Static methods reach the screen through the static activity field, so they
 * may only run after onCreate has set it.
 */
package com.ralririx.del;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ralririx.del.fragment.DownloadedFilesFragment;
import com.ralririx.del.Adapter.ImagesLiveWallpaperSlideAdapter;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.Modules.LiveWallpaper;
import com.ralririx.del.Services.AleaService;
import com.ralririx.del.Services.GifWallpaperService;
import com.ralririx.del.Services.KDDownloadFile;
import com.ralririx.del.Services.KDDownloadListener;
import com.ralririx.del.Utily.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class SlideLiveWallpaperPreviewActivity extends AppCompatActivity {
    /**
     * Read by onCreate and by every menu action at the pager's current position; because it is
     * static, whatever list is in place when the screen opens is the one shown.
     */
    public static ArrayList<LiveWallpaper> wallpapers = new ArrayList<>();
    /**
     * Set in onCreate to the app-named folder on external storage, the same folder download() and
     * copyAssets() write to; share() and the rename in download() resolve file names against it.
     */
    public static File pathfile;
    public static String imageFileName;
    protected int res;
    private ImagesLiveWallpaperSlideAdapter imagesListSlideAdapter;
    /**
     * share and setAs decide what happens once a file is saved. download() takes them, and
     * imageFileName, when it starts, so a new menu pick before it finishes changes only its own.
     */
    public static boolean share = false;
    public static boolean setAs = false;
    /**
     * Holds the current instance from onCreate so the static helpers can show toasts, start
     * activities and read resources.
     */
    public static Activity activity;
    TextView imageTitle;
    ImageView closetbn, menubtn;
    public static LinearLayout shareProg;
    /**
     * Path of the last GIF fetched by SetLiveWall.
     */
    public static String filepath;
    public static LinearLayout linearlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_live_wallpaper_preview);
        activity = this;
        Utils.initialInterstitial(activity);
        Utils.fbInterstitialCall(activity);
        // Built before any menu action can run, since share() and download() read it.
        pathfile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        linearlayout = findViewById(R.id.unitAd);
        Utils.adBannerCall(activity, linearlayout);
        RecyclerViewPager mRecyclerView = findViewById(R.id.list);
        closetbn = findViewById(R.id.closeiv);
        menubtn = findViewById(R.id.menuiv);
        imageTitle = findViewById(R.id.imagenametv);

        closetbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(SlideLiveWallpaperPreviewActivity.this, menubtn);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popupmenu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_download:
                                share = false;
                                setAs = false;
                                Utils.showInterstitialIfNeed(SlideLiveWallpaperPreviewActivity.activity, true);
                                // A source that is not an absolute URL is prefixed with
                                // Constant.gif_url; if it still does not start with "http" after
                                // that, it is treated as an asset name and copied instead of
                                // downloaded.
                                String src = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                if (!((src.startsWith("http://") || src.toLowerCase().startsWith("https://"))))
                                    src = Constant.gif_url + src;
                                // lastIndexOf returns -1 when there is no slash, so the whole
                                // source then becomes the file name.
                                imageFileName = src.substring(src.lastIndexOf('/') + 1);
                                // From API 23 on, storage access is a runtime permission; when it
                                // is missing the permission is only requested and nothing is
                                // saved, so the user must pick the action again after granting it.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        if (src.startsWith("http"))
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        else
                                            copyAssets(src, false);
                                    }
                                } else {
                                    if (src.startsWith("http"))
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    else
                                        copyAssets(src, false);
                                }
                                return true;
                            case R.id.menu_setas:
                                share = false;
                                setAs = true;
                                String asrc = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                if (!((asrc.startsWith("http://") || asrc.toLowerCase().startsWith("https://"))))
                                    asrc = Constant.gif_url + asrc;
                                imageFileName = asrc.substring(asrc.lastIndexOf('/') + 1);
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        // Only this action passes true to copyAssets, which sends
                                        // the copied asset on to the live wallpaper picker.
                                        if (asrc.startsWith("http"))
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        else
                                            copyAssets(asrc, true);
                                    }
                                } else {
                                    if (asrc.startsWith("http"))
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    else
                                        copyAssets(asrc, true);
                                }
                                Utils.showInterstitialIfNeed(SlideLiveWallpaperPreviewActivity.activity, false);
                                return true;
                            case R.id.menu_share:
                                // With share set, copyAssets leaves out its download toasts and
                                // download() leaves out its download message, and both open the
                                // share chooser once the file is written.
                                share = true;
                                setAs = false;
                                String shsrc = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                if (!((shsrc.startsWith("http://") || shsrc.toLowerCase().startsWith("https://"))))
                                    shsrc = Constant.gif_url + shsrc;
                                imageFileName = shsrc.substring(shsrc.lastIndexOf('/') + 1);
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        if (shsrc.startsWith("http"))
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        else
                                            copyAssets(shsrc, false);
                                    }
                                } else {
                                    if (shsrc.startsWith("http"))
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    else
                                        copyAssets(shsrc, false);
                                }
                                return true;
                            case R.id.menu_report:
                                // The report mail carries the resolved full URL of the current
                                // item and is addressed to SettingsClass.supportEmail through a
                                // mailto: URI, so only email apps answer the chooser.
                                int posn = mRecyclerView.getCurrentPosition();
                                String src1 = wallpapers.get(posn).getSrc();
                                if (!(src1.startsWith("http://") || src1.toLowerCase().startsWith("https://")))
                                    src1 = Constant.gif_url + src1;
                                String subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                String body = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + src1 + "\n" + getResources().getString(R.string.email_body_2);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", SettingsClass.supportEmail, null));
                                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                intent.putExtra(Intent.EXTRA_TEXT, body);
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_client)));
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                popup.show();
            }
        });

        imagesListSlideAdapter = new ImagesLiveWallpaperSlideAdapter(this);
        imagesListSlideAdapter.updateList(wallpapers);
        shareProg = findViewById(R.id.shareProg);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(imagesListSlideAdapter);
        int index = getIntent().getIntExtra("index", 0);
        mRecyclerView.scrollToPosition(index);
        // getIntExtra gives 0 when the extra is absent; an index outside the list makes get()
        // throw, and the catch swallows it so the screen still opens, with no title.
        try {
            imageTitle.setText(wallpapers.get(index).getTitle());
        } catch (Exception e) {
        }
        // Refreshes the title on every scroll state change, including when a swipe settles, so it
        // matches the page the pager reports as current.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                imageTitle.setText(wallpapers.get(mRecyclerView.getCurrentPosition()).getTitle());
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On API 23+ returns true when this app may write system settings, and otherwise opens that
     * settings screen and returns false; below API 23 it always returns false.
     */
    private boolean checkSystemWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this))
                return true;
            openAndroidPermissionsMenu();
        }
        return false;
    }

    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI makes the settings screen open on this app's own entry.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Opens the asset by the last segment of filename but names the output by imageFileName, so
     * the caller must set imageFileName first. The setAs parameter hides the static field of the
     * same name, while share is still read from the field.
     */
    public static void copyAssets(String filename, Boolean setAs) {
        String filename1 = filename.substring(filename.lastIndexOf('/') + 1);
        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
            DownloadedFilesFragment.requestForSpecificPermission(activity);
        } else {
            if (!share) {
                Toast.makeText(activity, "Starting download...", Toast.LENGTH_SHORT).show();
            }
            // MainActivity.progressLoader must already exist; it is dismissed 3 s after a
            // successful copy, or at once on IOException.
            MainActivity.progressLoader.show();
            AssetManager assetManager = activity.getAssets();

            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename1);
                File outFile = null;

                String dirPath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name);
                File rootFile = new File(dirPath);
                // mkdirs creates the app folder on first use and just returns false when it
                // already exists.
                rootFile.mkdirs();
                if (!setAs)
                    outFile = new File(dirPath, imageFileName);
                else
                    outFile = new File(dirPath, imageFileName);
                out = new FileOutputStream(outFile);
                MainActivity.copyFile(in, out);
                in.close();
                out.flush();
                out.close();
                // The Handler binds to the calling thread's looper, here the main thread of the
                // menu click, and keeps the loader up for 3000 ms after the copy.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!share) {
                            Toast.makeText(activity, "Download finished", Toast.LENGTH_SHORT).show();
                        }
                        MainActivity.progressLoader.dismiss();

                    }
                }, 3000);
                // Hands the copied file to GifWallpaperService through its static WALLPAPER_FILE,
                // clears the current wallpaper, then opens the system live-wallpaper preview for
                // that service; the component's class name is built from getPackageName(), so it
                // matches only while the application id equals the Java package.
                if (setAs == true) {
                    GifWallpaperService.WALLPAPER_FILE = outFile;
                    try {
                        WallpaperManager.getInstance(activity).clear();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(activity, activity.getPackageName() + ".Services.GifWallpaperService"));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Your phone not support live wallpaper", Toast.LENGTH_SHORT).show();
                    }

                }
                // share() resolves imageFileName against pathfile, the same folder the copy wrote
                // to.
                if (share == true) {

                    share(imageFileName);
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename1, e);
                MainActivity.progressLoader.dismiss();

            }
        }
    }

    /**
     * Downloads into the app folder asynchronously. share, setAs and imageFileName are taken when
     * this is called, so a later pick doesn't change what onFinish does with this file.
     */
    public static void download(LiveWallpaper wallpaper) {
        final String saveAs = imageFileName;
        final boolean shareIt = share, setIt = setAs;
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name);
        String source = wallpaper.getSrc();
        if (!(source.startsWith("http://") || source.toLowerCase().startsWith("https://")))
            source = Constant.gif_url + source;
        // The downloader shows its own message only for a plain save, never while sharing or
        // setting a wallpaper.
        new KDDownloadFile.Builder(activity)
                .setUrl(source)
                .setDirectory(dirPath)
                .setDownloadMessage(!shareIt && !setIt)
                .setListener(new KDDownloadListener() {
                    @Override
                    public void onFinish(String path,String fileName) {

                        // The downloader saves under its own fileName in dirPath, the folder
                        // pathfile names. The file is then renamed to the name captured at call
                        // time, so share() and the wallpaper service find it as saveAs.
                        File from = new File(pathfile, fileName);
                        File to = new File(path, saveAs);
                        from.renameTo(to);
                        if (shareIt) {
                            share(saveAs);
                        } else if (setIt) {
                            GifWallpaperService.WALLPAPER_FILE = to;
                            try {
                                WallpaperManager.getInstance(activity).clear();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                        new ComponentName(activity, activity.getPackageName() + ".Services.GifWallpaperService"));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Your phone not support live wallpaper", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                }).download();
    }

    public static void share(String filename) {
        Intent share = new Intent(Intent.ACTION_SEND, Uri.parse(String.valueOf(new File(pathfile, filename))));
        File myImageFile = new File(pathfile, filename);
        Uri myImageUri = Uri.fromFile(myImageFile);
        share.setDataAndType(myImageUri, "image/*");
        share.putExtra(Intent.EXTRA_STREAM, myImageUri);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        activity.startActivity(Intent.createChooser(share, "Share wallpaper..."));
    }

    /**
     * Fetches a GIF from a URL off the main thread into the public Downloads folder, then opens
     * the live wallpaper picker for AleaService; as an inner class it can call setWall on the
     * enclosing activity.
     */
    public class SetLiveWall extends AsyncTask<String, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(String... strings) {
            // Adding the current time in milliseconds gives each fetch its own temp<millis>.gif
            // name.
            File outfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "temp" + System.currentTimeMillis() + ".gif");
            String packet_url = strings[0];
            try {
                URL url = new URL(packet_url);
                InputStream inputStream = url.openStream();

                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // Reads one byte at a time; the BufferedInputStream keeps these calls off the
                // network for most bytes, and the whole file is held in memory before it is
                // written.
                int result = bis.read();
                while (result != -1) {
                    byte b = (byte) result;
                    buf.write(b);
                    result = bis.read();
                }

                FileOutputStream outputStream = new FileOutputStream(outfile);
                byte[] response = buf.toByteArray();
                outputStream.write(response);
                outputStream.close();
                bis.close();

            } catch (IOException e) {
                e.printStackTrace();
                // null makes onPostExecute skip the wallpaper step.
                return null;
            }

            return outfile;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // null when the fetch failed: there is no file to show
            if (file == null)
                return;

            // Stored in the static filepath before the picker opens.
            filepath = "" + file.getPath();

            setWall();

        }
    }


    /**
     * Opens the system live wallpaper preview for AleaService. Unlike copyAssets and download, it
     * names the service by class, so it does not depend on the package name.
     */
    public void setWall() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, AleaService.class));
        startActivity(intent);
    }
}

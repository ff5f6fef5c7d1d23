/*
 * Shows the wallpapers in the static wallpapers list as horizontal pages, starting at the intent's
 * "index" extra, with a popup menu to download, set, share or report the page on screen. Download
 * and share turn the source into a full URL and store imageFileName and the share flag in static
 * fields. They then call download for sources that start with "http" and copyAssets for the rest,
 * and share opens once the file exists under pathfile. copyAssets, download and share are static
 * and read activity, pathfile, share and imageFileName, so onCreate must have run and the menu
 * must set those fields before it calls them.
 */
package com.ralririx.del;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ralririx.del.fragment.DownloadedFilesFragment;
import com.ralririx.del.Adapter.ImagesListSlideAdapter;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.Modules.LiveWallpaper;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.Services.KDDownloadFile;
import com.ralririx.del.Services.KDDownloadListener;
import com.ralririx.del.Utily.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SlidePreviewActivity extends AppCompatActivity {
    private ImagesListSlideAdapter imagesListSlideAdapter;
    ImageView closetbn, menubtn;
    TextView imageTitle;
    /**
     * These views are static so the static helpers and other classes can reach the banner
     * container and the share progress layout; they point at the views of the most recently
     * created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearlayout, shareProg;
    /**
     * Folder named after the app on external storage, rebuilt in each onCreate; share and the
     * rename in download's onFinish both resolve file names against it.
     */
    public static File pathfile;
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    protected int res;
    public static boolean onLiveWallpapers=false;

    /**
     * Filled by other screens before this one starts; the title and every menu action index it by
     * the pager's current position, so it needs at least position + 1 items.
     */
    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    public static ArrayList<LiveWallpaper> liveWallpapers = new ArrayList<>();
    /**
     * copyAssets and download read this flag to hide download toasts and open the share chooser;
     * each menu case sets it just before calling them.
     */
    public static boolean share = false;
    /**
     * Last path segment of the chosen wallpaper's URL; copyAssets writes to this name and download
     * renames the saved file to it.
     */
    public static String imageFileName;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_preview);
        // Stored before the ad helpers run because the static methods below use it for toasts,
        // resources and starting the chooser.
        activity = this;
        Utils.initialInterstitial(activity);
        Utils.fbInterstitialCall(activity);
        // Built before any menu action can run, so share and download's onFinish always find a
        // folder to resolve against.
        pathfile = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));

        linearlayout = findViewById(R.id.unitAd);
        Utils.adBannerCall(activity, linearlayout);

        RecyclerViewPager mRecyclerView = findViewById(R.id.list);
        closetbn = findViewById(R.id.closeiv);
        menubtn = findViewById(R.id.menuiv);
        imageTitle = findViewById(R.id.imagenametv);


        closetbn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });


        menubtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                PopupMenu popup = new PopupMenu(SlidePreviewActivity.this, menubtn);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.popupmenu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.menu_download:
                                String url;
                                // Cleared here so a finished download stays in the app folder and
                                // its toasts show, instead of opening the chooser.
                                share=false;
                                Utils.showInterstitialIfNeed(activity,true);
                                // src may be a full URL or a relative path; a relative one gets
                                // Constant.image_url in front, so "wp/a.jpg" becomes image_url +
                                // "wp/a.jpg". Only the https test ignores case.
                                url = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                if (!url.startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                                    url = Constant.image_url + url;
                                // For ".../wp/a.jpg" this gives "a.jpg"; with no slash,
                                // lastIndexOf returns -1 and the whole url is kept.
                                imageFileName = url.substring(url.lastIndexOf('/') + 1);
                                // Above API 22 storage permission is checked at runtime; when it
                                // is missing it is only requested and nothing is saved on this
                                // tap, so the user has to pick the item again after granting it.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        // The test runs on the URL after prefixing, so a source
                                        // goes to copyAssets only when even the joined value
                                        // doesn't begin with "http".
                                        if (url.startsWith("http"))
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        else
                                            copyAssets(url, false);

                                    }
                                } else {
                                    if (url.startsWith("http"))
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    else
                                        copyAssets(url, false);

                                }

                                return true;
                            case R.id.menu_setas:
                                url = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                if (!url.startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                                    url = Constant.image_url + url;

                                // Glide fetches the full bitmap and caches both source and decoded
                                // data; only onResourceReady is overridden, so the dialog opens,
                                // anchored to the tapped view, only after a successful load.
                                RequestBuilder requestBuilder = Glide.with(getApplicationContext()).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
                                requestBuilder.into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        WallpaperSelectDialog dialog = new WallpaperSelectDialog(SlidePreviewActivity.this, resource, view);
                                        dialog.show(getFragmentManager(), "wallselectdialog");
                                        // The interstitial check runs after the dialog is shown,
                                        // with false as its flag, unlike the download case, which
                                        // passes true before starting.
                                        Utils.showInterstitialIfNeed(activity,false);
                                    }
                                });
                                return true;
                            case R.id.menu_share:
                                // Set before the branches so that copyAssets or download opens the
                                // chooser once the file is saved and hides the download toasts.
                                share = true;
                                url = wallpapers.get(mRecyclerView.getCurrentPosition()).getSrc();
                                if (!url.startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                                    url = Constant.image_url + url;
                                imageFileName = url.substring(url.lastIndexOf('/') + 1);

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                                        DownloadedFilesFragment.requestForSpecificPermission(activity);
                                    } else {
                                        if (url.startsWith("http"))
                                            download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                        else
                                            copyAssets(url, false);
                                    }
                                } else {
                                    if (url.startsWith("http"))
                                        download(wallpapers.get(mRecyclerView.getCurrentPosition()));
                                    else
                                        copyAssets(url, false);
                                }
                                return true;
                            case R.id.menu_report:
                                // Unlike the other cases, this one builds link_img separately and
                                // only puts it in the mail body; the pager position is read once.
                                int currentItemIndex = mRecyclerView.getCurrentPosition();
                                String url2 = wallpapers.get(currentItemIndex).getSrc();
                                String link_img;

                                if (url2.startsWith("http://") || url2.toLowerCase().startsWith("https://"))
                                    link_img = url2;
                                else
                                    link_img = Constant.image_url + url2;

                                String email_subject = getResources().getString(R.string.app_name) + ": " + SlidePreviewActivity.this.getResources().getString(R.string.email_subject);
                                String email_body = SlidePreviewActivity.this.getResources().getString(R.string.email_body_1) + SlidePreviewActivity.this.getResources().getString(R.string.enter_links) + link_img + "\n" + SlidePreviewActivity.this.getResources().getString(R.string.email_body_2);
                                // The address comes from SettingsClass.supportEmail, which
                                // SplashActivity fills from the app-details response, so it
                                // depends on that request having succeeded.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", SettingsClass.supportEmail, null));
                                intent.putExtra(Intent.EXTRA_SUBJECT, email_subject);
                                intent.putExtra(Intent.EXTRA_TEXT, email_body);
                                startActivity(Intent.createChooser(intent, SlidePreviewActivity.this.getResources().getString(R.string.email_client)));
                                return true;
                            default:
                                return false;

                        }


                    }
                });

                popup.show();
            }
        });

        // The adapter gets the same static list the menu indexes, so pager positions match
        // positions in wallpapers.
        imagesListSlideAdapter = new ImagesListSlideAdapter(this);
        imagesListSlideAdapter.updateList(SlidePreviewActivity.wallpapers);
        shareProg = findViewById(R.id.shareProg);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(imagesListSlideAdapter);
        // The missing-extra default of 0 opens on the first wallpaper.
        int position = getIntent().getIntExtra("index", 0);
        mRecyclerView.scrollToPosition(position);
        // Inside a try so that an index past the end, or an empty list, leaves the title blank
        // instead of failing onCreate.
        try {
            imageTitle.setText(wallpapers.get(position).getTitle());
        } catch (Exception ignored) {

        }
        // The title follows the pager on every scroll state change and reads the current position
        // again each time.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int currentItemIndex = mRecyclerView.getCurrentPosition();
                imageTitle.setText(wallpapers.get(currentItemIndex).getTitle());
            }

        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On API 23 and up it returns whether the app may write system settings and opens the settings
     * screen when it may not; below API 23 the outer else returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (Settings.System.canWrite(this)) {
                retVal = true;
            } else {
                openAndroidPermissionsMenu();
                retVal = false;
            } else
                retVal = false;

        return retVal;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens the system screen for this package only, with the URI built from "package:"
            // and the package name.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Copies a bundled asset into the app folder. The asset is opened by the last segment of url,
     * but the output file is named imageFileName, so callers must set that field first.
     */
    public static void copyAssets(final String url, Boolean set_as) {

            String filename = url.substring(url.lastIndexOf('/') + 1);
            // Checked again here because on API 22 and below the menu reaches this method without
            // a runtime check.
            if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(activity)) {
                DownloadedFilesFragment.requestForSpecificPermission(activity);
            } else {
                if (!share) {
                    // Toasts appear only for plain downloads; when sharing, the chooser is the
                    // only feedback.
                    Toast.makeText(activity, activity.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                }
                // The loader is shown before the copy and dismissed 3000 ms later through the
                // Handler, or at once when an IOException occurs.
                MainActivity.progressLoader.show();
                AssetManager assetManager = activity.getAssets();
            InputStream in;
            OutputStream out;
            try {
                in = assetManager.open(filename);
                String path= Environment.getExternalStorageDirectory() + File.separator +
                        activity.getResources().getString(R.string.app_name);
                File file= new File(path);
                // mkdirs creates the app folder and any missing parents the first time a file is
                // saved.
                if (!file.exists())
                    file.mkdirs();


                File outFile = new File(path,imageFileName);
                out = new FileOutputStream(outFile);
                // MainActivity.copyFile moves the bytes; afterwards the input is closed and the
                // output is flushed and then closed.
                MainActivity.copyFile(in, out);
                in.close();
                out.flush();
                out.close();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(!share){
                            Toast.makeText(activity, activity.getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                        }
                        MainActivity.progressLoader.dismiss();
                    }
                }, 3000);

                set_as.booleanValue();
                // Sharing starts right after the copy, without waiting for the delayed dismissal
                // of the loader.
                if (share) {
                    share(imageFileName);
                }

            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
                MainActivity.progressLoader.dismiss();
            }



        }

    }

    /**
     * Downloads into the external app-name folder. setDownloadMessage(!shareIt) hides the download
     * messages when the file is only being shared. share and imageFileName are taken when this is
     * called, so a later pick doesn't change what onFinish does with this file.
     */
    public static void download(Wallpaper wallpaper) {
        final String saveAs = imageFileName;
        final boolean shareIt = share;
        String path = Environment.getExternalStorageDirectory() + File.separator
                + activity.getResources().getString(R.string.app_name);
        // The URL is normalized again from the Wallpaper itself, the same way the menu does it, so
        // callers may pass any entry.
        String url = wallpaper.getSrc();
        if (!url.startsWith("http://")&& !url.toLowerCase().startsWith("https://"))
            url = Constant.image_url + url;
        // KDDownloadFile saves into path and hands onFinish the folder and the saved name; the
        // toasts it shows follow the captured share flag.
        new KDDownloadFile
                .Builder(activity).setUrl(url)
                .setDirectory(path).setDownloadMessage(!shareIt)
                .setListener(new KDDownloadListener() {
                    @Override
                    public void onFinish(String path, String name) {
                        // The callback's path parameter shadows the outer local. pathfile is built
                        // from the same external directory and app name, so the rename stays
                        // inside one folder and only changes the name to saveAs.
                        File from = new File(pathfile, name);
                        File to = new File(path, saveAs);
                        from.renameTo(to);

                        // The captured flag is used, so changing share between the start and the
                        // end of this download has no effect here.
                        if (shareIt){
                            share(saveAs);
                        }
                    }
                })
                .download();
    }

    public static void share(String filename) {
        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND, Uri.parse(String.valueOf(new File(pathfile, filename))));

        File fileWithinMyDir = new File(pathfile, filename);
        share.setDataAndType(Uri.fromFile(fileWithinMyDir), "image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Show the app chooser for the share Intent.
        activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.share)));
    }
}

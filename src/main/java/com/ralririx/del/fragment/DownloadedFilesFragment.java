/*
 * Shows the images saved in the app's folder on external storage as a three-column grid, with a
 * native ad card above it. onCreateView loads a Facebook native banner or an AdMob unified ad,
 * depending on SettingsClass.facebooksAds, then calls loadMedia. loadMedia makes sure the folder
 * exists and checks the storage permission before displayfiles lists it, oldest first.
 * displayfiles turns each image file into a WallpaperDownloadResult and switches between the grid
 * and the empty-state card. Permission results for request code 101 recreate the folder and reload
 * only when the loadfiles flag is set.
 */
package com.ralririx.del.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralririx.del.Adapter.DownloadedWallpaperAdapter;
import com.ralririx.del.Adapter.arrayAdapter;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.WallpaperDownloadResult;
import com.ralririx.del.R;
import com.ralririx.del.SettingsClass;
import com.ralririx.del.Utily.reg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DownloadedFilesFragment extends Fragment {
    /**
     * Shared through static fields so the ad callbacks and other classes reach the latest inflated
     * layout; each onCreateView overwrites them.
     */
    public static KDNative BSNative;
    NestedScrollView mNestedScrollView;
    RecyclerView recyclerView;
    public static View view;
    CardView ooops;
    File file;
    /**
     * When true, a granted permission result triggers one loadMedia call; the result handler
     * clears it first.
     */
    boolean loadfiles = false;
    private NativeBannerAd mNativeBannerAd;
    /**
     * Granted write permission also creates the app-named folder if needed, so callers can list it
     * right after a true result.
     */
    public static boolean checkIfAlreadyhavePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + MainActivity.activity.getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks for write and read storage together under request code 101, the code
     * onRequestPermissionsResult handles.
     */
    public static void requestForSpecificPermission(Activity activity) {
        Toast.makeText(MainActivity.activity, "Permission needed to manage songs", Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        }, 101);
    }

    /**
     * Returns null when the path is not a directory or cannot be listed; otherwise returns the
     * entries sorted oldest-modified first, so new downloads end up last in the grid.
     */
    public static File[] dirListByAscendingDate(File folder) {
        if (!folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles();
        // Sorting is skipped for zero or one entries, where order cannot change.
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });
        }

        return files;
    }

    ArrayList<WallpaperDownloadResult> arrayList = new ArrayList<>();

    int search;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_downloaded_wallpaper, container, false);
        BSNative = view.findViewById(R.id.my_template);
        // The ad card stays hidden until an ad actually loads, so a failed or slow load leaves no
        // empty card.
        view.findViewById(R.id.nativeCard).setVisibility(View.GONE);
        if (SettingsClass.facebooksAds) {
            // With Facebook ads the AdMob template view is hidden, and the rendered banner is
            // added into the card instead.
            BSNative.setVisibility(View.GONE);
            mNativeBannerAd = new NativeBannerAd(getActivity(), SettingsClass.fbNative);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.parseColor("#1D1D1D"))
                            .setTitleTextColor(Color.WHITE)
                            .setDescriptionTextColor(Color.LTGRAY)
                            .setButtonColor(Color.WHITE)
                            .setButtonTextColor(Color.BLACK);
                    // Renders a 120-dp-high banner styled to the dark background and appends it to
                    // the card; each load adds one more view to the card.
                    View adView = NativeBannerAdView.render(MainActivity.activity, mNativeBannerAd, NativeBannerAdView.Type.HEIGHT_120, attributes);
                    view.findViewById(R.id.nativeCard).setVisibility(View.VISIBLE);
                    ((CardView) (view.findViewById(R.id.nativeCard))).addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            mNativeBannerAd.loadAd(
                    mNativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(MainActivity.activity, SettingsClass.admobNative);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    view.findViewById(R.id.nativeCard).setVisibility(View.VISIBLE);
                    BSNative.setNativeAd(unifiedNativeAd);
                }

            });
            // An AdMob failure hides the card again, because the success listener is the only
            // place that shows it.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    view.findViewById(R.id.nativeCard).setVisibility(View.GONE);
                }
            }).build();
            // Requests a single ad; on success the template view shows it inside the now-visible
            // card.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        }
        ooops = view.findViewById(R.id.ooops);
        mNestedScrollView = view.findViewById(R.id.mNestedScrollView);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Three columns per row of thumbnails.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        loadMedia();
        return view;
    }

    public void loadMedia() {
        // The folder is named after the app_name string and sits at the root of external storage,
        // the same path the permission helpers create.
        file = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Cleared before listing, so repeated calls replace the grid contents instead of appending
        // to them.
        arrayList.clear();
        if (file.isDirectory()) {
            // Runtime permission checks only exist from API 23; below that, the folder is listed
            // directly. Without permission, nothing is listed and the grid keeps its previous
            // adapter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasPermission = (ContextCompat.checkSelfPermission(MainActivity.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (hasPermission) {
                    displayfiles(file, arrayList, recyclerView, MainActivity.activity);
                }

            } else {
                displayfiles(file, arrayList, recyclerView, MainActivity.activity);

            }
        }
    }

    void displayfiles(File file, ArrayList<WallpaperDownloadResult> arrayList, RecyclerView recyclerView, Activity activity) {
        File[] listFile = dirListByAscendingDate(file);
        // null when the folder can't be listed: shown as empty
        for (int i = 0; listFile != null && i < listFile.length; i++) {
            if (!listFile[i].isDirectory()) {
                // A non-empty result from reg.getBack with this extension pattern marks the file
                // as an image; directories and other files are skipped.
                String imagepath = reg.getBack(listFile[i].getAbsolutePath(), "((\\.jpg|\\.png|\\.gif|\\.jpeg|\\.bmp)$)");
                if (!imagepath.isEmpty()) {
                    arrayAdapter arrayAdapter = new arrayAdapter(listFile[i].getAbsolutePath(), listFile[i].getName());
                    if (arrayAdapter.getFilePath().endsWith(".gif")) {
                        // The first constructor argument is the index in the sorted listing,
                        // including skipped entries: for a.jpg, sub/, b.gif the ids are 0 and 2.
                        // The last argument is 1 for files ending in .gif and 0 otherwise.
                        arrayList.add(new WallpaperDownloadResult(i, arrayAdapter.getFileName(), arrayAdapter.getFilePath(), 1));
                    } else {
                        arrayList.add(new WallpaperDownloadResult(i, arrayAdapter.getFileName(), arrayAdapter.getFilePath(), 0));
                    }
                }
            }
        }

        int filecount = arrayList.size();
        // Shows the grid when at least one image was found and the "ooops" card otherwise; any
        // exception while toggling is swallowed so the adapter is still set.
        try {
            if (filecount >= 1) {
                ooops.setVisibility(View.GONE);
                mNestedScrollView.setVisibility(View.VISIBLE);

            } else {
                mNestedScrollView.setVisibility(View.GONE);
                ooops.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // A new adapter is built on every call over the same list instance that loadMedia cleared.
        DownloadedWallpaperAdapter myWallpaperAdapter = new DownloadedWallpaperAdapter(MainActivity.activity, arrayList, "Home");
        recyclerView.setAdapter(myWallpaperAdapter);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only the first result is read, which is write storage in the order
                // requestForSpecificPermission asks.
                boolean readaccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (readaccepted) {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + MainActivity.activity.getResources().getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (loadfiles) {
                        loadfiles = false;
                        loadMedia();
                    }
                } else {
                    // Below API 23 a denial always counts as permanent. From API 23, it counts
                    // only when no rationale should be shown, as after "don't ask again". Then the
                    // dialog below offers the app's system settings page.
                    boolean permisionrejected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) : true;

                    if (permisionrejected) {
                        new AlertDialog.Builder(MainActivity.activity).setTitle("Permissions Required").setMessage("You have forcefully denied some of the required permissions for this action. Please open settings, go to permissions and allow them.").setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", MainActivity.activity.getPackageName(), null));
                                // Settings opens as a new task on top of the app.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(false).create().show();

                    }


                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}

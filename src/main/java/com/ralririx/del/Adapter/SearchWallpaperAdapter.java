/*
 * RecyclerView adapter for a mixed list of wallpaper thumbnails and native ad slots. Every item
 * must be a Wallpaper. getItemViewType reads its type: 1 gives an ad row and any other value gives
 * a thumbnail. onCreateViewHolder inflates the matching layout, and onBindViewHolder either fills
 * the ad view from NativeLoader or loads the image with Glide and sets a tap that opens
 * SlidePreviewActivity. The tap relies on static state: SearchFragment.wallpapersForSlide is
 * handed to SlidePreviewActivity, and MainActivity.activity launches it.
 */
package com.ralririx.del.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.ads.nativetemplates.KDNative;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SlidePreviewActivity;
import com.ralririx.del.Utily.NativeLoader;
import com.ralririx.del.Utily.Utils;
import com.ralririx.del.fragment.SearchFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; UNIFIED_NATIVE_AD_VIEW_TYPE matches a Wallpaper
     * whose getType() is 1.
     */
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * Backing list; getItemViewType casts each element to Wallpaper, so any other object here
     * throws a ClassCastException while the list is laid out.
     */
    ArrayList<Object> itemsList  = null;
    Context context;
    /**
     * Shared across calls to the default branch of onCreateViewHolder, which returns whatever this
     * field holds.
     */
    ViewHolder viewHolder1;
    View view1;
    /**
     * Folder named after the app_name string under external storage; only the path is built here,
     * no folder is created.
     */
    File pathfile;
    int setOption;
    public String ringtonename;
    File outputfile;
    String type ;
    boolean share = false;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView wallpaperimage;
        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
        }
    }
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        CardView layout;
        KDNative kdNative;
        NativeExpressAdViewHolder(View view) {
            super(view);
            layout=view.findViewById(R.id.bigNative);
            kdNative=view.findViewById(R.id.native_view);
        }
    }
    /**
     * Starts with an empty list. An exception from building pathfile is printed and swallowed,
     * after itemsList and context are already set.
     */
    public SearchWallpaperAdapter(Context context) {
        try {
            this.itemsList = new ArrayList<>();
            this.context=context;
            pathfile = new File(Environment.getExternalStorageDirectory(),context.getResources().getString(R.string.app_name));

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Keeps the caller's list object itself, so later edits to it show only after one of the
     * notify calls.
     */
    public SearchWallpaperAdapter(Context c, ArrayList<Object> list) {
        try {
            this.itemsList = new ArrayList<>();
            this.itemsList = list;
            this.context=c;
            pathfile = new File(Environment.getExternalStorageDirectory(),c.getResources().getString(R.string.app_name));

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends no change notice; addAll or the caller must notify RecyclerView.
     */
    public void add(Object object) {
        itemsList.add(object);
    }

    public void removeAll() {
        itemsList.clear();
        notifyDataSetChanged();
    }
    /**
     * Example: with 10 items, adding 5 makes getItemCount 15, so the range starts at 15 - 5 = 10
     * with length 5. An empty list gives a zero-length range.
     */
    public void addAll(List<Object> objects) {
        for (int i = 0; i < objects.size(); i ++) {
            add(objects.get(i));
        }
        // the new items start where the list ended before they were added
        notifyItemRangeInserted(getItemCount() - objects.size(),objects.size());
    }
    /**
     * Replaces the list reference. It posts one change notice per item through
     * MainActivity.activity, so that activity must be set before this runs; notifyDataSetChanged
     * already counts every item.
     */
    public void setData(ArrayList<Object> itemsList) {
        this.itemsList = itemsList;
        for (int i=0;i<itemsList.size();i++){
            final int j = i;
            // j copies i because the anonymous Runnable may only capture an effectively final
            // variable, so each posted call keeps its own index.
            MainActivity.activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(j);
                        }
                    });

        }
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 inflates the thumbnail layout with the adapter's context; type 1 inflates the
        // small native ad layout with the parent's context.
        switch (viewType){
            case MENU_ITEM_VIEW_TYPE:
                View  smartphone1 = LayoutInflater.from(context).inflate(
                        R.layout.single_image, viewGroup, false);
                return new ViewHolder(smartphone1);

            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View nativeExpressLayoutView = LayoutInflater.from(
                        viewGroup.getContext()).inflate(R.layout.item_native_small, viewGroup,
                        false);
                return new NativeExpressAdViewHolder(nativeExpressLayoutView);
            // getItemViewType here returns only 0 or 1, so this branch handles any other code with
            // the thumbnail layout.
            default:
                try {
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.single_image, viewGroup, false);
                    viewHolder1 = new ViewHolder(view);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return viewHolder1;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The default super implementation calls the two-argument onBindViewHolder, so payloads
        // are ignored and each change rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // With no ad loaded, the card keeps its inflated visibility, and a recycled holder
                // keeps any ad set on it earlier.
                if (NativeLoader.isLoaded()) {
                    NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
                    nativeExpressHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                    nativeExpressHolder.layout.setVisibility(View.VISIBLE);
                }

                break;
            case MENU_ITEM_VIEW_TYPE:
                try {
                    final Wallpaper wallpaper = (Wallpaper) itemsList.get(position);
                    if(wallpaper.getSrc().startsWith("http://")||wallpaper.getSrc().toLowerCase().startsWith("https://")) {
                        Glide.with(context)
                                .load(wallpaper.getSrc())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260,460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                                .into(((ViewHolder)holder).wallpaperimage);

                    }else{
                        // Relative thumbnails use a 0.8 thumbnail ratio, against 0.3 for full
                        // URLs; both are cropped to 260x460 and cached as both source data and
                        // transformed result.
                        Glide.with(context)
                                .load(Constant.image_url_thumbs + wallpaper.getSrc())
                                .thumbnail(0.8f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260,460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                                .into(((ViewHolder)holder).wallpaperimage);
                    }
                    ((ViewHolder)holder).wallpaperimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.showInterstitialIfNeed(context,true);
                            MainActivity.fragementFavorite=false;
                            Intent intent = new Intent(context, SlidePreviewActivity.class);
                            // indexOf uses equals, which Wallpaper does not override, so this
                            // finds the same object by identity and yields -1 if this exact
                            // instance is not in wallpapersForSlide.
                            intent.putExtra("index",SearchFragment.wallpapersForSlide.indexOf(wallpaper));
                            SlidePreviewActivity.wallpapers =SearchFragment.wallpapersForSlide;
                            Utils.showInterstitialIfNeed(MainActivity.activity,true);

                            // Request code 1 on MainActivity.activity means the result is
                            // delivered to that activity, not to this adapter's context.
                            MainActivity.activity.startActivityForResult(intent,1);

                        }
                    });
                }catch (Exception e){
                    // Any exception while binding, such as a null src, is printed and the row
                    // keeps its previous content.
                    e.printStackTrace();
                }
                break;


        }
    }
    @Override
    public int getItemCount() {
        // The count includes ad rows, since ads are Wallpaper entries with type 1 in the same
        // list.
        return itemsList.size();
    }
    @Override
    public int getItemViewType(int position) {

        final Wallpaper wallpaper = (Wallpaper) itemsList.get(position);
        return wallpaper.getType() == 1 ? UNIFIED_NATIVE_AD_VIEW_TYPE
                : MENU_ITEM_VIEW_TYPE;

    }
    /**
     * Below API 23 this returns false without prompting. On API 23 and later it returns true when
     * system-settings writes are allowed; otherwise it opens the settings screen and returns false
     * without waiting for the user.
     */
    private boolean checkSystemWritePermission() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                return true;
            }
            openAndroidPermissionsMenu();
        }
        return false;
    }

    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The "package:" URI points the settings screen at this app's own entry.
            i.setData(Uri.parse("package:"+context.getPackageName()));
            context.startActivity(i);
        }
    }
}

/*
 * Lists saved wallpapers in a grid, mixed with ad rows. getItemViewType reads each item's type,
 * where 1 means an ad, and onCreateViewHolder and onBindViewHolder branch on that view type.
 * Wallpaper rows load a thumbnail and, when tapped, open SlidePreviewActivity over
 * FavoriteFragment's slide list. Ad rows show either a Facebook native ad, drawn from a cache
 * filled from NativeAdsManager, or an AdMob banner, depending on SettingsClass.facebooksAds. Items
 * can be given through the constructor or setData, both of which share the caller's list, or
 * through add, addAll and removeAll.
 */
package com.ralririx.del.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SettingsClass;
import com.ralririx.del.SlidePreviewActivity;
import com.ralririx.del.Utily.NativeLoader;
import com.ralririx.del.Utily.Utils;
import com.ralririx.del.fragment.FavoriteFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoriteWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view type of a wallpaper cell
    public static final int MENU_ITEM_VIEW_TYPE = 0;

    // view type of an ad cell
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    /**
     * Maps an ad row's position to a cache slot by integer division: positions 0–4 use slot 0 and
     * positions 5–9 use slot 1.
     */
    private static final int AD_DISPLAY_FREQUENCY = 5;

    /**
     * Holds Objects, but getItemViewType casts every entry to Wallpaper, so only Wallpaper items
     * may be stored.
     */
    ArrayList<Object> itemsList;
    private AdView adView;
    private FrameLayout adContainerView;
    Context context;
    File pathfile;
    ViewHolder viewHolder1;

    /**
     * Facebook ads in the order they were first fetched. A slot, once filled, is reused for every
     * later bind that maps to it.
     */
    private List<NativeAd> mAdItems;
    private NativeAdsManager mNativeAdsManager;

    /**
     * Keeps the caller's list rather than a copy, so removeAll, add and addAll change that same
     * list. If any step throws, the exception is only printed, and the fields after it stay unset.
     */
    public FavoriteWallpaperAdapter(Context context, ArrayList<Object> itemsList) {
        try {
            this.itemsList = new ArrayList<>();
            this.itemsList = itemsList;
            this.context = context;
            // A folder named after the app_name string under external storage.
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FavoriteWallpaperAdapter(Context context) {
        try {
            this.itemsList = new ArrayList<>();
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only constructor that sets mNativeAdsManager and mAdItems, so Facebook ad rows can be
     * bound only on an adapter built this way.
     */
    public FavoriteWallpaperAdapter(Context applicationContext, NativeAdsManager mNativeAdsManager) {
        try {
            this.mNativeAdsManager = mNativeAdsManager;
            this.mAdItems = new ArrayList<>();
            this.itemsList = new ArrayList<>();
            this.context = applicationContext;
            pathfile = new File(Environment.getExternalStorageDirectory(), applicationContext.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no notification; addAll notifies for the whole batch after its loop.
     */
    public void add(Object item) {
        this.itemsList.add(item);
    }

    /**
     * Clears the shared list itself, so the caller's list also becomes empty.
     */
    public void removeAll() {
        this.itemsList.clear();
        this.notifyDataSetChanged();
    }

    public void addAll(List<Object> list) {
        // the new items start where the list ended before they were added
        int start = this.getItemCount();
        for (int i = 0; i < list.size(); ++i) {
            this.add(list.get(i));
        }

        // With 10 items before and 4 added, this reports an insert of 4 items starting at position
        // 10.
        this.notifyItemRangeInserted(start, list.size());
    }

    public void setData(ArrayList<Object> list) {
        // Adopts the given list by reference.
        this.itemsList = list;
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            // Each notify is posted to the UI thread of MainActivity.activity and so may run
            // after the notifyDataSetChanged below, which already counts every item: a change,
            // not an insert.
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // Java matches case labels before default whatever their order, so viewType 1 reaches the
        // ad case. Only types other than 0 and 1 fall to default.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                itemView = LayoutInflater.from(context).inflate(R.layout.single_image_favorite, viewGroup, false);
                return new ViewHolder(itemView);
            default:
                try {
                    itemView = LayoutInflater.from(context).inflate(R.layout.single_image_favorite, viewGroup, false);
                    // The default holder is also stored in viewHolder1, and that field is what
                    // gets returned.
                    viewHolder1 = new ViewHolder(itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return viewHolder1;
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // SettingsClass.facebooksAds must have the same value here and in
                // onBindViewHolder, which casts the holder to AdHolder when the flag is set.
                if (SettingsClass.facebooksAds) {
                    View nativeLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_native_fb, viewGroup, false);
                    return new AdHolder((NativeAdLayout) nativeLayoutView);
                } else {
                    itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_native, viewGroup, false);
                    return new AdmobNativeHolder(itemView);
                }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<Object> list) {
        // The default RecyclerView implementation calls the two-argument onBindViewHolder, so
        // payloads are ignored and the row is fully rebound.
        super.onBindViewHolder(viewHolder, i, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                try {

                    // Any failure in this row, such as a bad cast or a null src, is printed and
                    // leaves the cell unbound.
                    final Wallpaper wallpaper = (Wallpaper) itemsList.get(position);
                    // A full URL is loaded as is. Any other src is joined to
                    // Constant.image_url_thumbs.
                    if (wallpaper.getSrc().startsWith("http://") || wallpaper.getSrc().toLowerCase().startsWith("https://")) {

                        // thumbnail(0.3f) first shows the image at 30% of the target size.
                        // override(260,460) decodes at that pixel size instead of the view's size.
                        Glide.with(context).load(wallpaper.getSrc())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260,460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ViewHolder) viewHolder).wallpaperimage);
                    }else{
                        Glide.with(context).load(Constant.image_url_thumbs + wallpaper.getSrc())
                                .thumbnail(0.8f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260,460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ViewHolder) viewHolder).wallpaperimage);
                    }
                    ((ViewHolder) viewHolder).wallpaperimage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Utils.showInterstitialIfNeed(context,true);
                            // The flag is set before the launch.
                            MainActivity.fragementFavorite = true;
                            Intent intent = new Intent(context, SlidePreviewActivity.class);
                            // indexOf matches with equals and gives -1 when this wallpaper is not
                            // in wallpapersForSlide.
                            intent.putExtra("index", FavoriteFragment.wallpapersForSlide.indexOf(wallpaper));
                            // The slide list is replaced in place before the activity starts.
                            SlidePreviewActivity.wallpapers.clear();
                            SlidePreviewActivity.wallpapers.addAll(FavoriteFragment.wallpapersForSlide);
                            // Started from MainActivity.activity with request code 1, so the
                            // result returns to MainActivity, not to this adapter.
                            MainActivity.activity.startActivityForResult(
                                    intent, 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds) {
                    final AdHolder adHolder=(AdHolder)viewHolder;
                    try {
                        NativeAd ad = null;

                        // For position 12, 12 / 5 = 2. If at least three ads are cached, slot 2 is
                        // reused; otherwise a new ad is fetched.
                        if (mAdItems.size() > (position / AD_DISPLAY_FREQUENCY)) {
                            ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                        } else {
                            // Each fetched ad is appended at the end of the cache, whatever its
                            // position. An invalidated ad is still shown this time but is not
                            // kept.
                            ad = mNativeAdsManager.nextNativeAd();
                            if (!ad.isAdInvalidated()) {
                                mAdItems.add(ad);
                            }
                        }

                        // Cleared before adding a new AdOptionsView, so a recycled holder does not
                        // stack options views.
                        adHolder.adChoicesContainer.removeAllViews();

                        if (null != ad) {
                            // a recycled holder may have been hidden by an earlier failed bind
                            adHolder.parent.setVisibility(View.VISIBLE);
                            // Set the Text.
                            adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                            adHolder.tvAdBody.setText(ad.getAdBodyText());
                            adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                            adHolder.tvAdSponsoredLabel.setText("sponsored");
                            adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                            // INVISIBLE keeps the button's space in the layout, unlike GONE.
                            adHolder.btnAdCallToAction.setVisibility(
                                    ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            AdOptionsView adOptionsView = new AdOptionsView(context, ad, adHolder.nativeAdLayout);
                            adHolder.adChoicesContainer.addView(adOptionsView, 0);

                            // Register the icon, media and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(adHolder.ivAdIcon);
                            clickableViews.add(adHolder.mvAdMedia);
                            clickableViews.add(adHolder.btnAdCallToAction);
                            // Only the icon, media and call-to-action views react to clicks; the
                            // text views do not.
                            ad.registerViewForInteraction(adHolder.nativeAdLayout, adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);
                        }

                        break;
                    } catch (Exception e) {
                        // Any exception while binding hides the whole ad card. The bind for the
                        // next ad turns it visible again.
                        adHolder.parent.setVisibility(View.GONE);
                    }
                } else {
                    // If no native ad has loaded, the cell keeps its current visibility. The
                    // AdMob banner row (AdmobNativeHolder) loads its own banner when created.
                    if(NativeLoader.isLoaded() && viewHolder instanceof NativeExpressAdViewHolder){
                        NativeExpressAdViewHolder nativeExpressAdViewHolder =(NativeExpressAdViewHolder) viewHolder;
                        nativeExpressAdViewHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                        nativeExpressAdViewHolder.layout.setVisibility(View.VISIBLE);
                    }

                }
        }
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Every entry is cast to Wallpaper. Type 1 gives an ad row; any other type gives a
        // wallpaper row.
        Wallpaper wallpaper =(Wallpaper) itemsList.get(position);
        if(wallpaper.getType()==1){
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }else{
            return MENU_ITEM_VIEW_TYPE;
        }


    }

    /**
     * Creates and loads its own banner in the constructor, so each new holder loads a new banner
     * while rebinding a recycled one does not.
     */
    public class AdmobNativeHolder extends RecyclerView.ViewHolder {

        private AdView adView;
        private FrameLayout adContainerView;
        String native_id;

        public AdmobNativeHolder(@NonNull View itemView) {
            super(itemView);
            adContainerView = itemView.findViewById(R.id.fl_adplaceholder);
            // The AdView is built on MainActivity.activity and added to the fl_adplaceholder
            // container.
            adView = new AdView(MainActivity.activity);
            adView.setAdUnitId(SettingsClass.admobNative);
            adContainerView.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            // The size is set before loadAd, as AdView requires.
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = MainActivity.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels: 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.activity, adWidth);
    }

    /**
     * Holds the bigNative card and the KDNative view, which onBindViewHolder fills from
     * NativeLoader.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        CardView layout;
        KDNative kdNative;

        NativeExpressAdViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.bigNative);
            kdNative = view.findViewById(R.id.native_view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperimage;

        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);

        }
    }
    /**
     * Caches the Facebook ad views found in the NativeAdLayout. parent is the card that
     * onBindViewHolder shows or hides.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        private NativeAdLayout nativeAdLayout;
        private LinearLayout adChoicesContainer;
        private MediaView ivAdIcon;
        private MediaView mvAdMedia;
        private TextView tvAdBody;
        private TextView tvAdSocialContext;
        private TextView tvAdTitle;
        private TextView tvAdSponsoredLabel;
        private Button btnAdCallToAction;
        private CardView parent;

        AdHolder(NativeAdLayout layout) {
            super(layout);
            nativeAdLayout = layout;
            parent=nativeAdLayout.findViewById(R.id.parent);
            mvAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
            tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
            tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
            tvAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
            adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        }
    }
}

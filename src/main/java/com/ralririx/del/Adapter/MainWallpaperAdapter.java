/*
 * Feeds a RecyclerView from a mixed list in which each element is cast to Wallpaper, and its type
 * field decides the row kind: type 1 becomes an ad row, any other value a thumbnail. Ad rows are
 * either a Facebook native layout, filled at bind time from a cache of ads drawn from a
 * NativeAdsManager, or an AdMob banner holder that loads itself when created.
 * SettingsClass.facebooksAds chooses between them. Thumbnail rows load through Glide and, when
 * tapped, hand the shared MainFragment.wallpapersForSlide list and an index into it to
 * SlidePreviewActivity. The backing list can be the caller's own ArrayList, so changes made
 * elsewhere must be followed by a notify call.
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
import com.ralririx.del.Utily.Utils;
import com.ralririx.del.fragment.MainFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainWallpaperAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for all rows; every element must be a Wallpaper, because getItemViewType casts
     * it without a check and does not catch a ClassCastException.
     */
    ArrayList<Object>   itemsList;
    Context             context;
    boolean             share = false;
    private AdView      adView;
    private NativeAdsManager    mNativeAdsManager;
    private List<NativeAd>      mAdItems;
    public static final int     UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public static final int     MENU_ITEM_VIEW_TYPE = 0;
    // Displays ad every 5th item in the list
    private static final int    AD_DISPLAY_FREQUENCY = 5;

    /**
     * Last row view and holder built by the fallback path of onCreateViewHolder; the holder field
     * is what that path returns.
     */
    View                        currentView;
    MainWallpaperAdapter.ViewHolder     currentViewHolder;
    /**
     * Folder named after the app name string inside the external storage root, built by each
     * constructor.
     */
    File                        pathfile;
    private FrameLayout         adContainerView;

    public static class ViewHolder
        extends RecyclerView.ViewHolder
    {
        /**
         * Image view that Glide fills and that opens the slide preview when tapped.
         */
        ImageView           wallpaperimage;
        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);

        }
    }

    /**
     * Starts with an empty private list and leaves the ad manager and ad cache null, so a Facebook
     * ad row bound through this adapter raises inside the bind's try block and its card is hidden.
     * An exception here is printed and leaves any later fields unset.
     */
    public MainWallpaperAdapter(Context context) {
        try {
            this.itemsList = new ArrayList<>();
            this.context     = context;

            pathfile = new File(Environment.getExternalStorageDirectory(),
                context.getResources().getString(R.string.app_name));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends without notifying RecyclerView, so callers must send their own notify call or use
     * addAll.
     */
    public void add(Object object) {
        itemsList.add(object);
    }

    /**
     * Clears the backing list in place, so when that list came from a caller, the caller's list is
     * emptied too.
     */
    public void removeAll() {
        itemsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes the old count before appending so the insert notice covers exactly the new rows: with
     * 10 rows and 5 added it reports positions 10 to 14. An empty input reports a zero-length
     * range.
     */
    public void addAll(List<Object> objects) {
        int start = getItemCount();
        for(int i = 0; i < objects.size(); ++i) {
            add(objects.get(i));
        }
        notifyItemRangeInserted(start, objects.size());
    }

    /**
     * Replaces the list reference, so later changes to the caller's list show up here.
     * runOnUiThread runs each notice at once when already on the UI thread and posts it otherwise.
     * They may therefore land after the full refresh below, which already counts every item, so
     * each is a change, not an insert.
     */
    public void setData(ArrayList<Object> items) {
        itemsList = items;
        for (int i = 0; i < items.size(); i++) {
            // Copies the loop index into a per-iteration local that the anonymous Runnable can
            // capture.
            int position = i;
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }
        notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list itself rather than a copy, replacing the empty list made just
     * before. The ad manager and cache stay null, as in the one-argument constructor.
     */
    public MainWallpaperAdapter(final Context context,
        ArrayList<Object> items)
    {

        try {
            itemsList = new ArrayList<>();
            itemsList  = items;
            this.context = context;

            pathfile = new File(Environment.getExternalStorageDirectory(),
                context.getResources().getString(R.string.app_name));
        } catch(Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * The only constructor that sets the Facebook ad manager and an empty ad cache; rows arrive
     * later through add, addAll or setData.
     */
    public MainWallpaperAdapter(final Context context,
            NativeAdsManager adsManager)
    {

        try {
            mNativeAdsManager  = adsManager;
            mAdItems           = new ArrayList<>();
            itemsList          = new ArrayList<>();
            this.context       = context;

            pathfile = new File(Environment.getExternalStorageDirectory(),
                context.getResources().getString(R.string.app_name));
        } catch(Exception e ) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 picks its holder class from SettingsClass.facebooksAds at creation. The bind
        // reads the same flag and casts to AdHolder outside any try block, so the flag must keep
        // one value while holders created under it are still being bound.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(context).
                    inflate(R.layout.single_image, parent, false);
                return new MainWallpaperAdapter.ViewHolder(menuItemLayoutView);
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds) {
                    NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_native_fb, parent, false);
                    return new AdHolder(nativeAdLayout);
                }else {
                    View unifiedNativeLayoutView = LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.banner_native,
                            parent, false);
                    return new AdmobNativeHolder(unifiedNativeLayoutView);
                }

        }

        // Fallback for any other view type: builds a thumbnail row and records it in currentView
        // and currentViewHolder. If inflation throws, the holder stored by an earlier call, or
        // null, is returned instead.
        try {
            currentView = LayoutInflater.from(context).
                inflate(R.layout.single_image, parent, false);
            currentViewHolder = new MainWallpaperAdapter.ViewHolder(currentView);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return currentViewHolder;

    }

    /**
     * Converts the screen width to dp by dividing pixels by density and truncating, so 1080 px at
     * density 2.625 gives 411 dp, then asks AdMob for an anchored adaptive banner of that width.
     * It reads MainActivity.activity, so that static must be set before any banner holder is
     * built.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = MainActivity.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Anchored adaptive banner size for the current orientation and the ad width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.activity, adWidth);


    }

    /**
     * Payload binds go to the superclass, which forwards to the two-argument onBindViewHolder, so
     * every partial update rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // With the flag off, the bind leaves the ad row untouched, because its AdMob
                // holder started its own load when it was constructed.
                if (SettingsClass.facebooksAds){
                    AdHolder adHolder = (AdHolder) holder;
                    try{
                        NativeAd ad;
                        // Keeps one Facebook ad per slot of five positions. Position 12 maps to
                        // slot 2, and if the cache already holds three or more ads, the one at
                        // index 2 is reused so a rebind shows the same ad. Otherwise the manager's
                        // next ad is appended to the end of the cache unless it is already
                        // invalidated. Item types, not this divisor, decide where ad rows appear.
                        if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY) {
                            ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                        } else {
                            ad = mNativeAdsManager.nextNativeAd();
                            if (!ad.isAdInvalidated()) {
                                mAdItems.add(ad);
                            }
                        }
                        // Emptied before filling, because a recycled holder would otherwise stack
                        // another AdOptionsView on each bind.
                        adHolder.adChoicesContainer.removeAllViews();
                        if (ad != null) {
                            // a recycled holder may have been hidden by an earlier failed bind
                            adHolder.parent.setVisibility(View.VISIBLE);
                            adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                            adHolder.tvAdBody.setText(ad.getAdBodyText());
                            adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                            adHolder.tvAdSponsoredLabel.setText("sponsored");
                            adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                            adHolder.btnAdCallToAction.setVisibility(
                                    ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            AdOptionsView adOptionsView = new AdOptionsView(context, ad, adHolder.nativeAdLayout);
                            adHolder.adChoicesContainer.addView(adOptionsView, 0);

                            // Register the icon, media and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(adHolder.ivAdIcon);
                            clickableViews.add(adHolder.mvAdMedia);
                            clickableViews.add(adHolder.btnAdCallToAction);
                            // Ties the layout, media view and icon to this ad so the three listed
                            // views report clicks to the ad network.
                            ad.registerViewForInteraction(
                                    adHolder.nativeAdLayout,
                                    adHolder.mvAdMedia,
                                    adHolder.ivAdIcon,
                                    clickableViews);
                        }
                    }catch (Exception e){
                        // Any exception above, such as the null cache or manager left by the
                        // shorter constructors, hides the whole card.
                        adHolder.parent.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                try {
                    // The cast fails for a non-Wallpaper item; the catch below only prints the
                    // error, and the row keeps whatever it showed before.
                    Wallpaper data = (Wallpaper) itemsList.get(position);
                    if (data.getSrc().startsWith("http://") || data.getSrc().toLowerCase().startsWith("https://")) {

                        // Decodes at a fixed 260 by 460 px, caches both source and resized data on
                        // disk, and shows a 30% size preview first.
                        Glide.with(context).
                                load(data.getSrc())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ViewHolder) holder).wallpaperimage);

                    } else {
                        // Relative names are shown first as an 80% size preview; the other options
                        // match the full-URL branch.
                        Glide.with(context).
                                load(Constant.image_url_thumbs + data.getSrc())
                                .thumbnail(0.8f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ViewHolder) holder).wallpaperimage);

                    }

                    ((ViewHolder) holder).wallpaperimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each tap may show an interstitial first, and it clears
                            // MainActivity.fragementFavorite before the preview opens.
                            Utils.showInterstitialIfNeed(context, true);
                            MainActivity.fragementFavorite = false;

                            Intent intent = new Intent(context, SlidePreviewActivity.class);
                            // The index comes from the shared slide list rather than from this
                            // adapter's position. indexOf matches by equals and gives -1 when the
                            // wallpaper is not in that list. The list is placed on the preview's
                            // static field before the activity starts.
                            intent.putExtra("index", MainFragment.wallpapersForSlide.indexOf(data));
                            SlidePreviewActivity.wallpapers = MainFragment.wallpapersForSlide;
                            // Started from MainActivity with request code 1, so the result is
                            // delivered to that activity rather than to this adapter's context.
                            MainActivity.activity.startActivityForResult(intent, 1);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    @Override
    public int getItemCount() {
        // Counts every row, ad rows included, because ads live in the same list as wallpapers.
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the item's type: 1 means an ad row, any other value a thumbnail row.
        if (((Wallpaper) itemsList.get(position)).getType() == 1)
            return UNIFIED_NATIVE_AD_VIEW_TYPE;

        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Holder for a Facebook native ad row built from item_native_fb. Its views are looked up once
     * here and refilled by each bind, and parent is the card hidden when a bind fails.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        NativeAdLayout nativeAdLayout;
        CardView parent;
        MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdBody;
        TextView tvAdSocialContext;
        TextView tvAdSponsoredLabel;
        Button btnAdCallToAction;
        MediaView ivAdIcon;
        LinearLayout adChoicesContainer;

        AdHolder(NativeAdLayout nativeAdLayout) {
            super(nativeAdLayout);
            this.nativeAdLayout = nativeAdLayout;
            parent = nativeAdLayout.findViewById(R.id.parent);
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
    /***********************************************************************
     /*****                         NATIVE ADS                         *****
     ***********************************************************************/
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Card and KDNative template view found in the row layout.
         */
        CardView layout;
        KDNative kdNative;
        NativeExpressAdViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.bigNative);
            kdNative= view.findViewById(R.id.native_view);
        }


    }
    /**
     * Builds an AdMob banner inside the row's placeholder and starts loading it in the
     * constructor, so each created holder makes one request and rebinding does not reload it. It
     * is an inner class because it calls the adapter's getAdSize.
     */
    public class AdmobNativeHolder extends RecyclerView.ViewHolder {
        private AdView adView;
        private FrameLayout adContainerView;
        String native_id;
        public AdmobNativeHolder(View view) {
            super(view);

            adContainerView = view.findViewById(R.id.fl_adplaceholder);

            // Built on MainActivity.activity instead of the row's context, so the banner belongs
            // to that activity.
            adView=new AdView(MainActivity.activity);
            adView.setAdUnitId(SettingsClass.admobNative);
            adContainerView.addView(adView);

            // Adds one device id to the request as a test device.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // Ad size and unit id are both set before loadAd, which AdMob requires.
            adView.setAdSize(getAdSize());

            adView.loadAd(adRequest);

        }


    }

}

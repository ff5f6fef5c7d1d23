/*
 * Feeds a RecyclerView a mixed list of live wallpaper thumbnails and ad rows, held as
 * LiveWallpaper objects in one list. getItemViewType maps type 1 to an ad row and every other type
 * to a thumbnail row. SettingsClass.facebooksAds chooses between a Facebook native ad layout and
 * an AdMob adaptive banner, both when rows are created and when they are bound. Thumbnail taps
 * hand the shared LiveWallpaperFragment.wallpapersForSlide list to
 * SlideLiveWallpaperPreviewActivity through a static field. Several paths use
 * MainActivity.activity, so that static must be set before rows are created or clicked.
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
import com.ralririx.del.Modules.LiveWallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SettingsClass;
import com.ralririx.del.SlideLiveWallpaperPreviewActivity;
import com.ralririx.del.Utily.NativeLoader;
import com.ralririx.del.Utily.Utils;
import com.ralririx.del.fragment.LiveWallpaperFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every entry in itemsList must be a LiveWallpaper, because getItemViewType and the thumbnail bind
 * cast each entry without checking.
 */
public class LiveWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private static final int AD_DISPLAY_FREQUENCY = 5;
    public String ringtonename;
    File outputfile;
    View view1;
    ViewHolder viewHolder1;
    boolean share = false;
    ArrayList<Object> itemsList;
    Context context;
    File pathfile;
    int setOption;
    String type;
    /**
     * Only the two-argument constructor sets this manager and the ad cache below it. The Facebook
     * bind path reads both.
     */
    private NativeAdsManager mNativeAdsManager;
    /**
     * Caches one Facebook ad per ad slot, indexed by position / AD_DISPLAY_FREQUENCY, so the same
     * ad is reused when a row scrolls back into view.
     */
    private List<NativeAd> mAdItems;

    public LiveWallpaperAdapter(Context context) {
        try {
            itemsList = new ArrayList<>();
            this.context = context;
            // Builds a folder path named after the app_name string under the external storage
            // root. The try block catches anything thrown while resolving it.
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiveWallpaperAdapter(Context context, NativeAdsManager nativeAdsManager) {
        try {
            mNativeAdsManager = nativeAdsManager;
            mAdItems = new ArrayList<>();

            itemsList = new ArrayList<>();
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public LiveWallpaperAdapter(Context context, ArrayList<Object> items) {
        try {
            itemsList = new ArrayList<>();
            // Replaces the empty list with the caller's list itself, so both share one backing
            // list.
            itemsList = items;
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void add(Object object) {
        // Appends without notifying RecyclerView. Callers must notify, as addAll does.
        itemsList.add(object);

    }

    public void removeAll() {
        // Clears the backing list, which is the caller's own list after setData or the list
        // constructor.
        itemsList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Object> objects) {
        // The start index is taken before appending. With 10 items and 3 new ones, this notifies
        // an insertion of 3 rows at index 10.
        int start = getItemCount();
        for (int i = 0; i < objects.size(); i++) {
            add(objects.get(i));
        }
        notifyItemRangeInserted(start, objects.size());
    }

    /**
     * Keeps the given list by reference, so later changes to items show up here.
     */
    public void setData(ArrayList<Object> items) {
        itemsList = items;
        for (int i = 0; i < items.size(); i++) {
            final int j = i;
            // runOnUiThread runs the action at once on the UI thread and otherwise posts it there.
            // Either way, one notifyItemChanged is issued per item index.
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // notifyDataSetChanged below already counts every item
                    notifyItemChanged(j);
                }
            });

        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // The flag chooses the ad layout here. onBindViewHolder reads it again to pick the
                // matching holder cast.
                if (SettingsClass.facebooksAds) {
                    NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_native_fb, parent, false);
                    return new AdHolder(adView);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_native, parent, false);
                    return new AdmobNativeHolder(view);
                }
            case MENU_ITEM_VIEW_TYPE:
                View view = LayoutInflater.from(context).inflate(R.layout.single_image_gif, parent, false);
                return new ViewHolder(view);
            default:
                try {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.single_image_gif, parent, false);
                    viewHolder1 = new ViewHolder(itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stores the holder in the viewHolder1 field. If inflation throws, the value
                // already in that field is returned.
                return viewHolder1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so payloads are ignored
        // and the row is fully rebound.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds) {
                    AdHolder theHolder = (AdHolder) holder;
                    try {
                        NativeAd nativeAd;
                        // Maps an ad row to its cache slot. For example, position 12 gives slot 2.
                        // If at least 3 ads are cached, the third is reused. Otherwise the
                        // manager's next ad is taken and appended, unless it is invalidated.
                        if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY) {
                            nativeAd = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                        } else {
                            nativeAd = mNativeAdsManager.nextNativeAd();
                            if (!nativeAd.isAdInvalidated()) {
                                mAdItems.add(nativeAd);
                            }
                        }

                        // Clears the AdOptionsView left by an earlier bind of this recycled
                        // holder, so only one is present after the insert at index 0 below.
                        theHolder.adChoicesContainer.removeAllViews();

                        if (nativeAd != null) {
                            // a recycled holder may have been hidden by an earlier failed bind
                            theHolder.parent.setVisibility(View.VISIBLE);
                            // Set the Text.
                            theHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
                            theHolder.tvAdBody.setText(nativeAd.getAdBodyText());
                            theHolder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                            theHolder.tvAdSponsoredLabel.setText("sponsored");
                            theHolder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
                            theHolder.btnAdCallToAction.setVisibility(
                                    nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, theHolder.nativeAdLayout);
                            theHolder.adChoicesContainer.addView(adOptionsView, 0);
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(theHolder.ivAdIcon);
                            clickableViews.add(theHolder.mvAdMedia);
                            clickableViews.add(theHolder.btnAdCallToAction);
                            // Only the icon, media view and call-to-action button are passed as
                            // clickable. The title and body text do not take taps.
                            nativeAd.registerViewForInteraction(
                                    theHolder.nativeAdLayout,
                                    theHolder.mvAdMedia,
                                    theHolder.ivAdIcon,
                                    clickableViews);
                        }
                    } catch (Exception e) {
                        // Any exception in this block hides the whole card, including one thrown
                        // while fetching or checking the ad.
                        theHolder.parent.setVisibility(View.GONE);
                    }
                } else {
                    // the AdMob banner row (AdmobNativeHolder) loads its own banner when created
                    if (NativeLoader.isLoaded() && holder instanceof NativeExpressAdViewHolder) {
                        NativeExpressAdViewHolder unifiedNativeHolder = (NativeExpressAdViewHolder) holder;
                        unifiedNativeHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                        unifiedNativeHolder.layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MENU_ITEM_VIEW_TYPE:
            default:
                try {
                    // The position indexes itemsList directly, because ad rows take their own
                    // slots in the same list.
                    LiveWallpaper imageModel = (LiveWallpaper) itemsList.get(position);

                    if (imageModel.getSrc().startsWith("http://") || imageModel.getSrc().toLowerCase().startsWith("https://")) {

                        // asBitmap decodes a still frame even for animated sources. The 0.3
                        // thumbnail loads first at 30% of the 260x460 target, about 78x138, while
                        // the full size loads.
                        Glide.with(context)
                                .asBitmap()
                                .load(imageModel.getSrc())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ViewHolder) holder).wallpaperimage);
                    } else {
                        // Uses the same request settings as the full-URL branch, differing only in
                        // the prefixed source.
                        Glide.with(context)
                                .asBitmap()
                                .load(Constant.gif_url + imageModel.getSrc())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(((ViewHolder) holder).wallpaperimage);
                    }
                    ((ViewHolder) holder).wallpaperimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The interstitial check runs before the preview opens.
                            Utils.showInterstitialIfNeed(context, true);
                            Intent intent = new Intent(context, SlideLiveWallpaperPreviewActivity.class);
                            // indexOf compares with equals against the shared slide list and gives
                            // -1 if this wallpaper is not in it.
                            intent.putExtra("index",LiveWallpaperFragment.wallpapersForSlide.indexOf(imageModel));
                            // The static list must be set before startActivityForResult, because
                            // the preview reads it rather than an intent extra.
                            SlideLiveWallpaperPreviewActivity.wallpapers = LiveWallpaperFragment.wallpapersForSlide;
                            // The activity is started from MainActivity.activity with request code
                            // 1, so the result goes to that activity and not to the adapter's
                            // context.
                            MainActivity.activity.startActivityForResult(intent, 1);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Decides a row's kind from the model alone. type 1 marks an ad placeholder.
        LiveWallpaper imageModel = (LiveWallpaper) itemsList.get(position);
        if (imageModel.getType() == 1)
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        else return MENU_ITEM_VIEW_TYPE;

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = MainActivity.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp. For example, 1080 px at density 2.75 gives 392 dp,
        // which is passed as the banner width.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                MainActivity.activity, adWidth);
    }

    /**
     * Holds the single image view of the single_image_gif layout, which gets the thumbnail and the
     * click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperimage;

        public ViewHolder(View itemView) {
            super(itemView);

            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
        }

    }

    /**
     * Shows a native ad from NativeLoader in the bigNative card. onBindViewHolder makes the card
     * visible only when NativeLoader reports a loaded ad.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        KDNative kdNative;
        CardView layout;

        NativeExpressAdViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.bigNative);
            kdNative = view.findViewById(R.id.native_view);
        }
    }

    /**
     * Builds and loads its banner in the constructor, so each created holder sends one ad request
     * and recycled holders keep their loaded banner.
     */
    public class AdmobNativeHolder extends RecyclerView.ViewHolder {

        private AdView adView;
        private FrameLayout adContainerView;
        String native_id;
        public AdmobNativeHolder(View itemView) {
            super(itemView);
            adContainerView = itemView.findViewById(R.id.fl_adplaceholder);

            // The AdView is created from MainActivity.activity, not from the parent's context.
            adView = new AdView(MainActivity.activity);
            adView.setAdUnitId(SettingsClass.admobNative);
            adContainerView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            AdSize adSize = getAdSize();
            // The ad size must be set before loadAd, and it is taken from the current screen width
            // by getAdSize.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);


        }

    }
    /**
     * Binds the Facebook native layout. nativeAdLayout is the root passed to AdOptionsView and
     * registerViewForInteraction, and parent is the card that is hidden when a bind fails.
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

        AdHolder(NativeAdLayout itemView) {
            super(itemView);
            this.nativeAdLayout = itemView;
            parent = itemView.findViewById(R.id.parent);
            mvAdMedia = itemView.findViewById(R.id.native_ad_media);
            tvAdTitle = itemView.findViewById(R.id.native_ad_title);
            tvAdBody = itemView.findViewById(R.id.native_ad_body);
            tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        }
    }

}

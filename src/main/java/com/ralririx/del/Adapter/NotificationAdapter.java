/*
 * Feeds a RecyclerView with NotificationModel entries whose type field picks the row kind: type 1
 * becomes an ad row, any other value a notification row. A notification row shows message, date
 * and either a loaded image or a coloured block. Ad rows are either a Facebook native layout
 * filled from a per-slot cache or an AdMob banner holder that loads on creation, chosen by
 * SettingsClass.facebooksAds. Colours for image-less rows are drawn at random from a pool that
 * loses one colour per bind and is refilled from a fixed copy. Tapping a notification opens its
 * URL, when it has one, through ACTION_VIEW.
 */
package com.ralririx.del.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.NotificationModel;
import com.ralririx.del.R;
import com.ralririx.del.SettingsClass;
import com.ralririx.del.Utily.NativeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NotificationAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, kept by reference, so outside changes appear here after a notify
     * call.
     */
    ArrayList<NotificationModel>    arrayList;
    /**
     * Last view and holder built by onCreateViewHolder; the fallback path returns the holder
     * field.
     */
    View                            currentView;
    NotificationAdapter.ViewHolder  currentViewHolder;
    Context                         context;

    private List<NativeAd>      mAdItems;
    private NativeAdsManager mNativeAdsManager;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    // Displays ad every 5th item in the list
    private static final int AD_DISPLAY_FREQUENCY = 5;
    /**
     * Pool of colours not yet used in the current round; each image-less bind removes one.
     */
    List<Integer> colors = new ArrayList<>();
    /**
     * Full copy of the six colours, used to refill the pool once it is empty.
     */
    List<Integer> co = new ArrayList<>();

    /**
     * Leaves the ad manager and cache null, so a Facebook ad row bound through this adapter raises
     * inside the bind's try block and its card is hidden.
     */
    public NotificationAdapter(Context context,
                               ArrayList<NotificationModel> arrayList) {
        this.arrayList = arrayList;
        this.context   = context;

        try {
            // Background colours (ARGB) for notifications without an image.
            Collections.addAll(colors,
                    new Integer[]{-12621096, -15291649, -12925827, -542428, -12304300, -2546352});

            co.addAll(colors);
        } catch(Exception e) {}
    }

    /**
     * Also sets the Facebook manager and an empty ad cache; the empty catch ignores any failure
     * while filling the colour pool.
     */
    public NotificationAdapter(Context context,
                               ArrayList<NotificationModel> arrayList,
                               NativeAdsManager adsManager) {
        mNativeAdsManager   = adsManager;
        mAdItems            = new ArrayList<>();
        this.arrayList      = arrayList;
        this.context        = context;

        try {
            Collections.addAll(colors,
                    new Integer[]{-12621096, -15291649, -12925827, -542428, -12304300, -2546352});

            co.addAll(colors);
        }catch (Exception e){

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a notification row. Type 1 picks its layout from SettingsClass.facebooksAds at
        // creation, and the bind casts to AdHolder outside a try block under the same flag, so the
        // flag must keep one value while these holders are bound.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                currentView = LayoutInflater.from(context).
                        inflate(R.layout.item_notification, parent, false);
                currentViewHolder = new NotificationAdapter.ViewHolder(currentView);
                return currentViewHolder;
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds) {
                    NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_native_fb_second, parent, false);
                    return new AdHolder(nativeAdLayout);
                } else {
                    View unifiedNativeLayoutView = LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.banner_native,
                            parent, false);
                    return new AdmobNativeHolder(unifiedNativeLayoutView);
                }
        }

        // Any other type builds a row from item_category_big_layout with the same holder class. If
        // inflation throws, the holder stored by an earlier call, or null, is returned.
        try {
            currentView = LayoutInflater.from(context).
                    inflate(R.layout.item_category_big_layout, parent, false);

            currentViewHolder = new NotificationAdapter.ViewHolder(currentView);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return currentViewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds) {
                    AdHolder adHolder = (AdHolder) holder;
                    try {
                        NativeAd ad;
                        // Maps each position to a cache slot of five: position 7 is slot 1, reused
                        // when the cache holds at least two ads. Otherwise the manager's next ad
                        // is appended to the end of the cache unless it is already invalidated.
                        // Item types, not this divisor, place the ad rows.
                        if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY) {
                            ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
                        } else {
                            ad = mNativeAdsManager.nextNativeAd();
                            if (!ad.isAdInvalidated()) {
                                mAdItems.add(ad);
                            }
                        }
                        // Emptied first so a recycled holder does not accumulate AdOptionsViews
                        // across binds.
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
                            // Registers the icon, media and call-to-action button as the clickable
                            // parts of this ad.
                            ad.registerViewForInteraction(
                                    adHolder.nativeAdLayout,
                                    adHolder.mvAdMedia,
                                    adHolder.ivAdIcon,
                                    clickableViews);
                        }
                    } catch (Exception e) {
                        // Any exception above, including the null cache or manager left by the
                        // two-argument constructor, hides the whole card.
                        adHolder.parent.setVisibility(View.GONE);
                    }
                }else {
                    // the AdMob banner row (AdmobNativeHolder) loads its own banner when created
                    if (NativeLoader.isLoaded() && holder instanceof NativeExpressAdViewHolder){
                        NativeExpressAdViewHolder viewHolder = (NativeExpressAdViewHolder) holder;
                        viewHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                        viewHolder.layout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            default:

                ((ViewHolder) holder).notificationtv.setText(arrayList.get(position).getMsg());
                ((ViewHolder) holder).notificationdatetv.setText(arrayList.get(position).getDate());

                Log.e("noti",arrayList.get(position).getImage());

            // An image is used unless the string is the literal "null" or empty; otherwise the row
            // falls back to a coloured block.
            if (!arrayList.get(position).getImage().equals(null) &&
                        !arrayList.get(position).getImage().equals("null")
                      && !arrayList.get(position).getImage().equals(null) &&
                      !arrayList.get(position).getImage().isEmpty()) {

                ((ViewHolder) holder).imageiv.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).imageiv2.setVisibility(View.GONE);
                // Both image views get their visibility set on every bind, because a recycled
                // holder may still show the other state. Glide shows the notification icon while
                // the image loads.
                Glide.with(context).load(arrayList.get(position).getImage())
                                .placeholder(R.drawable.ic_notifications)
                                .thumbnail(0.4f)
                                .centerCrop()
                      .into(((ViewHolder) holder).imageiv);
                }else {

                // Refills the pool once every colour has been used, so up to six image-less binds
                // in a row get distinct colours.
                if (colors.size() == 0) {
                    colors.addAll(co);
                }

                int colorRandom;
                {
                    final int min = 0;
                    final int max = colors.size() - 1;
                    // Picks an index in 0 to size-1; with six colours left, nextInt(6) gives 0 to
                    // 5. The refill above keeps the pool from being empty here.
                    colorRandom = new Random().nextInt((max - min) + 1) + min;
                }

                ((ViewHolder) holder).imageiv.setVisibility(View.GONE);
                ((ViewHolder) holder).imageiv2.setBackgroundColor(colors.get(colorRandom));
                ((ViewHolder) holder).imageiv2.setVisibility(View.VISIBLE);
                // Removes by index, since colorRandom is an int. The colour is drawn again on
                // every bind, so a row can change colour when it is rebound.
                colors.remove(colorRandom);

            }

            ((ViewHolder)holder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the URL only when it is non-null, non-empty and not the literal
                        // "null"; position is the one captured at bind time.
                        if (arrayList.get(position).getUrl()!=null && !arrayList.get(position).getUrl().isEmpty()
                                && !arrayList.get(position).getUrl().equals("null")){

                            // ACTION_VIEW lets the system pick an app for the parsed URI.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(arrayList.get(position).getUrl()));
                            context.startActivity(browserIntent);

                        }

                    }

                });

                break;

        }

    }

    @Override
    public int getItemCount() {
        // Counts every row, ad rows included, because ads share the notification list.
        return arrayList.size();
    }

    /**
     * Determines the view type for the given position.
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an ad row; any other value is a notification row.
        if (arrayList.get(position).getType() == 1)
            return UNIFIED_NATIVE_AD_VIEW_TYPE;

        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Holder for notification rows. The fallback layout uses the same id lookups, and findViewById
     * returns null for any id a layout lacks.
     */
    public static class ViewHolder
        extends RecyclerView.ViewHolder
    {
        TextView    notificationdatetv;
        TextView    notificationtv;
        ImageView   imageiv;
        ImageView   imageiv2;
        CardView    cardView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            notificationdatetv  = itemView.findViewById(R.id.notificationdatetv);
            notificationtv      = itemView.findViewById(R.id.notificationtv);
            cardView            = itemView.findViewById(R.id.cardView);
            imageiv             = itemView.findViewById(R.id.imageiv);
            imageiv2            = itemView.findViewById(R.id.imageiv2);

        }

    }
    /**
     * Holder for a Facebook native ad row built from item_native_fb_second; parent is the card
     * hidden when a bind fails.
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
         * Card and KDNative template view. The bind fills the template and shows the card when
         * NativeLoader has an ad.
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
     * Creates and loads its own AdMob banner in the constructor, so each new holder makes one
     * request and rebinding does not reload it. It is an inner class so it can call the adapter's
     * getAdSize.
     */
    public class AdmobNativeHolder extends RecyclerView.ViewHolder {
        private AdView adView;
        private FrameLayout adContainerView;
        String native_id;
        public AdmobNativeHolder(View view) {
            super(view);

            adContainerView = view.findViewById(R.id.fl_adplaceholder);

            // Built on MainActivity.activity, so that static must be set before any ad row is
            // created.
            adView=new AdView(MainActivity.activity);
            adView.setAdUnitId(SettingsClass.admobNative);
            adContainerView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // Ad size and unit id are both set before loadAd, which AdMob requires.
            adView.setAdSize(getAdSize());

            adView.loadAd(adRequest);

        }


    }
    /**
     * Turns the screen width in pixels into dp with truncation, so 720 px at density 2.0 gives 360
     * dp; AdMob then derives the banner height for the current orientation.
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

}

/*
 * Shows favorite wallpapers as full-size slides and wires four buttons on each slide. onBind loads
 * the image with Glide and sets the heart icon from the id list MainActivity.favorites. The image,
 * share and download taps do no work here: they set static fields on WallpaperPreview or
 * SlidePreviewActivity and then start that activity or call its download or copyAssets. The
 * favorite tap changes the database through MainActivity.mDBHelper and the id list, then rebuilds
 * FavoriteFragment's list. Call updateList before expecting any slides.
 */
package com.ralririx.del.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralririx.del.fragment.DownloadedFilesFragment;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SlidePreviewActivity;
import com.ralririx.del.Utily.Utils;
import com.ralririx.del.WallpaperPreview;
import com.ralririx.del.fragment.FavoriteFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoriteImagesListSlideAdapter  extends RecyclerView.Adapter<FavoriteImagesListSlideAdapter.ViewHolder> {

    private List<Wallpaper> imagesList;
    private Activity context;
    String fulldescPerm;
    String directory;
    String fileplace;

    /**
     * Starts with an empty list, so getItemCount returns 0 and no slide shows until updateList is
     * called.
     */
    public FavoriteImagesListSlideAdapter(Activity context) {
        this.context=context;
        imagesList=new ArrayList<>();
    }


    /**
     * Keeps the caller's list itself rather than a copy. notifyDataSetChanged rebinds every slide
     * because no finer change is known.
     */
    public void updateList(List<Wallpaper> imagesList){
        this.imagesList=imagesList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_slide_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteImagesListSlideAdapter.ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    /**
     * Inner, not static, so its click handlers can reach the adapter's imagesList and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView, share, download, favbtn;


        public ViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            share = itemView.findViewById(R.id.share);
            favbtn = itemView.findViewById(R.id.favbtn);
            download = itemView.findViewById(R.id.download);
        }

        /**
         * All listeners are set anew on each bind, so a recycled holder drops the handlers of the
         * slide it showed before.
         */
        public void onBind(final int position) {
            final Wallpaper image = imagesList.get(position);
            // A new Wallpaper built from id, title and src is what the favorite button inserts
            // into the database, so only those three values are stored.
            final Wallpaper favorite = new Wallpaper(image.getId(), image.getTitle(), image.getSrc());
            if (image.getSrc().startsWith("http://")  || image.getSrc().toLowerCase().startsWith("https://")) {

                Glide.with(context).load(image.getSrc())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }else{
                Glide.with(context).load(Constant.image_url+image.getSrc())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }

            // The heart is chosen on every bind, because a recycled holder may still show the icon
            // of another wallpaper.
            if (MainActivity.favorites.contains(favorite.getId())) {
                favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));
            } else {
                try {favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites));}catch (Exception e){}
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The interstitial check runs before the preview is opened on each tap.
                    Utils.showInterstitialIfNeed(context, true);
                    if (image.getSrc().startsWith("http://")  || image.getSrc().toLowerCase().startsWith("https://")) {
                        // The resolved URL goes to WallpaperPreview through its static field, not
                        // through the Intent, so the field must be set before startActivity.
                        WallpaperPreview.wallpaper =image.getSrc();
                    }else {
                        WallpaperPreview.wallpaper =Constant.image_url+ image.getSrc();
                    }

                    // The Intent is built with SlidePreviewActivity.activity as its package
                    // context, but it is started from this adapter's activity.
                    context.startActivity(new Intent(SlidePreviewActivity.activity, WallpaperPreview.class));
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the request as a share. The download handler sets the same flag to
                    // false, so the flag always reflects the last button tapped.
                    SlidePreviewActivity.share = true;
                    String imageUrl;
                    if (image.getSrc().startsWith("http://")  || image.getSrc().toLowerCase().startsWith("https://"))
                        imageUrl = imagesList.get(position).getSrc();
                    else
                        imageUrl = Constant.image_url + image.getSrc();

                    SlidePreviewActivity.imageFileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);


                    // Above API 22 (LOLLIPOP_MR1), storage permission must be granted at runtime.
                    // Lower versions go straight to the transfer.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlidePreviewActivity.activity)) {
                            // When the permission is only being requested, nothing is shared on
                            // this tap; the user must tap again after granting it.
                            DownloadedFilesFragment.requestForSpecificPermission(SlidePreviewActivity.activity);
                        } else {
                            if (imageUrl.startsWith("http")) {
                                SlidePreviewActivity.download(imagesList.get(position));
                            } else {
                                // Reached only when imageUrl, after any Constant.image_url prefix,
                                // does not start with "http". The true argument asks copyAssets
                                // for the share path.
                                SlidePreviewActivity.copyAssets(imageUrl,true);
                            }
                        }
                    } else {
                        if (imageUrl.startsWith("http")) {
                            SlidePreviewActivity.download(imagesList.get(position));
                        } else {
                            SlidePreviewActivity.copyAssets(imageUrl,true);
                        }
                    }
                }
            });

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showInterstitialIfNeed(context, true);
                    // Cleared so the shared transfer routines treat this request as a plain save.
                    SlidePreviewActivity.share = false;
                    String imageUrl;
                    if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://"))
                        imageUrl = imagesList.get(position).getSrc();
                    else
                        imageUrl = Constant.image_url + image.getSrc();

                    SlidePreviewActivity.imageFileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);


                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlidePreviewActivity.activity)) {
                            DownloadedFilesFragment.requestForSpecificPermission(SlidePreviewActivity.activity);
                        } else {
                            if (imageUrl.startsWith("http")) {
                                SlidePreviewActivity.download(imagesList.get(position));
                            } else {
                                // The false argument selects the save path, unlike the share
                                // handler's true.
                                SlidePreviewActivity.copyAssets(imageUrl,false);
                            }
                        }
                    } else {
                        if (imageUrl.startsWith("http")) {
                            SlidePreviewActivity.download(imagesList.get(position));
                        } else {
                            SlidePreviewActivity.copyAssets(imageUrl,false);
                        }
                    }
                }
            });

            favbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id list, not the database, decides whether this tap removes or adds.
                    if (MainActivity.favorites.contains(favorite.getId())) {
                        MainActivity.mDBHelper.deleteWallpaper(favorite.getId());
                        // Passing an Integer object instead of an int makes a List remove the
                        // entry equal to the id, not the entry at that index.
                        MainActivity.favorites.remove(Integer.valueOf(favorite.getId()));
                        // FavoriteFragment's list is rebuilt right after the database change, so
                        // it reflects the removal.
                        FavoriteFragment.setRecyclerView(context);
                        favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites));
                        Toast.makeText(context, context.getResources().getString(R.string.removefavorite), Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            /* first delete and then insert in database */
                            MainActivity.mDBHelper.deleteWallpaper(favorite.getId());
                            // The delete just before this insert leaves one row for the id, even
                            // when the database already held it while the id list did not.
                            MainActivity.mDBHelper.insertFavoriteWallpaper(favorite);
                            MainActivity.favorites.add(Integer.valueOf(favorite.getId()));
                            FavoriteFragment.setRecyclerView(context);
                            favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));
                            // The count shown is read after setRecyclerView has run.
                            Toast.makeText(context, context.getResources().getString(R.string.addedtofavorite) + FavoriteFragment.arrayList.size(), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            // Any failure while adding is shown to the user as the exception text
                            // in a long toast; the remove branch has no such catch.
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

}

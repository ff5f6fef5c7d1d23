package com.ralririx.del.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralririx.del.fragment.DownloadedFilesFragment;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.LiveWallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SlideLiveWallpaperPreviewActivity;
import com.ralririx.del.Utily.Utils;
import com.ralririx.del.WallpaperPreview;

import java.util.ArrayList;
import java.util.List;

public class ImagesLiveWallpaperSlideAdapter extends RecyclerView.Adapter<ImagesLiveWallpaperSlideAdapter.ViewHolder> {
    String fileplace;
    String directory;
    String fulldescPerm;
    /**
     * Starts empty, so getItemCount returns 0 until updateList is called; updateList keeps the
     * caller's list object itself.
     */
    private List<LiveWallpaper> imagesList;
    private Activity context;

    public ImagesLiveWallpaperSlideAdapter(Activity context) {
        this.context = context;
        this.imagesList = new ArrayList<>();
    }

    public void updateList(List<LiveWallpaper> imagesList) {
        this.imagesList = imagesList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the GIF page layout, which has only the image and the "set as" button.
        View view = LayoutInflater.from(context).inflate(R.layout.image_gif_slide_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView setasbtn;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            setasbtn = view.findViewById(R.id.setasbtn);
        }

        public void onBind(final int position) {
            final LiveWallpaper image = imagesList.get(position);

            if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://")) {
                // asGif makes Glide decode the source as an animation, so it plays in the page.
                Glide.with(context).asGif().load(image.getSrc())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context).asGif().load(Constant.gif_url + image.getSrc())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }


            // Unlike the still-image adapter, the preview tap here shows no interstitial.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://"))
                        WallpaperPreview.wallpaper = image.getSrc();
                    else {
                        WallpaperPreview.wallpaper = Constant.gif_url + image.getSrc();
                    }
                    // The Intent takes SlideLiveWallpaperPreviewActivity.activity as its package
                    // context, so that activity must already be set when this runs.
                    context.startActivity(new Intent(SlideLiveWallpaperPreviewActivity.activity, WallpaperPreview.class));
                }
            });

            setasbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setAs is true and share is false, so the file is fetched in order to apply
                    // it, not to share it.
                    SlideLiveWallpaperPreviewActivity.setAs = true;
                    Utils.showInterstitialIfNeed(context, true);
                    SlideLiveWallpaperPreviewActivity.share = false;
                    String photopath = "";
                    if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://")) {
                        photopath = imagesList.get(position).getSrc();
                    } else {
                        photopath = Constant.gif_url + image.getSrc();
                    }

                    SlideLiveWallpaperPreviewActivity.imageFileName = photopath.substring(photopath.lastIndexOf('/') + 1);
                    // From API 23 on, a missing permission only leads to a request, and the user
                    // must tap again; below API 23 the permission was granted at install.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlideLiveWallpaperPreviewActivity.activity)) {
                            DownloadedFilesFragment.requestForSpecificPermission(SlideLiveWallpaperPreviewActivity.activity);
                        } else {
                            if (photopath.startsWith("http"))
                                SlideLiveWallpaperPreviewActivity.download(imagesList.get(position));
                            else {
                                // Passes true to copyAssets even though share was just set to
                                // false.
                                SlideLiveWallpaperPreviewActivity.copyAssets(photopath, true);
                            }
                        }
                    } else {
                        if (photopath.startsWith("http"))
                            SlideLiveWallpaperPreviewActivity.download(imagesList.get(position));
                        else {
                            SlideLiveWallpaperPreviewActivity.copyAssets(photopath, true);
                        }
                    }
                }
            });

        }
    }
}

package com.ralririx.del.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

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

public class ImagesListSlideAdapter extends RecyclerView.Adapter<ImagesListSlideAdapter.ViewHolder> {
    String fileplace;
    String directory;
    String fulldescPerm;
    /**
     * Starts empty, so getItemCount returns 0 until updateList is called.
     */
    private List<Wallpaper> imagesList;
    private Activity context;

    public ImagesListSlideAdapter(Activity context) {
        this.context = context;
        this.imagesList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, and redraws every page, since any
     * item may have changed.
     */
    public void updateList(List<Wallpaper> imagesList) {
        this.imagesList = imagesList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false because RecyclerView attaches the page itself; the parent is used only for
        // layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.image_slide_adapter, parent, false);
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
        ImageView share;
        ImageView download;
        ImageView favbtn;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            share = view.findViewById(R.id.share);
            favbtn = view.findViewById(R.id.favbtn);
            download = view.findViewById(R.id.download);
        }

        public void onBind(final int position) {
            final Wallpaper image = imagesList.get(position);
            // A fresh Wallpaper holding only id, title and src; this copy is what the favourite
            // toggle checks and writes to the database.
            final Wallpaper w = new Wallpaper(image.getId(), image.getTitle(), image.getSrc());

            if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://")) {
                Glide.with(context).load(image.getSrc())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context).load(Constant.image_url + image.getSrc())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }

            // Both branches set the icon because holders are reused; without the else, a recycled
            // page would keep the previous item's filled heart.
            if (MainActivity.favorites.contains(w.getId())) {
                favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));
            } else {
                try {
                    favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites));
                } catch (Exception e) {

                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full URL goes to the preview through the static
                    // WallpaperPreview.wallpaper, not through an Intent extra, so it must be set
                    // before startActivity.
                    Utils.showInterstitialIfNeed(context, true);
                    if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://"))
                        WallpaperPreview.wallpaper = image.getSrc();
                    else {
                        WallpaperPreview.wallpaper = Constant.image_url + image.getSrc();
                    }
                    // The Intent takes SlidePreviewActivity.activity as its package context but is
                    // started from this adapter's context.
                    context.startActivity(new Intent(SlidePreviewActivity.activity, WallpaperPreview.class));
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks this action as a share; the download button sets it back to false, so
                    // the flag always reflects the button pressed last.
                    SlidePreviewActivity.share = true;
                    String photopath = "";
                    if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://"))
                        photopath = imagesList.get(position).getSrc();
                    else {
                        photopath = Constant.image_url + image.getSrc();
                    }
                    SlidePreviewActivity.imageFileName = photopath.substring(photopath.lastIndexOf('/') + 1);
                    // From API 23 on, storage permission is checked at run time. If it is missing,
                    // the code only asks for it and the share does not go ahead, so the user has
                    // to tap again after granting it.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlidePreviewActivity.activity)) {
                            DownloadedFilesFragment.requestForSpecificPermission(SlidePreviewActivity.activity);
                        } else {
                            // Paths that begin with "http" go to download with the list item; any
                            // other path goes to copyAssets, with true for a share.
                            if (photopath.startsWith("http"))
                                SlidePreviewActivity.download(imagesList.get(position));
                            else {
                                SlidePreviewActivity.copyAssets(photopath, true);
                            }
                        }
                    } else {
                        // Below API 23, permissions are granted at install, so the same choice is
                        // made without a check.
                        if (photopath.startsWith("http"))
                            SlidePreviewActivity.download(imagesList.get(position));
                        else {
                            SlidePreviewActivity.copyAssets(photopath, true);
                        }
                    }
                }
            });

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showInterstitialIfNeed(context, true);
                    // A plain download, so copyAssets below gets false to match.
                    SlidePreviewActivity.share = false;
                    String image_url = "";
                    if (image.getSrc().startsWith("http://") || image.getSrc().toLowerCase().startsWith("https://"))
                        image_url = imagesList.get(position).getSrc();
                    else {
                        image_url = Constant.image_url + image.getSrc();
                    }

                    // Same last-'/' split as for sharing; this name is left on
                    // SlidePreviewActivity for the download or copy.
                    SlidePreviewActivity.imageFileName = image_url.substring(image_url.lastIndexOf('/') + 1);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (!DownloadedFilesFragment.checkIfAlreadyhavePermission(SlidePreviewActivity.activity)) {
                            DownloadedFilesFragment.requestForSpecificPermission(SlidePreviewActivity.activity);
                        } else {
                            if (image_url.startsWith("http"))
                                SlidePreviewActivity.download(imagesList.get(position));
                            else {
                                SlidePreviewActivity.copyAssets(image_url, false);
                            }
                        }
                    } else {
                        if (image_url.startsWith("http"))
                            SlidePreviewActivity.download(imagesList.get(position));
                        else {
                            SlidePreviewActivity.copyAssets(image_url, false);
                        }
                    }
                }
            });

            favbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Membership is checked again at click time, because another page may have
                    // changed the favourites since this page was bound.
                    if (MainActivity.favorites.contains(w.getId())) {
                        MainActivity.mDBHelper.deleteWallpaper(w.getId());
                        // Integer.valueOf makes this call remove(Object) and drop the id; passing
                        // a plain int would call remove(int) and drop whatever is at that index.
                        MainActivity.favorites.remove(Integer.valueOf(w.getId()));
                        // Reloads the favourites list only while that fragment is the one shown.
                        if (MainActivity.fragementFavorite) {
                            FavoriteFragment.setRecyclerView(context);
                        }
                        favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.favorites));
                        Toast.makeText(context, SlidePreviewActivity.activity.getResources().getString(R.string.removefavorite), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Deleting before inserting keeps at most one stored row per id, even
                            // if a row is left over from an earlier run.
                            MainActivity.mDBHelper.deleteWallpaper(w.getId());
                            MainActivity.mDBHelper.insertFavoriteWallpaper(w);
                            MainActivity.favorites.add(w.getId());
                            if (MainActivity.fragementFavorite) {
                                FavoriteFragment.setRecyclerView(context);
                            }
                            favbtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_true));
                            Toast.makeText(context, SlidePreviewActivity.activity.getResources().getString(R.string.addedtofavorite), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // If the insert fails, the exception text is shown instead; the icon
                            // and the favourites set stay as they were, because those steps come
                            // after the insert.
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }
    }


}

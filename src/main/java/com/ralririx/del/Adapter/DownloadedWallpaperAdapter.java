/*
 * Binds each WallpaperDownloadResult to a tile. getItemViewType hands the item's type to
 * onCreateViewHolder, which picks the GIF or the still layout, and onBindViewHolder loads the file
 * with Glide to match. The list is read on each call, so changes to it show once the caller
 * notifies the adapter.
 */
package com.ralririx.del.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralririx.del.Modules.WallpaperDownloadResult;
import com.ralririx.del.R;
import com.ralririx.del.WallpaperPreview;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the files saved in the app folder. A tap opens the file full screen.
 */
public class DownloadedWallpaperAdapter extends RecyclerView.Adapter<DownloadedWallpaperAdapter.ViewHolder> {
    ArrayList<WallpaperDownloadResult> itemsList;
    Context context;
    String from;

    public DownloadedWallpaperAdapter(Context context, ArrayList<WallpaperDownloadResult> itemsList, String from) {
        this.context = context;
        this.itemsList = itemsList;
        this.from = from;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // type 1 is a GIF, 0 a still image
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.single_image_gif : R.layout.single_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final WallpaperDownloadResult item = itemsList.get(position);
        // Only type 1 is decoded with asGif so it animates; any other type loads as a still image,
        // matching the layout chosen for it.
        if (item.getType() == 1) {
            Glide.with(context).asGif().load(new File(item.getPath())).placeholder(R.drawable.loading).centerCrop().into(holder.wallpaperimage);
        } else {
            Glide.with(context).load(new File(item.getPath())).placeholder(R.drawable.loading).centerCrop().into(holder.wallpaperimage);
        }
        // Set on every bind, so a recycled holder's listener is replaced and a tap always opens
        // the item bound last.
        holder.wallpaperimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview reads this static path when it starts, so it must be set before
                // startActivity.
                WallpaperPreview.wallpaper = item.getPath();
                context.startActivity(new Intent(context, WallpaperPreview.class));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the item's type, a holder is only recycled for items of the
        // same type.
        return itemsList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperimage;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both layouts must contain an ImageView with this id.
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
        }
    }
}

/*
 * Lists thumbnails in a RecyclerView, each loaded by Glide from the path of a VideoEditInfo
 * appended through addVideo. Every cell is forced to the single width given at construction.
 */
package com.app.videoplayerapp.vdoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.vdoeditor.model.VideoEditInfo;
import com.bumptech.glide.Glide;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared with the raw adapter type, so binding casts each holder to ThumbViewHolder, the only
 * holder type this adapter creates.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoEditInfo> videos = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Pixel width applied to every thumbnail image when its holder is built, not on each bind.
     */
    private int thumbWidth;

    public ThumbnailAdapter(Context context, int thumbWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.thumbWidth = thumbWidth;
    }

    /**
     * Appends at the end of the list and signals an insertion to the RecyclerView instead of a
     * full refresh.
     */
    public void addVideo(VideoEditInfo info) {
        videos.add(info);
        notifyItemInserted(videos.size());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbViewHolder thumbViewHolder = (ThumbViewHolder) holder;

        // Loads straight from the item's path and falls back to thumb_error when the load fails.
        Glide.with(context)
                .load(videos.get(position).path)
                .error(R.drawable.thumb_error)
                .into(thumbViewHolder.thumbImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.video_thumb_item_layout, parent, false);
        return new ThumbViewHolder(view);
    }

    private final class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;

        ThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.thumb);

            // The cast requires the thumb view's parent in the item layout to be a LinearLayout;
            // only the width changes, and the height stays as the layout defines it.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) thumbImage.getLayoutParams();
            layoutParams.width = thumbWidth;
            thumbImage.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Shows a grid of video rows mixed with banner rows, and narrows the shown rows to those whose
 * file path contains a search text. It keeps a full list and a visible list, and the constructor
 * and updateVideos set both. The Filter from getFilter searches the full list, then swaps in the
 * visible list and the query when results are published. Bound video rows show a Glide thumbnail,
 * the duration and the name with the query highlighted. A tap is passed with its position to the
 * optional click listener.
 */
package com.app.videoplayerapp.vdoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.app.videoplayerapp.vdoeditor.model.SelectableVideo;
import com.app.videoplayerapp.vdoeditor.util.DisplayUtils;
import com.app.videoplayerapp.vdoeditor.util.MediaScanner;
import com.app.videoplayerapp.vdoeditor.util.VideoUtils;
import com.bumptech.glide.Glide;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{



    private Context context;
    /**
     * The list exactly as the caller passed it; filtering reads it but never changes it.
     */
    private List<SelectableVideo> allVideos;
    /**
     * The rows actually shown; getItemCount, getItemViewType and onBindViewHolder all index into
     * this list.
     */
    private List<SelectableVideo> visibleVideos;
    /**
     * Text of the last published filter, used to highlight matches in names; empty means nothing
     * is highlighted.
     */
    private String query = "";
    private OnVideoClickListener listener;

    public VideoListAdapter(Context context, List<SelectableVideo> videos) {
        this.context = context;
        this.allVideos = videos;
        // A copy, so later filtering swaps this list without touching the caller's.
        this.visibleVideos = new ArrayList<>(videos);

    }



    /**
     * Does nothing until setOnVideoClickListener has supplied a listener.
     */
    private void onItemClick(int position, SelectableVideo selectableVideo, View view) {
        if (listener != null) {
            listener.onVideoClick(position, selectableVideo);
        }
    }

    /**
     * Resets the shown rows to the whole new list but leaves query unchanged, so names keep
     * highlighting the last search until a new filter result is published.
     */
    public void updateVideos(List<SelectableVideo> newList) {
        this.allVideos = newList;
        this.visibleVideos = new ArrayList<>(newList);
        notifyDataSetChanged();
    }



    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.listener = onVideoClickListener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while there is no visible list.
        return visibleVideos == null ? 0 : visibleVideos.size();}

    @Override
    public int getItemViewType(int position) {
        // Only a row whose type equals the exact string BANNER becomes a banner row; every other
        // type is a video row.
        return visibleVideos.get(position).getType().equals("BANNER") ? VIEW_TYPE_BANNER : VIEW_TYPE_VIDEO;}



    @Override
    public Filter getFilter() {
        return new Filter() {
            /**
             * The list searched, taken on the main thread. The filter runs on a worker thread, so
             * the shown list and the query change only in publishResults, and a result for a list
             * that updateVideos has replaced meanwhile is dropped.
             */
            private final List<SelectableVideo> source = allVideos;

            @Override

            protected FilterResults performFiltering(CharSequence constraint)
            {
                String query = constraint.toString();
                List<SelectableVideo> result;

                // An empty query publishes source itself, so visibleVideos then becomes the same
                // list object as allVideos instead of a copy.
                if (query.isEmpty()) {
                    result = source;
                } else {
                    List<SelectableVideo> filtered = new ArrayList<>();
                    for (SelectableVideo video : source) {
                        // Matching is a case-insensitive substring test on the whole path, not the
                        // name: the query trip matches Movies/Trip_01.mp4, and also every file
                        // inside a folder named Trips.
                        if (video.getVideoPath().toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(video);
                        }
                    }
                    result = filtered;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (source != allVideos) {
                    return;
                }
                query = constraint.toString();
                visibleVideos = (ArrayList<SelectableVideo>) results.values;
                // A full refresh, since filtering can add or remove rows anywhere in the list.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Row kinds returned by getItemViewType and used to pick the layout and the holder in
     * onCreateViewHolder and onBindViewHolder.
     */
    private static final int VIEW_TYPE_VIDEO = 0;
    private static final int VIEW_TYPE_BANNER = 1;



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());


        // Banner rows get no data bound; the holder is only cast.
        if (type == VIEW_TYPE_BANNER) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;

        } else {
            VideoViewHolder h = (VideoViewHolder) holder;
            SelectableVideo selectableVideo = visibleVideos.get(position);

            Glide
                    .with(context)
                    .load(VideoUtils.getThumbnailSource(selectableVideo.getVideoPath()))
                    .error(R.drawable.thumb_error)
                    .into(h.thumbnail);
            // Integer division drops the remainder before formatting, so a duration of 125900 is
            // passed on as 125.
            h.durationText.setText(VideoUtils.formatDuration(selectableVideo.getDuration() / 1000L));
            h.nameText.setText(selectableVideo.getVideoName());
            // Replaces the plain name set just above with the name highlighted for the current
            // query.
            h.nameText.setText(MediaScanner.highlightKeyword(context,selectableVideo.getVideoName(),query));
            // Passes the position and the video this row was bound with.
            h.itemView.setOnClickListener(view -> {

                this.onItemClick(position,selectableVideo,view);
            });
        }
    }


    /**
     * Receives taps on video rows together with the bound position and item.
     */
    public interface OnVideoClickListener {

        void onVideoClick(int position, SelectableVideo selectableVideo);


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Banner rows get the ad container, the rest the video cell.
        if (viewType == VIEW_TYPE_BANNER) {
            return new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.native_express_native_ad_container, null, false));
        }
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_video, null, false));
    }
    /**
     * Holds the thumbnail, duration and name views of a video row, looked up once by id.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {


        RoundedImageView thumbnail;
       TextView durationText,nameText ;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = (RoundedImageView) view.findViewById(R.id.iv);

            this.durationText = (TextView) view.findViewById(R.id.tv_duration);

            this.nameText = (TextView) view.findViewById(R.id.tvVideoName);

            int gridWidth = DisplayUtils.getScreenWidth() / 3;
        }
    }

    /**
     * Keeps no view references; the inflated ad container is reachable only through itemView.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        protected BannerViewHolder(View view) {
            super(view);
        }
    }


}

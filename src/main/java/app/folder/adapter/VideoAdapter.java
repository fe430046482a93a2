/*
 * Shows a grid of videos that can be filtered by name. Tapping a tile goes through
 * AdsManager.showTrimAd, then opens TrimVideoActivity on that video's path and finishes the
 * current activity. allVideos keeps the full list, while filteredVideos is what the grid shows.
 * getFilter's results replace filteredVideos and redraw the grid, and binding and clicks both
 * index into that current list.
 */
package app.folder.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.app.videoplayerapp.vdoeditor.TrimVideoActivity;
import com.app.videoplayerapp.vdoeditor.fragment.VideosFragment;
import com.bumptech.glide.Glide;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();
    private final Activity activity;
    /**
     * Full list that every filter pass starts from. It is never changed here.
     */
    private final List<VideoItem> allVideos;
    private final Boolean isSelectable;
    public VideoClickListener listener;
    String title;
    /**
     * The list the grid shows. At first it is the same list as allVideos, and after that it is the
     * latest filter result.
     */
    private List<VideoItem> filteredVideos;

    public VideoAdapter(Activity activity, List<VideoItem> videos, VideoClickListener listener, boolean isSelectable, String title) {
        this.activity = activity;
        allVideos = videos;
        this.listener = listener;
        filteredVideos = videos;
        this.isSelectable = isSelectable;
        this.title = title;
    }

    /**
     * Opens the trim screen on the video's DATA path with request code 100. It then finishes this
     * activity and sets the static trimRequested flag to 1.
     */
    private void openTrimActivity(int position) {
        Intent intent = new Intent(activity, TrimVideoActivity.class);
        intent.putExtra("videoPath", filteredVideos.get(position).getDATA());
        activity.startActivityForResult(intent, 100);
        activity.finish();
        VideosFragment.trimRequested = 1;
    }

    /**
     * The cast needs an AppCompatActivity. The trim screen opens from the ad flow's callback.
     */
    private void trimWithAd(int position, View view) {
        AdsManager.showTrimAd((AppCompatActivity) activity,
                () -> openTrimActivity(position));
    }

    @Override
    public int getItemCount() {
        return filteredVideos.size();
    }

    @Override
    public int getItemViewType(int position) {

        VideoItem mItem = filteredVideos.get(position);
        if (mItem.getItemType().equals("BANNER")) {
            return 1;
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Filter runs performFiltering off the main thread and
        // publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<VideoItem> filteredList;

                // An empty query gives back the full list itself, not a copy.
                if (charString.isEmpty()) {
                    filteredList = allVideos;
                } else {
                    filteredList = new ArrayList<>();
                    for (VideoItem video : allVideos) {
                        // Matching ignores case and looks for the query anywhere in the name, so
                        // "Trip" matches "summer_trip.mp4".
                        if (video.getDISPLAY_NAME().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(video);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the shown list and redraws, so row positions after this refer to the
                // filtered list.
                filteredVideos = (List<VideoItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 rows are left blank, because onCreateViewHolder gives them the same video tile.
        switch (getItemViewType(position)) {
            case 1:
                break;
            case 0:
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                videoHolder.position = position;
                videoHolder.boundPosition = position;
                videoHolder.nameText.setText(filteredVideos.get(position).getDISPLAY_NAME());
                videoHolder.durationText.setText(filteredVideos.get(position).getDURATION());
                Glide.with(activity).load(filteredVideos.get(position).getDATA()).into(videoHolder.thumbView);

                // Replaces the empty listener from the holder's constructor. The position captured
                // here indexes filteredVideos when the tile is tapped.
                videoHolder.itemView.setOnClickListener(v -> trimWithAd(position, v));
                boolean isSelected = selectedItems.get(position);

                if (isSelected) {
                    videoHolder.itemView.setSelected(true);
                } else {
                    videoHolder.itemView.setSelected(false);
                }

                AppPreferences2.getInstance(activity).isSeen(activity, "" + filteredVideos.get(position).getDISPLAY_NAME());
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type, banners included, is inflated as a video tile.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_grid_video, parent, false);
        return new VideoViewHolder(view);

    }

    public interface VideoClickListener {

    }

    class VideoViewHolder extends RecyclerView.ViewHolder {


        /**
         * Both are set to the bound position on every bind.
         */
        int position, boundPosition;

        final ImageView thumbView;
        TextView nameText;
        TextView durationText;



        @SuppressLint("DefaultLocale")
        VideoViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv);


            nameText = itemView.findViewById(R.id.tvVideoName);
            durationText = itemView.findViewById(R.id.tv_duration);


            // This listener has an empty body and is replaced on every bind by the trim listener
            // set in onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}

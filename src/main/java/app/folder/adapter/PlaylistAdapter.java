/*
 * Lists a player's queue as cards with a thumbnail, name, duration and size, and some entries can
 * be banner slots. The same video list backs both the rows and the click handling: tapping a card
 * tells the given ExoPlayer to jump to the queue index equal to that card's position. Banner rows
 * get the ad container and have nothing bound to them.
 */
package app.folder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.VideoItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.bumptech.glide.Glide;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Player whose queue order is assumed to match the row order, because a tap passes the row
     * position straight to seekTo as the queue index.
     */
    private final SimpleExoPlayer player;
    private final List<VideoItem> videos;


    public PlaylistAdapter(Context context, List<VideoItem> videos, SimpleExoPlayer player) {
        this.context = context;
        this.videos = videos;
        this.player = player;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {


        // An item whose type is "BANNER" becomes view type 1. Every other item becomes type 0.
        VideoItem item = videos.get(position);
        if (item.getItemType().equals("BANNER")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Unlike FolderAdapter, this uses the position argument directly.
        switch (getItemViewType(position)) {
            case 1:
                // Banner rows reuse the holder class from FolderListAdapter, and nothing is bound
                // to them.
                FolderListAdapter.BannerViewHolder bannerHolder = (FolderListAdapter.BannerViewHolder) holder;
                break;
            case 0:
                PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;

                playlistViewHolder.position = position;
                // Glide loads the thumbnail from the video's DATA value and drops it into the
                // card's image view.
                Glide.with(context).load(videos.get(position).getDATA()).into(playlistViewHolder.thumbView);
                playlistViewHolder.nameText.setText(videos.get(position).getDISPLAY_NAME());
                // Duration and size are shown as the strings the item already holds, with no
                // formatting here.
                playlistViewHolder.durationText.setText(videos.get(position).getDURATION());
                playlistViewHolder.sizeText.setText(videos.get(position).getSIZE());
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.playlist_card, parent, false);

            return new PlaylistViewHolder(view);
        }


        // Any type other than 0 gets the ad container.
        View view = LayoutInflater.from(context).inflate(R.layout.native_express_native_ad_container, parent, false);
        return new FolderListAdapter.BannerViewHolder(view);

    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbView;
        final TextView nameText;
        final TextView durationText;
        final TextView sizeText;

        /**
         * Written on each bind. The click listener reads it to choose which queue entry to seek
         * to.
         */
        int position;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);

            nameText = itemView.findViewById(R.id.name);
            durationText = itemView.findViewById(R.id.duration);
            sizeText = itemView.findViewById(R.id.size);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Seeks the player to the start of the stored position's video on every tap.
                    player.seekTo(position, 0L);
                }
            });
        }


    }
}

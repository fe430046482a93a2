/*
 * Shows the device's video folders as a list: each row shows a folder icon, its name, a video
 * count and a "new" badge, and some rows can be banner slots. onBindViewHolder reads the saved
 * theme index, then setFolderIcon picks the icon from it. It then asks FolderListLoader for the
 * folder's videos and checks each one against AppPreferences2 to decide the badge. A tap on a
 * folder row goes through AdsManager.showFolderAd, and its callback starts VideoEditorListActivity
 * with the folder's id and name.
 */
package app.folder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.FolderItem2;
import app.folder.model.FolderListLoader;
import app.folder.model.VideoItem;

import com.app.videoplayerapp.activity.VideoEditorListActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selection flags keyed by adapter position. onBindViewHolder reads them to set each row's
     * selected state, and a position with no entry reads as false.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();
    private final Activity activity;
    private final ArrayList<FolderItem2> folders;
    private final FolderListLoader mediaQuery;
    private final boolean selectionEnabled = false;
    public FolderClickListener listener;
    /**
     * Scratch flag shared by all binds. It is reset before each folder's scan, so its value only
     * means something inside a single bind.
     */
    Boolean hasUnseenVideo = false;
    /**
     * Theme index written at the start of every onBindViewHolder, just before setFolderIcon reads
     * it.
     */
    private int themePosition;
    private boolean pendingFlag = false;

    public FolderAdapter(Activity activity, ArrayList<FolderItem2> folders, FolderClickListener listener) {
        this.activity = activity;
        this.folders = folders;
        this.listener = listener;
        // One loader is built here and reused for the per-row video query in onBindViewHolder.
        mediaQuery = new FolderListLoader(activity);
    }

    /**
     * Maps the theme index to an icon: 0 and 1 give ic_folder_1, 2 to 5 give the icon with the
     * matching number, and any other value falls back to ic_folder_1.
     */
    private void setFolderIcon(FolderViewHolder folderHolder) {
        int i = themePosition;
        if (i == 0 || i == 1) {
            folderHolder.folderIcon.setImageResource(R.drawable.ic_folder_1);

        } else if (i == 2) {
            folderHolder.folderIcon.setImageResource(R.drawable.ic_folder_2);

        } else if (i == 3) {
            folderHolder.folderIcon.setImageResource(R.drawable.ic_folder_3);

        } else if (i == 4) {
            folderHolder.folderIcon.setImageResource(R.drawable.ic_folder_4);

        } else if (i == 5) {
            folderHolder.folderIcon.setImageResource(R.drawable.ic_folder_5);

        } else {
            folderHolder.folderIcon.setImageResource(R.drawable.ic_folder_1);

        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {


        FolderItem2 item = folders.get(position);
        if (item.getItemType().equals("BANNER")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read again on every bind, so a theme change shows as rows are rebound. With nothing
        // saved the default of 1 gives ic_folder_1.
        themePosition = activity.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("pos",
                1);
        // The type comes from getAdapterPosition rather than the position argument, and the folder
        // case indexes folders by that same value.
        switch (getItemViewType(holder.getAdapterPosition())) {
            case 1:
                //nothing to do here
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                break;
            case 0:

                FolderViewHolder folderHolder = (FolderViewHolder) holder;
                setFolderIcon(folderHolder);
                // Saved so the click listener built in FolderViewHolder's constructor can find
                // this row's folder later.
                folderHolder.position = holder.getAdapterPosition();
                folderHolder.folderName.setText("" + folders.get(holder.getAdapterPosition()).bucket);
                folderHolder.folderName.setTextColor(activity.getResources().getColor(R.color.white));
                // The count is followed by a fixed suffix, so a count of 3 shows as "3 Video".
                folderHolder.filesCountText.setText(folders.get(holder.getAdapterPosition()).count + " Video");
                folderHolder.filesCountText.setTextColor(activity.getResources().getColor(R.color.white));
                if (selectedItems.get(holder.getAdapterPosition())) {
                    folderHolder.itemView.setSelected(true);
                } else {
                    folderHolder.itemView.setSelected(false);
                }
                try {
                    // Queries the folder's videos again on every bind, using the folder's bid and
                    // a second argument of 0.
                    List<VideoItem> videos = mediaQuery.getAllVideo(folders.get(holder.getAdapterPosition()).bid, 0);
                    // The "new" badge shows when any video of the folder has not been seen yet
                    hasUnseenVideo = false;
                    // The loop stops at the first video that isSeen reports as not seen, so the
                    // badge is decided without checking the rest.
                    for (int k = 0; k < videos.size(); k++) {

                        if (!AppPreferences2.getInstance(activity).isSeen(activity, videos.get(k).getDISPLAY_NAME() + "")) {
                            hasUnseenVideo = true;
                            break;
                        } else {
                            hasUnseenVideo = false;
                        }

                    }

                    if (hasUnseenVideo) {
                        folderHolder.newBadge.setVisibility(View.VISIBLE);

                    } else {
                        folderHolder.newBadge.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // If the query or the check throws, the badge keeps whatever visibility the
                    // reused holder had from its last row.
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 gets the folder row layout. Any other type, meaning a banner row, gets the ad
        // container with an empty holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_folder_video, parent, false);
            return new FolderViewHolder(view);

        }

        View view = LayoutInflater.from(activity).inflate(R.layout.native_express_native_ad_container, parent, false);
        return new BannerViewHolder(view);

    }

    public interface FolderClickListener {

    }

    /**
     * Holds the row's views and the position stored at bind time. Its click listener is set once
     * here and reads that position when tapped.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        int position;
        ImageView folderIcon;
        TextView folderName;
        TextView filesCountText;
        TextView newBadge;
        RelativeLayout selectLayout;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderIcon = itemView.findViewById(R.id.imgFolder);
            folderName = itemView.findViewById(R.id.folderName);

            filesCountText = itemView.findViewById(R.id.filesCount);
            newBadge = itemView.findViewById(R.id.txtNew);
            selectLayout = (RelativeLayout) itemView.findViewById(R.id.rlSelect);

            itemView.setOnClickListener(new View.OnClickListener() {
                private void openFolder() {
                    Intent intent = new Intent(activity, VideoEditorListActivity.class);
                    // Uses the position stored by the latest bind to pick the folder's bid and
                    // bucket for the extras.
                    intent.putExtra("id", folders.get(position).bid);
                    intent.putExtra("name", folders.get(position).bucket);
                    activity.startActivity(intent);
                }

                @Override
                public void onClick(View view) {
                    // The activity must be an AppCompatActivity for this cast. openFolder runs as
                    // the callback of the folder ad flow.
                    AdsManager.showFolderAd((AppCompatActivity) activity,
                            () -> openFolder());
                }
            });

        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        BannerViewHolder(View itemView) {
            super(itemView);

        }
    }


}

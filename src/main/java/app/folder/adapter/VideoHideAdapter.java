/*
 * Lists hidden videos in a RecyclerView, lets the user play, share, delete, inspect or unhide
 * them, and removes the rows that each action handles. Hidden entries live as a JSON list of
 * HiddenVideo in AppPreferences2 and are matched to rows by display name. Rows come from videos;
 * filteredVideos is what is shown and starts as the same list object until getFilter swaps it.
 * selectedItems holds multi-select rows by position in filteredVideos, while selectedPosition
 * holds the row whose options icon was tapped last. Single-row actions go through the options
 * dialog; multi-row actions go through the support ActionMode, whose end clears the selection.
 */
package app.folder.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;

import com.app.videoplayerapp.activity.VideoHideListActivity;
import com.app.videoplayerapp.activity.VideoPlayerActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoHideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Declares no methods; the adapter keeps the instance in listener and never calls it.
     */
    public interface VideoActionListener {

    }

    private final Context context;
    /**
     * Source list shared with the caller; every removal here is mirrored into it so the next
     * filter pass does not bring removed rows back.
     */
    private final List<VideoItem> videos;
    private final int screenWidth;
    /**
     * Chooses the row layout in onCreateViewHolder and whether VideoViewHolder finds the size and
     * date views at all.
     */
    private final Boolean showDetails;
    /**
     * Keys are row positions in filteredVideos. Only true entries are stored (a multi-unhide whose
     * move fails sets its key false), and keys iterate in ascending order.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();
    public VideoActionListener listener;
    private ActionMode actionMode;
    private boolean selectionMode = false;
    /**
     * Only read as the shown list: getItemCount, getItemViewType and every click use positions
     * into this list, never into videos.
     */
    private List<VideoItem> filteredVideos;
    /**
     * Rebuilt by every showOptionsDialog call; the single-row handlers dismiss whichever dialog
     * was built last.
     */
    private Dialog optionsDialog;

    MediaMetadataRetriever retriever;
    /**
     * Set by the options icon of a row in onBindViewHolder, then read by unhideVideo, shareVideo,
     * deleteVideo and showProperties.
     */
    private int selectedPosition;
    private int themePos;

    public VideoHideAdapter(Context context, List<VideoItem> videos, VideoActionListener listener, int screenWidth, boolean showDetails) {
        this.context = context;
        this.videos = videos;
        this.screenWidth = screenWidth;
        // Both fields point at one list object, so with no filter active a removal from
        // filteredVideos already removes from videos and the following videos.remove finds
        // nothing.
        this.filteredVideos = videos;
        this.showDetails = showDetails;
        this.listener = listener;
        retriever = new MediaMetadataRetriever();
    }

    /**
     * Uses the device's default locale and time zone, so 0 (the value File.lastModified gives for
     * a missing file) prints as the epoch day in that zone.
     */
    private String formatDate(long l) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(l));
    }

    /**
     * Drives the multi-select bar: the three menu items open delete, unhide and play flows over
     * selectedItems, and destroying the mode resets all selection state.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.hcontext_menu, menu);
            // The shared context menu is reused for unhiding here, so the hide_videos item gets
            // the unlock icon and runs the unhide flow.
            menu.findItem(R.id.hide_videos).setIcon(R.drawable.unlock);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells ActionMode that the menu was not changed, since nothing here
            // depends on the selection.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:

                    Dialog delete_dialog = new Dialog(context, R.style.CustomDialog);
                    delete_dialog.setContentView(R.layout.dialog_multiple_delete);
                    delete_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    delete_dialog.setCancelable(true);
                    ((TextView) delete_dialog.findViewById(R.id.txt1)).setText("Delete videos from device?");
                    ((TextView) delete_dialog.findViewById(R.id.txt2)).setText(selectedItems.size()+" videos will be deleted permanently from device.");
                    TextView tvCancelTxt = delete_dialog.findViewById(R.id.tvCancelTxt);
                    TextView tvLockTxt = delete_dialog.findViewById(R.id.tvLockTxt);

                    tvCancelTxt.setOnClickListener(v -> delete_dialog.cancel());

                    // Deleting runs on the main thread inside deleteSelected, which also finishes
                    // the action mode.
                    tvLockTxt.setOnClickListener(view -> confirmDelete(delete_dialog, view));

                    delete_dialog.show();
                    return true;
                case R.id.hide_videos:

                    Dialog dialog = new Dialog(context, R.style.CustomDialog);
                    dialog.setContentView(R.layout.dialog_multiple_unlock);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    ((TextView) dialog.findViewById(R.id.txt1)).setText("Unlock videos from device?");
                    ((TextView) dialog.findViewById(R.id.txt2)).setText(selectedItems.size()+" videos will be Unlock.");
                    TextView unlockCancelTxt = dialog.findViewById(R.id.tvCancelTxt);
                    TextView unlockConfirmTxt = dialog.findViewById(R.id.tvLockTxt);

                    unlockCancelTxt.setOnClickListener(v -> dialog.cancel());
                    // Unhiding moves files on a background executor; see unhideSelected.
                    unlockConfirmTxt.setOnClickListener(view -> confirmUnhide(dialog, view));

                    dialog.show();
                    return true;

                // Plays only the selected rows, in ascending position order, after the ad
                // callback.
                case R.id.play:
                    playSelected();
                    return true;
                default:
                    return false;
            }
        }

        private void confirmDelete(Dialog dialog, View view) {
            deleteSelected();
            dialog.dismiss();
        }
        private void confirmUnhide(Dialog dialog, View view) {
            unhideSelected();
            dialog.dismiss();
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Finishing the mode from any path lands here, so callers that call finish need no
            // cleanup of their own; the full refresh redraws rows without checkboxes.
            selectionMode = false;
            actionMode = null;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    };

    /**
     * Deletes each selected file from disk, drops its hidden entry, then removes the rows and ends
     * the action mode.
     */
    private void deleteSelected() {

        // keyAt walks the selected positions in ascending order; positions are not shifted yet
        // because rows are removed only after this loop.
        for (int i = 0; i < selectedItems.size(); i++) {
            int pos = selectedItems.keyAt(i);

            // File.delete reports failure by returning false rather than throwing, so a file that
            // stays on disk still loses its entry and row.
            File delFile = new File(filteredVideos.get(pos).getDATA());
            try {
                delFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<HiddenVideo> ll = new ArrayList<>();
            // The JSON is reread on each pass because the previous pass may have written a shorter
            // list; an empty string means no entries, and only the first entry with that exact
            // name is removed.
            String json = AppPreferences2.getInstance(context).getHiddenVideos();
            if (!json.equalsIgnoreCase("")) {
                ll = new Gson().fromJson(json, new TypeToken<ArrayList<HiddenVideo>>() {
                }.getType());
            }

            for (int size1 = 0; size1 < ll.size(); size1++) {
                if (ll.get(size1).getName().equals(filteredVideos.get(pos).getDISPLAY_NAME())) {

                    Gson gson = new Gson();
                    ll.remove(size1);

                    AppPreferences2.getInstance(context).setHiddenVideos(gson.toJson(ll));
                    break;
                }
            }
        }
        // Walking from the end keeps the lower indexes valid while rows are removed;
        // selectedItems.get returns false for positions that were never selected.
        for (int i = filteredVideos.size() - 1; i > -1; --i) {
            if (selectedItems.get(i)) {

                videos.remove(filteredVideos.remove(i));
            }
        }
        notifyDataSetChanged();
        // finish triggers onDestroyActionMode, which clears selectedItems and refreshes again.
        actionMode.finish();
    }

    /**
     * Converts milliseconds given as text to mm:ss, or hh:mm:ss from one hour on. For "3725000":
     * hrs 1, minutes 62 - 60 = 2, seconds 3725 - 3720 = 5, giving "01:02:05"; "65000" gives
     * "01:05".
     */
    private String formatDuration(String duration) {
        String t;
        try {
            // Empty, non-numeric or larger-than-int input throws here, and the catch turns it into
            // "00:00".
            int i = Integer.parseInt(duration);
            long hrs = TimeUnit.MILLISECONDS.toHours(i);
            long mnts = TimeUnit.MILLISECONDS.toMinutes(i) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(i));
            long scnds = TimeUnit.MILLISECONDS.toSeconds(i) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(i));
            if (hrs >= 1)
                t = String.format("%02d:%02d:%02d", hrs, mnts, scnds);
            else t = String.format("%02d:%02d", mnts, scnds);
        } catch (Exception e) {
            t = "00:00";
        }
        return t;
    }

    private void playVideos(List<VideoItem> list) {

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The list goes to the player as a Serializable extra; playback starts at its first entry.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("position", 0);
        context.startActivity(intent);
        // Ends multi-select after launching, which clears the selection the list was built from.
        actionMode.finish();
    }

    private void onCloseClick(View v) {
        optionsDialog.dismiss();
    }

    /**
     * Moves the tapped hidden video out of the vault and removes its entry and row; unlike the
     * other paths it matches names ignoring case.
     */
    private void unhideVideo(View v) {
        optionsDialog.dismiss();

        // No stored JSON leaves the list empty, so the loop finds nothing and only the empty-state
        // panel is updated.
        List<HiddenVideo> ll = new ArrayList<>();
        String json = AppPreferences2.getInstance(context).getHiddenVideos();
        if (!json.equalsIgnoreCase("")) {
            ll = new Gson().fromJson(json, new TypeToken<ArrayList<HiddenVideo>>() {
            }.getType());
        }
        try {
            for (int size1 = 0; size1 < ll.size(); size1++) {
                if (ll.get(size1).getName().equalsIgnoreCase(filteredVideos.get(selectedPosition).getDISPLAY_NAME())) {
                    File delFile = new File(filteredVideos.get(selectedPosition).getDATA());

                    // The stored old path is passed to moveFile as the target directory, where
                    // freeFile picks the file name.
                    File outputFile = new File(ll.get(size1).getOldPath());

                    // On API 30 and later the stored path is replaced by a Recover Videos folder
                    // under the public Movies directory, created if missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recover Videos/");
                        outputFile.mkdirs();
                    }


                    // A failed move keeps the entry and the row, so the video can still be moved out.
                    try {
                        moveFile(delFile, outputFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    // Removes the MediaStore row that still points at the vault copy, so the media
                    // index does not list the moved source; the delete is repeated while the file
                    // still exists.
                    String[] fileToDelete = {delFile.getAbsolutePath()};

                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", fileToDelete);
                    if (delFile.exists()) {
                        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", fileToDelete);
                    }
                    Gson gson = new Gson();
                    // The entry is dropped and saved only after a successful move.
                    ll.remove(size1);

                    AppPreferences2.getInstance(context).setHiddenVideos(gson.toJson(ll));
                    // Removal from filteredVideos returns the item, which is then removed from
                    // videos by identity.
                    videos.remove(filteredVideos.remove(selectedPosition));
                    notifyItemRemoved(selectedPosition);
                    // Rebinding from the removed position onward refreshes the positions that
                    // bound rows and their click listeners captured, which shift down by one.
                    notifyItemRangeChanged(selectedPosition, filteredVideos.size());
                    break;
                }
            }
            // infoLayout is the activity's empty-state panel, shown when no videos remain.
            if (videos.size() > 0) { 
                ((VideoHideListActivity) context).infoLayout.setVisibility(View.GONE); 
            } else {
                ((VideoHideListActivity) context).infoLayout.setVisibility(View.VISIBLE); 
            }
        } catch (Exception e) {
            // Any failure here, including a context that is not a VideoHideListActivity, is only
            // logged and leaves the row in place.
            Log.e("sdsdddfdgfd", "onMenuItemClick: hide adpater lock "+e.getMessage() );
        }
    }

    private void shareVideo(View v) {
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filteredVideos.get(selectedPosition).getDATA()));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.putExtra(Intent.EXTRA_TEXT, filteredVideos.get(selectedPosition).getDISPLAY_NAME());
        share.putExtra(Intent.EXTRA_SUBJECT, filteredVideos.get(selectedPosition).getDISPLAY_NAME());

        context.startActivity(Intent.createChooser(share, "Share Video"));
        optionsDialog.dismiss();
    }

    /**
     * Deletes the tapped row's file and its hidden entry, removes the row and closes the confirm
     * dialog.
     */
    private void deleteVideo(Dialog dialog, View v) {

        // Copied once so the file delete and the row removal use the same position.
        int selectedPos = selectedPosition;

        File delFile = new File(filteredVideos.get(selectedPos).getDATA());
        Log.e("File", "onClick: "+ delFile );
        try {
            boolean delete = delFile.delete();
            Log.e("delted", "onClick: "+ delete );
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<HiddenVideo> ll = new ArrayList<>();
        String json = AppPreferences2.getInstance(context).getHiddenVideos();
        Log.e("dfkdjfkdfj", "delete UnhideAllVideo: "+json );
        if (!json.equalsIgnoreCase("")) {
            ll = new Gson().fromJson(json, new TypeToken<ArrayList<HiddenVideo>>() {
            }.getType());
        }
        // Only the first entry whose name equals the display name exactly is removed; the row is
        // removed whether or not an entry matched.
        for (int size1 = 0; size1 < ll.size(); size1++) {

            if (ll.get(size1).getName().equals(filteredVideos.get(selectedPosition).getDISPLAY_NAME())) {

                Gson gson = new Gson();
                ll.remove(size1);

                AppPreferences2.getInstance(context).setHiddenVideos(gson.toJson(ll));
                break;
            }
        }
        videos.remove(filteredVideos.remove(selectedPos));
        notifyItemRemoved(selectedPos);
        // Same rebind as in unhideVideo, so later rows pick up their new positions.
        notifyItemRangeChanged(selectedPos, filteredVideos.size());

        dialog.cancel();
    }

    /**
     * The options dialog closes first; selectedPosition still holds the row when the confirm
     * button later calls deleteVideo.
     */
    private void showDeleteDialog(View v) {

        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_delete_item);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        TextView tvCancelTxt = dialog.findViewById(R.id.tvCancelTxt);
        TextView tvDeleteTxt = dialog.findViewById(R.id.tvDeleteTxt);

        tvCancelTxt.setOnClickListener(v1 -> dialog.cancel());

        tvDeleteTxt.setOnClickListener(view -> deleteVideo(dialog, view));

        optionsDialog.dismiss();
        dialog.show();
    }

    private void showProperties(View v) {

        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // Size, duration and date shown here are the strings onBindViewHolder last stored in the
        // item, not fresh reads of the file.
        dialog.setContentView(R.layout.properties_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.name)).setText(filteredVideos.get(selectedPosition).getDISPLAY_NAME());
        ((TextView) dialog.findViewById(R.id.duration)).setText(filteredVideos.get(selectedPosition).getDURATION());
        ((TextView) dialog.findViewById(R.id.fsize)).setText(filteredVideos.get(selectedPosition).getSIZE());
        ((TextView) dialog.findViewById(R.id.location)).setText(filteredVideos.get(selectedPosition).getDATA());
        ((TextView) dialog.findViewById(R.id.date)).setText(filteredVideos.get(selectedPosition).getDATE());

        LinearLayout tvOkTxt = dialog.findViewById(R.id.tvOkTxt);

        tvOkTxt.setOnClickListener(view -> dialog.cancel());

        dialog.show();

        optionsDialog.dismiss();
    }

    /**
     * Builds the play list from selected keys in ascending order, so playback follows list order,
     * not tap order.
     */
    private void playSelected() {
        final List<VideoItem> list = new ArrayList<>();
        for (int j = 0; j < selectedItems.size(); ++j) {
            int index = selectedItems.keyAt(j);
            list.add(filteredVideos.get(index));
        }

        // playVideos runs only when the ad helper invokes the callback; the list is built before
        // the ad so later selection changes do not affect it.
        AdsManager.showAd((AppCompatActivity) context, () -> playVideos(list));
    }

    @Override
    public int getItemCount() {
        return filteredVideos.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Items typed "BANNER" use the ad holder (type 1); every other type value maps to the
        // video row (type 0).
        if (filteredVideos.get(position).getItemType().equals("BANNER"))
            return 1;
        else
            return 0;
    }

    /**
     * Builds a new Filter on each call; performFiltering runs off the main thread and reads videos
     * without copying it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list object. Otherwise a row matches when its
                // display name contains the query, ignoring case. The shown list is swapped only in
                // publishResults, on the main thread.
                List<VideoItem> result;
                if (charString.isEmpty()) {
                    result = videos;
                } else {
                    List<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem row : videos) {
                        if (row.getDISPLAY_NAME().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Assigning here on the main thread keeps getItemCount and binding consistent with
                // the list being drawn.
                filteredVideos = (List<VideoItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the ad container view; onBindViewHolder binds nothing into it.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Copies file into dir under the same name (a free one when that is taken, see
     * FolderListAdapter.freeFile), then deletes the source. If opening or copying throws, the
     * source is kept and the exception propagates after the channels close.
     */
    public void moveFile(File file, File dir) throws IOException {

        // A file of that name already in dir is kept: the moved one takes a free name.
        File newFile = FolderListAdapter.freeFile(dir, file.getName());
        // Both channels start null so the finally block closes only the ones that were opened.
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;

        try {
            outputChannel = new FileOutputStream(newFile).getChannel();
            inputChannel = new FileInputStream(file).getChannel();
            // transferTo may copy fewer bytes than asked, so it is repeated until the whole file is copied.
            for (long copied = 0; copied < inputChannel.size(); ) {
                copied += inputChannel.transferTo(copied, inputChannel.size() - copied, outputChannel);
            }
            // Closed before the delete so the source is no longer held open; the second close in
            // finally then does nothing.
            inputChannel.close();
            // The return value is not checked, so a source that cannot be removed stays in place
            // while the move still counts as done.
            file.delete();


            // Asks the media scanner to index the new copy and to rescan the old path, which no
            // longer holds a file.
            Uri newUri = Uri.fromFile(newFile);
            Intent scanNewIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
            context.sendBroadcast(scanNewIntent);

            Uri oldUri = Uri.fromFile(file);
            Intent scanOldIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, oldUri);
            context.sendBroadcast(scanOldIntent);
        } finally {
            // Closing an already-closed channel returns at once, so this is harmless after the
            // close above.
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }

    }

    /**
     * Selects every row, including ad rows, and opens the action mode; a second call while a mode
     * is active does nothing.
     */
    public void startActionMode() {
        if (actionMode == null) {
            selectedItems.clear();
            for (int i = 0; i < filteredVideos.size(); i++) {
                selectedItems.put(i, true);
            }
            selectionMode = true;
            // The context must be an AppCompatActivity, or the cast throws.
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
            actionMode.setTitle(String.format("%d selected", selectedItems.size()));
            notifyDataSetChanged();
        }
    }

    /**
     * Builds the per-row options dialog without showing it; the caller shows it and each handler
     * reads selectedPosition.
     */
    public void showOptionsDialog() {
        optionsDialog = new Dialog(context, R.style.CustomDialog);
        optionsDialog.setContentView(R.layout.dialog_video_hide);

        ImageView ivCloseDialog = optionsDialog.findViewById(R.id.ivCloseDialog);
        LinearLayout layPrivateFolder = optionsDialog.findViewById(R.id.layPrivateFolder);
        LinearLayout layShare = optionsDialog.findViewById(R.id.layShare);
        LinearLayout layDelete = optionsDialog.findViewById(R.id.layDelete);
        LinearLayout layInformation = optionsDialog.findViewById(R.id.layInformation);

        ivCloseDialog.setOnClickListener(this::onCloseClick);
        layPrivateFolder.setOnClickListener(this::unhideVideo);
        layShare.setOnClickListener(this::shareVideo);
        layDelete.setOnClickListener(this::showDeleteDialog);
        layInformation.setOnClickListener(this::showProperties);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @SuppressLint({"RecyclerView", "DefaultLocale"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int i) {
        SharedPreferences pref = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
        themePos = pref.getInt("pos", 1);
        // Ad rows have no content to fill, so their branch is empty.
        if (getItemViewType(i) == 1) {
            AdViewHolder holder = (AdViewHolder) vHolder;


        } else {
            final VideoViewHolder holder = (VideoViewHolder) vHolder;
            final VideoItem videoItem = filteredVideos.get(i);

            // A fresh retriever per bind replaces the one from the previous bind.
            retriever = new MediaMetadataRetriever();

            File file = new File(filteredVideos.get(i).getDATA());
            // Size, duration and date are written back into the item here, which is where
            // showProperties later reads them; a missing file has length 0 and shows "0 KB".
            videoItem.setSIZE(formatSize(String.valueOf(file.length())));

            // Duration metadata is in milliseconds and goes through formatDuration. A file that
            // cannot be read or has no duration keeps "", which formatDuration shows as 00:00.
            String duration = "";
            try {
                retriever.setDataSource(context, Uri.fromFile(file));
                duration = "" + (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For a 65000 ms clip the stored duration is "01:05"; a file whose duration cannot be
            // read stores "00:00".
            videoItem.setDURATION(formatDuration(duration));

            long lastModified = file.lastModified();

            videoItem.setDATE(formatDate(lastModified));
            // The holder's click handlers use this stored position, so it must be updated on each
            // bind as rows shift.
            holder.adapterPosition = i;

            // In the tile layout sizeView and dateView stay null, so the second call throws and
            // the catch skips the date color after the name is already set.
            try {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                holder.sizeView.setTextColor(context.getResources().getColor(R.color.white));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.white));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.extraIcon.setColorFilter(context.getResources().getColor(R.color.white));

            holder.nameView.setText(filteredVideos.get(i).getDISPLAY_NAME());
            holder.durationView.setText(formatDuration(duration));

            // Size and date are only written when the detailed layout is in use, since only that
            // layout has these views.
            if (showDetails) {

                holder.sizeView.setTextColor(context.getResources().getColor(R.color.white));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.white));
                holder.sizeView.setText(String.format("%s", filteredVideos.get(i).getSIZE()));
                holder.dateView.setText(String.format("Modified: %s", formatDate(lastModified)));

            }
            // Glide loads a frame of the video file as the thumbnail and cancels any earlier load
            // into the recycled view.
            Glide.with(context).load(filteredVideos.get(i).getDATA()).into(holder.thumbView);

            // Selection mode swaps the options icon for the checkbox on every row.
            if (selectionMode) {
                holder.extraIcon.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.extraIcon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            // Rebinding restores the checked state from selectedItems, since recycled views keep
            // whatever state they had before.
            if (selectedItems.get(i)) {
                holder.itemView.setSelected(true);
                holder.checkBox.setChecked(true);

            } else {
                holder.itemView.setSelected(false);
                holder.checkBox.setChecked(false);
            }

            // The NEW label shows until the row is opened once; the click handler records the
            // display name as seen.
            if (AppPreferences2.getInstance(context).isVideoSeen(context, "" + filteredVideos.get(i).getDISPLAY_NAME())) {

                holder.newLabel.setVisibility(View.GONE);

            } else {

                holder.newLabel.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's position, which is why later removals rebind the
            // rows after them.
            holder.extraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = i;
                    showOptionsDialog();
                    optionsDialog.show();
                }
            });

        }
    }

    /**
     * Turns a byte count into KB, MB or GB with two decimals rounded down: 1536 bytes gives "1.5
     * KB" and 5000000 bytes gives 4882.81 KB, so "4.76 MB".
     */
    @SuppressLint("DefaultLocale")
    private String formatSize(String size) {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        String t;
        // Non-numeric input throws NumberFormatException, which this method does not catch.
        double s = Double.parseDouble(size);
        double sd = s / (1024);
        if (sd < 1024)
            t = df.format(sd) + " KB";
        else if ((sd / 1024) < 1024)
            t = df.format(sd / 1024) + " MB";
        else t = df.format((sd / 1024) / 1024) + " GB";
        return t;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Type 0 is a video row in list or tile form by showDetails; every other type gets the ad
        // container.
        if (i == 0) {
            View v = LayoutInflater.from(context).inflate(showDetails ? R.layout.video_list_hide : R.layout.video_tile, viewGroup, false);
            return new VideoViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.native_express_native_ad_container, viewGroup, false);
            return new AdViewHolder(v);
        }
    }

    /**
     * Unhides all selected rows: file moves and preference writes run on a single background
     * thread behind a non-cancelable progress dialog, then row removal and UI updates are posted
     * back to the main thread.
     */
    public void unhideSelected() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        ProgressDialog pd = new ProgressDialog(context, R.style.StyledDialog);
        pd.setTitle("Please wait");
        pd.setMessage("UnHiding videos...");
        pd.setCancelable(false);
        pd.show();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads selectedItems and filteredVideos from the background thread; positions
                // stay valid because rows are removed only in the posted block.
                for (int i = 0; i < selectedItems.size(); i++) {
                    int pos = selectedItems.keyAt(i);
                    try {
                        List<HiddenVideo> ll = new ArrayList<>();
                        // Reread on each pass since the previous successful unhide saved a shorter
                        // list.
                        String json = AppPreferences2.getInstance(context).getHiddenVideos();
                        if (!json.equalsIgnoreCase("")) {
                            ll = new Gson().fromJson(json, new TypeToken<ArrayList<HiddenVideo>>() {
                            }.getType());
                        }
                        for (int size1 = 0; size1 < ll.size(); size1++) {
                            if (ll.get(size1).getName().equals(filteredVideos.get(pos).getDISPLAY_NAME())) {

                                File delFile = new File(filteredVideos.get(pos).getDATA());
                                // Same target rule as unhideVideo: the stored old path, or
                                // Movies/Recover Videos on API 30 and later.
                                File outputFile = new File(ll.get(size1).getOldPath());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recover Videos/");
                                    outputFile.mkdirs();
                                }
                                // A failed move keeps the entry, and its row stays unselected for the removal below.
                                try {
                                    moveFile(delFile, outputFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    selectedItems.put(pos, false);
                                    break;
                                }
                                Gson gson = new Gson();
                                ll.remove(size1);

                                AppPreferences2.getInstance(context).setHiddenVideos(gson.toJson(ll));
                                String[] fileToDelete = {delFile.getAbsolutePath()};
                                // Clears the MediaStore row for the vault path after the entry is
                                // saved.
                                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", fileToDelete);
                                if (delFile.exists()) {
                                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", fileToDelete);
                                }


                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // A selected row with no matching entry keeps its key true and is still removed
                // below, although its file was not moved.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Descending order keeps lower positions valid while removing.
                        for (int i = filteredVideos.size() - 1; i > -1; --i) {
                            if (selectedItems.get(i)) {


                                videos.remove(filteredVideos.remove(i));

                            }
                        }
                        notifyDataSetChanged();
                        // Ends selection, which clears selectedItems, before the progress dialog
                        // closes.
                        actionMode.finish();
                        pd.dismiss();
                        // Runs on the main thread, after the list was updated
                        if (videos.size() > 0) {
                            ((VideoHideListActivity) context).infoLayout.setVisibility(View.GONE); 
                        } else {
                            ((VideoHideListActivity) context).infoLayout.setVisibility(View.VISIBLE); 
                        }
                    }
                });

            }
        });

    }

    /**
     * Finds its views once; sizeView and dateView exist only in the detailed layout. Click
     * handlers read adapterPosition, which onBindViewHolder refreshes on each bind.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        int adapterPosition;

        ImageView thumbView, extraIcon;
        TextView nameView, durationView, newLabel, sizeView, dateView;


        @SuppressLint("DefaultLocale")
        VideoViewHolder(View v) {
            super(v);
            thumbView = v.findViewById(R.id.thumb);
            extraIcon = v.findViewById(R.id.extra);
            nameView = v.findViewById(R.id.name);
            durationView = v.findViewById(R.id.duration);
            checkBox = v.findViewById(R.id.delete);
            newLabel = v.findViewById(R.id.txtNew);
            // The tile layout has no size or date views, so these stay null when showDetails is
            // false.
            if (showDetails) {
                sizeView = v.findViewById(R.id.size);
                dateView = v.findViewById(R.id.date);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onClick(View view) {
                    if (!selectionMode) {

                        // Marks the row as seen before the ad, so the NEW label is gone on the
                        // next bind.
                        AppPreferences2.getInstance(context).setVideoSeen(context, true, "" + filteredVideos.get(adapterPosition).getDISPLAY_NAME());

                        // The player opens only from the ad callback.
                        AdsManager.showAd((AppCompatActivity) context, () -> playVideo());

                    } else {
                        // A tap in selection mode toggles this row; the checkbox and selected
                        // state are set directly so no rebind is needed.
                        if (selectedItems.get(adapterPosition)) {
                            view.setSelected(false);
                            checkBox.setChecked(false);
                            selectedItems.delete(adapterPosition);

                            // Deselecting the last row ends the mode, whose destroy callback also
                            // resets selectionMode.
                            if (selectedItems.size() == 0) {
                                actionMode.finish();
                                notifyDataSetChanged();
                                return;
                            }
                        } else {
                            view.setSelected(true);
                            checkBox.setChecked(true);
                            selectedItems.put(adapterPosition, true);
                        }
                        // The title always shows the current count of selected keys.
                        actionMode.setTitle(String.format("%d selected", selectedItems.size()));
                    }

                }

                private void playVideo() {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("videoPathFromList", filteredVideos.get(adapterPosition).getDATA());
                    // The whole shown list goes along so the player can move to neighbouring
                    // videos from this position.
                    intent.putExtra("list", (Serializable) filteredVideos);
                    intent.putExtra("position", adapterPosition);
                    context.startActivity(intent);
                }

            });
            // A long press starts the action mode when none is active, then toggles this row as a
            // tap in selection mode would.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The full refresh shows checkboxes on every row as selection begins.
                    if (actionMode == null) {
                        actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
                        notifyDataSetChanged();
                    }
                    selectionMode = true;
                    if (selectedItems.get(adapterPosition)) {

                        checkBox.setChecked(false);
                        view.setSelected(false);
                        selectedItems.delete(adapterPosition);
                        // Long-pressing the only selected row deselects it and ends the mode; the
                        // destroy callback handles the refresh.
                        if (selectedItems.size() == 0) {
                            actionMode.finish();
                            return true;
                        }
                    } else {

                        checkBox.setChecked(true);
                        view.setSelected(true);
                        selectedItems.put(adapterPosition, true);
                    }
                    actionMode.setTitle(String.format("%d selected", selectedItems.size()));

                    return true;
                }
            });
        }
    }
}

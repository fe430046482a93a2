/*
 * Shows a list of videos, with banner rows mixed in, in a RecyclerView and runs the file actions
 * users start from it. It keeps the full list and a name-filtered view of it. Long-pressing a row
 * starts a contextual action mode whose menu plays, deletes, locks, renames or summarises the rows
 * recorded in selectedItems. Tapping a row's extra icon records its index in the shared position
 * field, and every single-video handler in the options dialog reads that field. On API 30 and
 * above, deletes, renames and moves go through the FileActionListener; below that, files are
 * copied with FileChannel, renamed with File.renameTo and removed from MediaStore directly. Moves
 * into the private or recycle folder also add a HiddenVideo record to a Gson JSON list kept in
 * AppPreferences2.
 */
package app.folder.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;
import com.app.videoplayerapp.activity.VideoListActivity;
import com.app.videoplayerapp.activity.VideoPlayerActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each item's getItemType decides between a video row and an ad container row, and the same index
 * is used in displayedVideos for binding, clicks and selection.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * True picks the list layout with size and date views; false picks the tile layout, and
     * sizeView and dateView then stay null.
     */
    private final Boolean showDetails;
    /**
     * Shown unchanged as the date text of every row in details mode; a null value appears as the
     * text "null" through String.valueOf.
     */
    String extraLabel;
    /**
     * Used on API 30 and above in place of direct file access. After deleteFile, deleteFiles,
     * moveFiles and renameFile the adapter leaves its lists as they are, so any row update is up
     * to the implementation; after moveFile the adapter removes the row itself.
     */
    public interface FileActionListener {
        void deleteFile(File file);
        void renameFile(File file, File newFile);
        void moveFile(File sourceFile, File destinationDir);
        void moveFiles(List<File> sourceFiles);
        void deleteFiles(List<File> files);
    }
    public FileActionListener fileOperations;
    /**
     * Keys are indices into displayedVideos at the time of selection. They are read in ascending
     * key order through keyAt, and the whole array is cleared when the action mode ends.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * When true every bound row shows its checkbox in place of the extra icon; it is read only in
     * onBindViewHolder, so rows change only when they are rebound.
     */
    private boolean showCheckboxes = false;
    /**
     * Chooses between moving to the recycle folder and deleting outright in both delete dialogs;
     * their dismiss listeners set it back to false after each use.
     */
    private boolean inRecycleBin = false;
    /**
     * Set by a long click; while true, a plain click toggles selection instead of opening the
     * player.
     */
    private boolean selectionMode = false;
    private final List<VideoItem> videos;
    /**
     * Starts as the same list object as videos, and publishResults then replaces it with the
     * filter's result, which may be a new list.
     */
    private List<VideoItem> displayedVideos;
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Batch rename works only through File.renameTo, with no FileActionListener path, and
            // its menu entry is hidden on API 30 and above.
            mode.getMenuInflater().inflate(R.menu.context_menu, menu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                menu.findItem(R.id.rename_file).setVisible(false);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed, so it is not
            // redrawn.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.play:
                    playSelected();
                    return true;
                case R.id.delete:
                    // The message counts the selected entries, so with three rows selected it
                    // reads "3 videos will be deleted permanently from device."
                    final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                    dialog.setContentView(R.layout.dialog_delete_maximum_item);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    ((TextView) dialog.findViewById(R.id.txt2)).setText(selectedItems.size() + " videos will be deleted permanently from device.");
                    TextView textView = (TextView) dialog.findViewById(R.id.tvCancelTxt);
                    TextView textView2 = (TextView) dialog.findViewById(R.id.tvDeleteTxt);
                    textView.setOnClickListener(v -> dialog.cancel());
                    textView2.setOnClickListener(v -> confirmDelete(dialog, v));
                    // Resets the recycle flag on every dismissal, whether the user confirmed or
                    // cancelled, so the next delete dialog deletes by default.
                    dialog.setOnDismissListener(dialog1 -> inRecycleBin = false);
                    dialog.show();
                    return true;
                case R.id.rename_file:
                    renameSelected();
                    return true;
                case R.id.info_video:
                    showInfoDialog();
                    return true;
                case R.id.hide_videos:
                    // The lock dialog mirrors the delete dialog; its confirm button hands the
                    // selection to moveSelectedFiles(true) through confirmLock.
                    final Dialog dialog2 = new Dialog(activity, R.style.CustomDialog);
                    dialog2.setContentView(R.layout.dialog_lock_meximum_item);
                    dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog2.setCancelable(true);
                    ((TextView) dialog2.findViewById(R.id.txt1)).setText("Lock "+selectedItems.size() +  "video(s)?");
                    ((TextView) dialog2.findViewById(R.id.txt2)).setText("Videos will be moved in private folder. Only you can watch them.");
                    TextView cancelText = (TextView) dialog2.findViewById(R.id.tvCancelTxt);
                    TextView lockText = (TextView) dialog2.findViewById(R.id.tvLockTxt);

                    cancelText.setOnClickListener(v -> dialog2.cancel());
                    lockText.setOnClickListener(v -> confirmLock(dialog2, v));
                    dialog2.show();
                    return true;
                default:
                    return false;
            }
        }

        // The confirmation dialog is dismissed first because moveSelectedFiles shows its own
        // progress dialog.
        private void confirmLock(Dialog dialog, View v) {
            dialog.dismiss();
            moveSelectedFiles(true);
        }

        // The flag is read before dismiss, because the dismiss listener clears it; reversing the
        // two steps would always take the delete branch.
        private void confirmDelete(Dialog dialog, View v) {
            if (inRecycleBin)
                moveSelectedFiles(false);
            else deleteSelected();
            dialog.dismiss();
        }

        // Resets all selection state, so the next long click starts a new action mode; setting
        // actionMode to null is what the click handlers test to decide whether to start one.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            showCheckboxes = false;
            selectionMode = false;
            actionMode = null;
            selectedItems.clear();
        }
    };

    /**
     * Holds the inflated ad container; onBindViewHolder binds nothing into it.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * adapterPosition and bindPosition are both set to the bound adapter position in
     * onBindViewHolder; the click handlers use them to index displayedVideos and selectedItems.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView extraIcon;
        /**
         * sizeView and dateView are looked up only in details mode, so they are null for tile
         * rows.
         */
        TextView nameView, durationView, sizeView, dateView;
        final CheckBox checkBox;
        TextView newBadge;
        int adapterPosition, bindPosition;
        ImageView folderIcon;

        @SuppressLint("DefaultLocale")
        VideoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumb);
            extraIcon = v.findViewById(R.id.extra);
            nameView = v.findViewById(R.id.name);
            durationView = v.findViewById(R.id.duration);
            checkBox = v.findViewById(R.id.delete);
            newBadge = v.findViewById(R.id.txtNew);
            // folderIcon may be null when the inflated layout has no such view; onBindViewHolder
            // checks for that before setting it.
            folderIcon = v.findViewById(R.id.ivFolderSrc);

            if (showDetails) {
                sizeView = v.findViewById(R.id.size);
                dateView = v.findViewById(R.id.date);
            }

            v.setOnClickListener(new View.OnClickListener() {
                // Sends the row's path, the whole displayed list and the row index to the player,
                // then marks the video opened by display name so its new badge is hidden at the
                // next bind.
                private void openVideo() {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("videoPathFromList", displayedVideos.get(adapterPosition).getDATA());
                    // The player receives the listed videos, which bindPosition indexes, cast to
                    // Serializable. The list passed to the constructor must be Serializable, or
                    // the cast throws ClassCastException.
                    intent.putExtra("list", (Serializable) displayedVideos);
                    // The player receives the index into the list it was given, so "position" 4
                    // means the fifth entry of displayedVideos.
                    intent.putExtra("position", bindPosition);
                    activity.startActivity(intent);
                    AppPreferences2.getInstance(activity).setVideoOpened(activity, true, "" + displayedVideos.get(bindPosition).getDISPLAY_NAME());
                }

                @Override
                public void onClick(View view) {
                    // In selection mode a click toggles this row exactly as a long click does, and
                    // no video is opened.
                    if (selectionMode) {
                        // Starts the action mode only when none is running, and rebinds every row
                        // so all checkboxes appear.
                        if (actionMode == null) {
                            actionMode = ((AppCompatActivity) activity).startSupportActionMode(actionModeCallback);
                            notifyDataSetChanged();
                        }
                        showCheckboxes = true;
                        // Unselecting the last selected row ends the action mode, and
                        // onDestroyActionMode then clears every selection field, so the title
                        // update below is skipped.
                        if (selectedItems.get(adapterPosition)) {
                            checkBox.setChecked(false);
                            view.setSelected(false);
                            selectedItems.delete(adapterPosition);
                            if (selectedItems.size() == 0) {
                                actionMode.finish();
                                return;
                            }
                        } else {
                            checkBox.setChecked(true);
                            view.setSelected(true);
                            selectedItems.put(adapterPosition, true);
                        }
                        // The title shows the current count, for example "2 selected" after two
                        // rows are picked.
                        actionMode.setTitle(String.format("%d selected", selectedItems.size()));
                    } else {
                        // Outside selection mode the player opens only once AdsManager runs the
                        // callback; the cast requires the hosting activity to be a
                        // VideoListActivity, or it throws ClassCastException.
                        AdsManager.runAfterAd((VideoListActivity) activity, () -> {
                            openVideo();
                        });
                    }
                }
            });
            // Entering selection mode and toggling share the click handler's logic; returning true
            // consumes the event, so no plain click follows the long press.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    selectionMode = true;
                    if (actionMode == null) {
                        actionMode = ((AppCompatActivity) activity).startSupportActionMode(actionModeCallback);
                        notifyDataSetChanged();
                    }
                    showCheckboxes = true;
                    if (selectedItems.get(adapterPosition)) {
                        checkBox.setChecked(false);
                        view.setSelected(false);
                        selectedItems.delete(adapterPosition);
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

    /**
     * Works on the row whose options icon was tapped, through the position field. The name is
     * split at its last dot, so "clip.final.mp4" gives "clip.final" and ".mp4"; a name without a
     * dot makes lastIndexOf return -1 and substring throws StringIndexOutOfBoundsException.
     */
    private void showRenameDialog(View view) {
        File oldFileName=   new File(displayedVideos.get(position).getDATA());
        Log.e("file "," : "+oldFileName.getAbsoluteFile().getParent());
        Log.e("file "," : "+oldFileName.getName());

        String pathForFile=   oldFileName.getAbsoluteFile().getParent();
        String nameForFile=   oldFileName.getName();
        String FileShortName = nameForFile.substring(0, nameForFile.lastIndexOf("."));
        String FileExtension = nameForFile.substring(nameForFile.lastIndexOf("."));

        Log.e("Name : " + FileShortName , " : " + FileExtension);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog1);
        final View customLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_file_rename, null);

        TextView txtTitle = customLayout.findViewById(R.id.txtTitle);
        EditText edtName = customLayout.findViewById(R.id.edtName);
        TextView txtCancel = customLayout.findViewById(R.id.txtCancel);
        TextView txtSave = customLayout.findViewById(R.id.txtSave);


        builder.setView(customLayout);
        AlertDialog renameDialog = builder.create();

        // Only the name without the extension is editable; the original extension is appended
        // again on save.
        edtName.setText(FileShortName);
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only entry shows a toast and leaves the dialog open.
                if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(activity, "Enter file name", Toast.LENGTH_LONG).show();
                } else {
                    File oldFileName=   new File(pathForFile, nameForFile);
                    File newFileName=  new File(pathForFile,edtName.getText().toString().trim() +  FileExtension);
                    // On API 30 and above the listener performs the rename; the dialog closes at
                    // once and this row is not updated here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fileOperations.renameFile(oldFileName, newFileName);
                    renameDialog.dismiss();
                    }else {
                        // renameTo would replace a file of the new name. A refused or failed rename
                        // leaves the dialog open and the row as it was.
                        if (newFileName.exists() && !newFileName.equals(oldFileName) || !oldFileName.renameTo(newFileName)) {
                            Toast.makeText(activity, newFileName.exists() ? "Already Exists" : "Rename failed", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Both paths are scanned so the media index adds the new file and drops
                        // the entry for the old one.
                        Uri uri = Uri.fromFile(newFileName);
                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
                        activity.sendBroadcast(i);

                        Uri oldUri = Uri.fromFile(oldFileName);
                        Intent oldScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,oldUri);
                        activity.sendBroadcast(oldScan);

                        // The VideoItem objects are shared between videos and any filtered list,
                        // so updating the item here also updates the full list.
                        displayedVideos.get(position).setDATA(newFileName.toString());
                        displayedVideos.get(position).setDISPLAY_NAME(newFileName.getName());
                        notifyItemChanged(position);
                        // The dialog closes only when the ad step runs its callback.
                        AdsManager.runAfterAd((AppCompatActivity) activity, () -> {
                            renameDialog.dismiss();
                        });
                    }

                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameDialog.dismiss();
            }
        });

        renameDialog.show();
        // The options dialog is closed only after the rename dialog is showing.
        optionsDialog.dismiss();


    }

    /**
     * Keys come out in ascending order, so the queue follows list order and not the order in which
     * rows were tapped.
     */
    private void playSelected() {
        List<VideoItem> tmpVideoList = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            int id = selectedItems.keyAt(i);
            tmpVideoList.add(displayedVideos.get(id));
        }
        AdsManager.runAfterAd((AppCompatActivity) activity, () -> {
            playVideos(tmpVideoList);
        });

    }

    /**
     * Renames every selected file to one base name, adding a suffix for the second and later
     * files, then closes the hosting activity.
     */
    private void renameSelected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog1);
        final View customLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_file_rename, null);

        TextView txtTitle = customLayout.findViewById(R.id.txtTitle);
        EditText edtName = customLayout.findViewById(R.id.edtName);
        TextView txtCancel = customLayout.findViewById(R.id.txtCancel);
        TextView txtSave = customLayout.findViewById(R.id.txtSave);


        builder.setView(customLayout);
        AlertDialog renameDialog = builder.create();

        // The field starts with a fixed placeholder name instead of a selected file's name.
        edtName.setText("NewFilename");

        renameDialog.show();


        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                for (int i = 0; i < selectedItems.size(); i++) {
                    int id = selectedItems.keyAt(i);

                    File oldFileName=   new File(displayedVideos.get(id).getDATA());
                    Log.e("file "," : "+oldFileName.getAbsoluteFile().getParent());
                    Log.e("file "," : "+oldFileName.getName());

                    String pathForFile=   oldFileName.getAbsoluteFile().getParent();
                    String nameForFile=   oldFileName.getName();
                    String FileShortName = nameForFile.substring(0, nameForFile.lastIndexOf("."));
                    String FileExtension = nameForFile.substring(nameForFile.lastIndexOf("."));

                    Log.e("Name : " + FileShortName , " : " + FileExtension);

                    // The blank check runs inside the loop, so a blank entry shows one toast per
                    // selected file and renames nothing.
                    if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Enter file name", Toast.LENGTH_LONG).show();
                    } else {
                        File oldName = new File(pathForFile, nameForFile);
                        // With base "trip" and three selected files the names tried first are
                        // "trip", "trip_1" and "trip_2".
                        String newName = (i==0) ? edtName.getText().toString().trim() : edtName.getText().toString().trim() + "_" + i;
                        File newFile = null;
                        // The loop tries a name and, if a file with it exists, appends the index
                        // again; for index 1 the attempts are "trip_1", "trip_11", "trip_111"
                        // until one is free, and for index 0 they are "trip", "trip0", "trip00".
                        while (true) {
                            newFile = new File(pathForFile, newName + FileExtension);
                            newName = newName + i;
                            if (!newFile.exists()) {
                                break;
                            }
                        }
                        // The result of renameTo is not checked; both the new and the old path are
                        // passed to the scanner.
                        oldName.renameTo(newFile);
                        MediaScannerConnection.scanFile(activity, new String[]{newFile.toString(), oldName.toString()}, null, null);
                    }
                }
                // The list is not changed in place; the hosting activity is finished after the
                // batch, and the dialog is dismissed after that call.
                notifyDataSetChanged();
                activity.finish();
                renameDialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameDialog.dismiss();
            }
        });
    }

    /**
     * Null whenever no contextual action mode is running; onDestroyActionMode sets it back.
     */
    private ActionMode actionMode;
    private final Activity activity;
    /**
     * Built by showOptionsDialog and dismissed by each single-video handler, so it must exist
     * before any of them runs.
     */
    private Dialog optionsDialog;
    /**
     * Index into displayedVideos of the row whose options icon was last tapped; every single-video
     * action reads it.
     */
    private int position;

    /**
     * No copy is made: displayedVideos and videos begin as the same list object.
     */
    public VideoListAdapter(Activity a, List<VideoItem> v, FileActionListener opr, boolean show, String extraLabel) {
        activity = a;
        videos = v;
        fileOperations = opr;
        displayedVideos = videos;
        showDetails = show;
        this.extraLabel = extraLabel;
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering only the matching rows exist for
        // RecyclerView.
        return displayedVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only an item type exactly equal to "BANNER" (case-sensitive) gives type 1. Every other
        // type gives 0, and a null item type throws. The type is read from displayedVideos, like the row.
        if (displayedVideos.get(position).getItemType().equals("BANNER")) {
            return 1;
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the display name, so the query
                // "cat" keeps "My_Cat.mp4".
                String query = constraint.toString();
                // This runs on the filter thread, so the shown list is swapped only in publishResults.
                List<VideoItem> shownVideos;
                // An empty query returns the full list object itself, so clearing the filter shows
                // every video again.
                if (query.isEmpty()) {
                    shownVideos = videos;
                } else {
                    List<VideoItem> filteredVideoList = new ArrayList<>();
                    for (VideoItem videoItem : videos) {
                        if (videoItem.getDISPLAY_NAME().toLowerCase().contains(query.toLowerCase())) {
                            filteredVideoList.add(videoItem);
                        }
                    }
                    shownVideos = filteredVideoList;
                }
                FilterResults results = new FilterResults();
                results.values = shownVideos;
                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The swap and the rebind both run here on the main thread, in that order, so
                // RecyclerView never counts a list it has not been told about.
                displayedVideos = (List<VideoItem>) results.values;

                notifyDataSetChanged();
            }
        };
    }

    private int folderIconStyle;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Reads the theme's folder icon choice (default 1) on every bind, so a changed preference
        // shows up as rows are rebound.
        folderIconStyle = activity.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("pos", 1);
        // Ad rows are left as they are inflated; everything below applies to video rows only.
        if (getItemViewType(holder.getAdapterPosition()) == 1) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
        } else {
            ((VideoViewHolder) holder).bindPosition = holder.getAdapterPosition();
            ((VideoViewHolder) holder).adapterPosition = holder.getAdapterPosition();
            if (((VideoViewHolder) holder).folderIcon != null) {
                setFolderIcon(((VideoViewHolder) holder));
            }

            ((VideoViewHolder) holder).nameView.setTextColor(activity.getResources().getColor(R.color.white));
            ((VideoViewHolder) holder).nameView.setText(displayedVideos.get(holder.getAdapterPosition()).getDISPLAY_NAME());
            ((VideoViewHolder) holder).durationView.setText(displayedVideos.get(holder.getAdapterPosition()).getDURATION());
            // Details rows show the item's SIZE and RESOLUTION joined by " | ".
            if (showDetails) {
                ((VideoViewHolder) holder).sizeView.setTextColor(activity.getResources().getColor(R.color.white));
                ((VideoViewHolder) holder).dateView.setTextColor(activity.getResources().getColor(R.color.white));
                ((VideoViewHolder) holder).sizeView.setText(String.format("%s", displayedVideos.get(holder.getAdapterPosition()).getSIZE()+" | "+displayedVideos.get(holder.getAdapterPosition()).getRESOLUTION()));
                ((VideoViewHolder) holder).dateView.setText(String.valueOf(extraLabel));
            }
            // Glide loads the thumbnail from the file path into the row's image view.
            Glide.with(activity).load(displayedVideos.get(holder.getAdapterPosition()).getDATA()).into(((VideoViewHolder) holder).thumbnail);

            // Checkbox and extra icon swap places, so while selecting, the options icon cannot be
            // tapped.
            if (showCheckboxes) {
                ((VideoViewHolder) holder).extraIcon.setVisibility(View.INVISIBLE);
                ((VideoViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).extraIcon.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).checkBox.setVisibility(View.INVISIBLE);
            }
            // Rows are recycled, so each bind restores the checked and selected state from
            // selectedItems.
            if (selectedItems.get(holder.getAdapterPosition())) {
                ((VideoViewHolder) holder).itemView.setSelected(true);
                ((VideoViewHolder) holder).checkBox.setChecked(true);
            } else {
                ((VideoViewHolder) holder).itemView.setSelected(false);
                ((VideoViewHolder) holder).checkBox.setChecked(false);
            }

            TextView newBadge = ((VideoViewHolder) holder).newBadge;
            // The badge key is the display name, so two videos with the same name share one opened
            // flag.
            if (AppPreferences2.getInstance(activity).isVideoOpened(activity, "" +displayedVideos.get(holder.getAdapterPosition()).getDISPLAY_NAME())) {
                newBadge.setVisibility(View.GONE);
            } else {
                newBadge.setVisibility(View.VISIBLE);
            }
            ((VideoViewHolder) holder).extraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoListAdapter.this.position = holder.getAdapterPosition();
                    showOptionsDialog();
                    optionsDialog.show();
                }
            });
        }
    }

    /**
     * Values 2 to 5 pick their own icon; 1 and any other value pick the first icon.
     */
    private void setFolderIcon(VideoViewHolder holder) {
        if (folderIconStyle == 2) {
            holder.folderIcon.setImageResource(R.drawable.ic_mini_folder_2);
        } else if (folderIconStyle == 3) {
            holder.folderIcon.setImageResource(R.drawable.ic_mini_folder_3);
        } else if (folderIconStyle == 4) {
            holder.folderIcon.setImageResource(R.drawable.ic_mini_folder_4);
        } else if (folderIconStyle == 5) {
            holder.folderIcon.setImageResource(R.drawable.ic_mini_folder_5);
        } else {
            holder.folderIcon.setImageResource(R.drawable.ic_mini_folder_1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(activity).inflate(showDetails ? R.layout.video_list : R.layout.video_tile, parent, false);
            return new VideoViewHolder(v);
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.native_express_native_ad_container, parent, false);
        return new AdViewHolder(itemView);
    }

    /**
     * Moves the selection into the private folder (isHide) or the recycle folder. Each file's
     * original parent folder and its name in the target folder are recorded in the matching JSON
     * list in preferences. The work runs on a new single-thread executor, and UI updates return through a
     * main-looper handler.
     */
    private void moveSelectedFiles(boolean isHide) {
        // A new single-thread executor and a main-looper handler are made per call; the file work
        // runs on the executor, and list and UI changes go through the handler.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Please wait");
        // The same "Hiding videos..." text is shown whether the target is the private or the
        // recycle list.
        progressDialog.setMessage("Hiding videos...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Background work here

                String fileList;
                if (isHide)
                    fileList = AppPreferences2.getInstance(activity).getPrivateList();
                else fileList = AppPreferences2.getInstance(activity).getRecycleList();
                List<HiddenVideo> videoList;
                // An empty preference string means no list has been saved yet; otherwise Gson
                // reads it back as an ArrayList of HiddenVideo.
                if (!fileList.equalsIgnoreCase("")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<HiddenVideo>>() {
                    }.getType();
                    videoList = gson.fromJson(fileList, type);
                } else videoList = new ArrayList<>();
                // On API 30 and above, each selected file is recorded and all of them go to the
                // listener in one moveFiles call; the lists here are not changed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<File> files = new ArrayList<>();

                    for (int i = 0; i < selectedItems.size(); i++) {
                        int id = selectedItems.keyAt(i);

                        File file = new File(displayedVideos.get(id).getDATA());
                        files.add(file);
                        // The activity moves the files into the private folder through moveFile.
                        File folder = new File(String.valueOf(activity.getExternalFilesDir(activity.getResources().getString(R.string.private_folder_name))));


                        Gson gson = new Gson();
                        // freeFile gives the name the file will have in the folder, so the record
                        // holds the original parent folder and that name.
                        videoList.add(new HiddenVideo(file.getParent(), FolderListAdapter.freeFile(folder, file.getName()).getName()));

                        // The whole list is saved again after each file, so a save that stops
                        // partway still holds the records made so far.
                        if (isHide)
                            AppPreferences2.getInstance(activity).setPrivateList(gson.toJson(videoList));
                        else AppPreferences2.getInstance(activity).setRecycleList(gson.toJson(videoList));
                    }
                    fileOperations.moveFiles(files);
                } else {
                    // Below API 30 the adapter copies each file itself and picks the private or
                    // recycle folder from isHide.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        int id = selectedItems.keyAt(i);

                        File folder = isHide ? new File(String.valueOf(activity.getExternalFilesDir(activity.getResources().getString(R.string.private_folder_name)))) :
                                new File(String.valueOf(activity.getExternalFilesDir(activity.getResources().getString(R.string.recycler_folder_name))));
                        File video = new File(displayedVideos.get(id).getDATA());


                        Gson gson = new Gson();
                        // The record is saved before the copy is tried.
                        videoList.add(new HiddenVideo(video.getParent(), FolderListAdapter.freeFile(folder, video.getName()).getName()));

                        if (isHide)
                            AppPreferences2.getInstance(activity).setPrivateList(gson.toJson(videoList));
                        else AppPreferences2.getInstance(activity).setRecycleList(gson.toJson(videoList));

                        // A failed copy keeps the video's MediaStore entry, and its row stays
                        // unselected for the removal below.
                        try {
                            moveFile(video, folder);
                        } catch (Exception e) {
                            e.printStackTrace();
                            selectedItems.put(id, false);
                            continue;
                        }
                        // The MediaStore row is matched on its DATA path; after a copy the source
                        // is already gone, and the second delete runs only if the file is still on
                        // disk.
                        String deletePath = video.getAbsolutePath();
                        String[] retCols = {deletePath};
                        ContentResolver cr = activity.getContentResolver();
                        Uri externalUri = MediaStore.Files.getContentUri("external");
                        cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
                        if (video.exists())
                            cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
                    }

                    // Removing from the highest index down keeps the lower selected indices
                    // pointing at the same items. The lists are bound, so this runs on the main thread.
                    handler.post(() -> {
                        for (int x = displayedVideos.size(); x > -1; x--) {
                            if (selectedItems.get(x)) videos.remove(displayedVideos.remove(x));
                        }
                    });
                    // The ad step is given an empty action, so nothing follows it.
                    AdsManager.runAfterAd((AppCompatActivity) activity, () -> {

                    });
                }
                // Posted to the same main-looper handler after the removal, so on the pre-API 30
                // path the rebind sees the shortened list; finishing the action mode then clears
                // the selection.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        progressDialog.dismiss();
                        actionMode.finish();
                    }
                });
            }
        });
    }

    /**
     * On API 30 and above, the selected files go to the listener's deleteFiles and the lists are
     * left as they are; below that, each MediaStore row is deleted by path and the rows are
     * removed here.
     */
    private void deleteSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<File> files = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                int id = selectedItems.keyAt(i);
                files.add(new File(displayedVideos.get(id).getDATA()));
            }
            fileOperations.deleteFiles(files);
        } else {
            for (int i = 0; i < selectedItems.size(); i++) {
                int id = selectedItems.keyAt(i);
                File video = new File(displayedVideos.get(id).getDATA());
                String deletePath = video.getAbsolutePath();
                String[] retCols = {deletePath};
                ContentResolver cr = activity.getContentResolver();
                Uri externalUri = MediaStore.Files.getContentUri("external");
                cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
                if (video.exists())
                    cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
            }
            // Walking from the top index down keeps the lower selected indices pointing at the
            // same items while earlier ones are removed.
            for (int x = displayedVideos.size(); x > -1; x--) {
                if (selectedItems.get(x)) videos.remove(displayedVideos.remove(x));
            }
        }

        // Rebinding all rows and finishing the action mode run on both API paths, and finishing
        // clears selectedItems.
        notifyDataSetChanged();
        actionMode.finish();
    }

    /**
     * The parameter hides the field of the same name; the given list is played from index 0 and
     * the action mode then ends.
     */
    private void playVideos(List<VideoItem> videos) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The list from playSelected is an ArrayList, so the cast to Serializable holds.
        intent.putExtra("list", (Serializable) videos);
        intent.putExtra("position", 0);
        activity.startActivity(intent);
        actionMode.finish();
    }

    /***  Overflow options dialog  ***/

    private void dismissOptions(View view) {
        optionsDialog.dismiss();
    }

    /**
     * Handles the delete dialog's confirm button for the row in the position field, either moving
     * it to the recycle folder or deleting it, according to inRecycleBin.
     */
    private void deleteSingleVideo(final Dialog dialog, View view) {


        if (inRecycleBin) {
            String fileList = AppPreferences2.getInstance(activity).getRecycleList();
            List<HiddenVideo> videoList;
            if (!fileList.equalsIgnoreCase("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<HiddenVideo>>() {
                }.getType();

                videoList = gson.fromJson(fileList, type);
            } else {
                videoList = new ArrayList<>();
            }


            File folder = new File(String.valueOf(activity.getExternalFilesDir(activity.getResources().getString(R.string.recycler_folder_name))));
            File video = new File(displayedVideos.get(position).getDATA());


            Gson gson = new Gson();
            // Unlike the lock path, the record stores the display name and not a freeFile name.
            videoList.add(new HiddenVideo(video.getParent(), displayedVideos.get(position).getDISPLAY_NAME()));

            AppPreferences2.getInstance(activity).setRecycleList(gson.toJson(videoList));

            // An exception from the copy is only printed, and the steps below still run.
            try {
                moveFile(video, folder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String deletePath = video.getAbsolutePath();
            String[] retCols = {deletePath};
            ContentResolver cr = activity.getContentResolver();
            Uri externalUri = MediaStore.Files.getContentUri("external");
            cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
            if (video.exists())
                cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
            // The item leaves both lists, so it stays gone when the filter is cleared.
            videos.remove(displayedVideos.remove(position));
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their cached positions match their new
            // indices.
            notifyItemRangeChanged(position, displayedVideos.size());
        } else {
            //Delete video using the given path
            File video = new File(displayedVideos.get(position).getDATA());
            // On API 30 and above the listener deletes the file and the row stays in the list
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                fileOperations.deleteFile(video);
            else {
                String deletePath = video.getAbsolutePath();
                String[] retCols = {deletePath};
                ContentResolver cr = activity.getContentResolver();
                Uri externalUri = MediaStore.Files.getContentUri("external");
                cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
                if (video.exists())
                    cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);

                videos.remove(displayedVideos.remove(position));
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, displayedVideos.size());
                // Shows the ad step with an empty action after the row is removed.
                AdsManager.runAfterAd((AppCompatActivity) activity, () -> {

                });
            }
        }
        // The dismissal also fires the dismiss listener, which sets inRecycleBin back to false.
        dialog.dismiss();
    }

    /**
     * Single-video delete confirmation; the confirm button runs deleteSingleVideo, and any
     * dismissal clears the recycle flag.
     */
    private void showDeleteDialog(View view) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_delete_item);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        TextView textView = dialog.findViewById(R.id.tvCancelTxt);
        TextView textView2 = dialog.findViewById(R.id.tvDeleteTxt);
        textView.setOnClickListener(v -> dialog.cancel());
        textView2.setOnClickListener(v -> deleteSingleVideo(dialog, v));
        dialog.setOnDismissListener(dialog1 -> inRecycleBin = false);
        optionsDialog.dismiss();
        dialog.show();
    }

    /**
     * The properties dialog is cancelled only when the ad step runs its callback.
     */
    private void dismissAfterAd(final Dialog dialog, View view) {
        AdsManager.runAfterAd((AppCompatActivity) activity, () -> {
            dialog.cancel();
        });
    }

    /**
     * Fills the properties layout from the item in the position field, with its full path as the
     * location.
     */
    private void showVideoProperties(View view) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.properties_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.name)).setText(displayedVideos.get(position).getDISPLAY_NAME());
        ((TextView) dialog.findViewById(R.id.duration)).setText(displayedVideos.get(position).getDURATION());
        ((TextView) dialog.findViewById(R.id.fsize)).setText(displayedVideos.get(position).getSIZE());
        ((TextView) dialog.findViewById(R.id.location)).setText(displayedVideos.get(position).getDATA());
        ((TextView) dialog.findViewById(R.id.date)).setText(displayedVideos.get(position).getDATE());
        ((LinearLayout) dialog.findViewById(R.id.tvOkTxt)).setOnClickListener(v -> dismissAfterAd(dialog, v));
        dialog.show();
        optionsDialog.dismiss();
    }

    /**
     * Records the video in the private list, then moves it into the private folder, with API 30+
     * delegating the move to fileOperations. The row is removed in both cases, unless the copy
     * here fails.
     */
    private void moveToPrivateFolder(final Dialog dialog, View view) {
        // An empty preference string starts a new private list; otherwise the saved JSON is read
        // back as HiddenVideo entries.
        String fileList = AppPreferences2.getInstance(activity).getPrivateList();
        List<HiddenVideo> videoList;
        if (!fileList.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<HiddenVideo>>() {
            }.getType();

            videoList = gson.fromJson(fileList, type);
        } else {
            videoList = new ArrayList<>();
        }

        File folder = new File(String.valueOf(activity.getExternalFilesDir(activity.getResources().getString(R.string.private_folder_name))));
        File video = new File(displayedVideos.get(position).getDATA());


        Gson gson = new Gson();
        // The name is the one moveFile gives the file in the private folder.
        videoList.add(new HiddenVideo(video.getParent(), FolderListAdapter.freeFile(folder, video.getName()).getName()));

        AppPreferences2.getInstance(activity).setPrivateList(gson.toJson(videoList));

        //Delete video using the given path
        String deletePath = video.getAbsolutePath();
        String[] retCols = {deletePath};
        ContentResolver cr = activity.getContentResolver();
        Uri externalUri = MediaStore.Files.getContentUri("external");


        // On API 30 and above the listener moves the file; the row is still removed below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            fileOperations.moveFile(video, folder);
        else {
            try {
                moveFile(video, folder);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy keeps the original, its MediaStore entry and its row.
                dialog.dismiss();
                return;
            }
            // The source is deleted again after the copy, then its MediaStore row is removed by
            // path, with a second delete only if the file still exists.
            video.delete();
            cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
            if (video.exists())
                cr.delete(externalUri, MediaStore.MediaColumns.DATA + "=?", retCols);
            AdsManager.runAfterAd((AppCompatActivity) activity, () -> {

            });
        }
        // The item leaves both lists, so it does not come back when the filter is cleared.
        videos.remove(displayedVideos.remove(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, displayedVideos.size());
        dialog.dismiss();
    }

    /**
     * Single-video lock confirmation; the lock button runs moveToPrivateFolder for the row in the
     * position field.
     */
    private void showLockDialog(View view) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_lock_item);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        TextView textView = dialog.findViewById(R.id.tvCancelTxt);
        TextView textView2 = dialog.findViewById(R.id.tvLockTxt);
        textView.setOnClickListener(v -> dialog.cancel());
        textView2.setOnClickListener(v -> moveToPrivateFolder(dialog, v));
        optionsDialog.dismiss();
        dialog.show();
    }

    /**
     * Shares the row's file through FileProvider with read permission granted to the receiver. The
     * authority is the package name plus ".provider"; any exception, such as a path outside the
     * provider's roots, is only logged.
     */
    private void shareVideo(View view) {
        try {
            Uri ctxUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(displayedVideos.get(position).getDATA()));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, ctxUri);
            share.putExtra(Intent.EXTRA_TEXT, displayedVideos.get(position).getDISPLAY_NAME());
            share.putExtra(Intent.EXTRA_SUBJECT, displayedVideos.get(position).getDISPLAY_NAME());
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, "Share Video"));
        } catch (Exception err) {
            Log.e("kjfdkjkjfd", "onMenuItemClick: " + err.getMessage());
        }
    }

    /**
     * Copies sourceFile into destDir under the same name, or under FolderListAdapter.freeFile's name when a file
     * there has it, deletes the source, then asks the media scanner to index the copy.
     */
    public void moveFile(File sourceFile, File destDir) throws IOException {
        File newFile = FolderListAdapter.freeFile(destDir, sourceFile.getName());
        Log.e("ffdff", "moveFile: " + sourceFile.getAbsolutePath());
        Log.e("ffdff", "moveFile: " + destDir.getAbsolutePath());
        FileChannel source = null;
        FileChannel destination = null;
        try {
            // Opening the output stream creates the target file, or empties one that already has
            // that name.
            destination = new FileOutputStream(newFile).getChannel();
            source = new FileInputStream(sourceFile).getChannel();
            // transferTo may copy fewer bytes than asked, so it is repeated until the whole file is copied.
            for (long copied = 0; copied < source.size(); ) {
                copied += source.transferTo(copied, source.size() - copied, destination);
            }
            // The source channel is closed before the delete; the finally block closes it again,
            // which has no effect on a closed channel.
            source.close();
            // The source is deleted only after the whole file is copied without throwing.
            sourceFile.delete();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        // Reached only when the copy did not throw, so destination is set here; closing it a
        // second time has no effect.
        destination.close();

        // The scan broadcast lets the media index pick up the copy at its new path.
        Uri uri = Uri.fromFile(newFile);
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(i);
    }


    /**
     * Turns a byte count given as a string into KB, MB or GB, with two decimals rounded down. For
     * example "1572864" gives 1536 KB, which is not under 1024, so it becomes "1.5 MB"; "512"
     * gives "0.5 KB", and a non-numeric string throws NumberFormatException.
     */
    private String formatSize(String size) {
        String hrSize = null;

        double k = Double.parseDouble(size) / 1024.0;
        double m = ((Double.parseDouble(size) / 1024.0) / 1024.0);
        double g = (((Double.parseDouble(size) / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat dec = new DecimalFormat("#.##");
        dec.setRoundingMode(RoundingMode.FLOOR);

        if (k < 1024) {
            hrSize = dec.format(k).concat(" KB");
        } else if (m < 1024) {
            hrSize = dec.format(m).concat(" MB");
        } else {
            hrSize = dec.format(g).concat(" GB");
        }

        return hrSize;
    }


    /**
     * Summarises the selection: every name on its own line, the total size, the summed duration
     * and the date of the lowest selected index; the location shows fixed text.
     */
    public void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        LayoutInflater inflater = LayoutInflater.from(activity);
        builder.setTitle("Properties");
        View view = inflater.inflate(R.layout.properties_dialog, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView dur = (TextView) view.findViewById(R.id.duration);
        TextView size = (TextView) view.findViewById(R.id.fsize);
        TextView location = (TextView) view.findViewById(R.id.location);
        TextView date = (TextView) view.findViewById(R.id.date);

        location.setText("/storage/emulated/0/...");
        date.setText(displayedVideos.get(selectedItems.keyAt(0)).getDATE());


        long num = 0;
        long totalSize = 0;
        String time = "";
        StringBuilder sb = new StringBuilder();
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        // One retriever reads every selected file. A file without a duration entry adds nothing to
        // the total.
        for (int i = 0; i < selectedItems.size(); i++) {
            int listPos = selectedItems.keyAt(i);
            sb.append(displayedVideos.get(listPos).getDISPLAY_NAME());
            sb.append('\n');
            File file = new File(displayedVideos.get(listPos).getDATA());
            long length = file.length();
            totalSize = totalSize + (length);
            // Each file is opened by a file URI on the same retriever, which replaces the previous
            // source.
            metaRetriver.setDataSource(activity, Uri.fromFile(file));
            String duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null)
                num = num + Long.parseLong(duration);
        }

        // Totals over 60000 ms show whole minutes rounded down, so 150000 ms reads "2min"; exactly
        // 60000 ms reads "60s".
        if (num > 60000) {
            time = (((num / 1000) / 60) + "min");
        } else {
            time = ((num / 1000) + "s");
        }


        try {

            // release is declared to throw IOException on newer API levels; any such failure is
            // rethrown unchecked.
            metaRetriver.release();
        } catch (IOException e) {

            throw new RuntimeException(e);
        }

        name.setText(sb.toString());
        // The byte total is formatted as text, for example 3 files of 1 MB each give "3 MB".
        size.setText(formatSize(String.valueOf(totalSize)));
        dur.setText(time);


        builder.setView(view)

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK ends the action mode; the dismiss listener that follows then finds
                        // actionMode null and does nothing more.
                        actionMode.finish();
                    }
                });

        // Any other dismissal also ends the action mode, unless it already ended and
        // onDestroyActionMode set the field to null.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (actionMode != null)
                    actionMode.finish();
            }
        });

        builder.show();

    }

    /**
     * Builds a new options dialog for each tap but does not show it; the caller shows it. Each
     * entry calls a single-video handler that reads the position field, and most of them close
     * this dialog.
     */
    public void showOptionsDialog() {
        optionsDialog = new Dialog(activity, R.style.CustomDialog);
        optionsDialog.setContentView(R.layout.dialog_video);
        ImageView ivCloseDialog = (ImageView) optionsDialog.findViewById(R.id.ivCloseDialog);
        LinearLayout laPrivateFolder = (LinearLayout) optionsDialog.findViewById(R.id.layPrivateFolder);
        LinearLayout laShare = (LinearLayout) optionsDialog.findViewById(R.id.layShare);
        LinearLayout laRename = (LinearLayout) optionsDialog.findViewById(R.id.layRename);
        LinearLayout laDelete = (LinearLayout) optionsDialog.findViewById(R.id.layDelete);
        LinearLayout laDetails = (LinearLayout) optionsDialog.findViewById(R.id.layInformation);
        ivCloseDialog.setOnClickListener(v -> dismissOptions(v));
        laPrivateFolder.setOnClickListener(v -> showLockDialog(v));
        laShare.setOnClickListener(v -> shareVideo(v));
        laRename.setOnClickListener(v -> showRenameDialog(v));
        laDelete.setOnClickListener(v -> showDeleteDialog(v));
        laDetails.setOnClickListener(v -> showVideoProperties(v));
        optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}

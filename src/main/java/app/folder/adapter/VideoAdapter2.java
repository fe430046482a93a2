/*
 * Shows a list of video files as rows with a thumbnail and a name, and runs the actions offered
 * for one row. Tapping a thumbnail plays that video through an ad callback. The row's more button
 * records the row in selectedIndex and opens moreDialog, whose entries lock, share, rename, delete
 * or describe that video. Every action reads the shared selectedIndex and dismisses the shared
 * moreDialog, so moreDialog must be built before any action runs. On Android 11 and later, file
 * changes go to the FileOperations callback; on older versions the adapter changes the files and
 * the MediaStore index itself, then updates videoList.
 */
package app.folder.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.app.videoplayerapp.activity.MyCreationActivity;
import com.app.videoplayerapp.activity.VideoPlayerActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.bumptech.glide.Glide;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list reference it is given, so removals and renames made here also change the caller's
 * list.
 */
public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.VideoViewHolder> implements View.OnClickListener {
    ArrayList<VideoItem> videoList;
    Context context;
    private Drawable placeholder;
    /**
     * Static and overwritten on every bind, so it holds the index of the row bound last, shared by
     * all adapter instances.
     */
    public static int position = 0;
    /**
     * Only used inside onBindViewHolder, for the item being bound at that moment.
     */
    private VideoItem selectedVideo;
    Activity activity;
    /**
     * Used only when SDK_INT is at least R (API 30, Android 11), for delete, rename and move.
     */
    public FileOperations fileOperations;

    public VideoAdapter2(Activity activity, Context context, ArrayList<VideoItem> videoList, FileOperations fileOperations) {
        this.activity = activity;
        this.context = context;
        this.videoList = videoList;
        this.fileOperations = fileOperations;
    }

    /**
     * The context is cast to MyCreationActivity, so this adapter must be built with that activity
     * as its context or a tap throws ClassCastException. Playback runs only from the callback
     * handed to AdsManager.
     */
    private void openVideo(int position, View view) {

        AdsManager.showAd((MyCreationActivity) context, () -> {
            playVideo(position);
        });
    }

    /**
     * Passes the tapped file path, the whole list and its index, so the player can move through
     * the list. The list goes in as a Serializable extra, so VideoItem must be serializable when
     * the intent is sent.
     */
    private void playVideo(int position) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("videoPathFromList", videoList.get(position).getDATA());
        intent.putExtra("list", videoList);
        intent.putExtra("position", position);
        context.startActivity(intent);

        // Appending "" turns a null display name into the text "null" instead of passing null.
        AppPreferences2.getInstance(context).addRecentVideo(context, true, videoList.get(position).getDISPLAY_NAME() + "");
    }

    /**
     * Built fresh by each showVideoDialog call and stays null until the first more-button tap.
     */
    private Dialog moreDialog;

    /**
     * Builds and wires the action dialog but does not show it; the more-button listener calls show
     * afterwards.
     */
    public void showVideoDialog() {
        moreDialog = new Dialog(context, R.style.CustomDialog);
        moreDialog.setContentView(R.layout.dialog_video);
        ImageView ivCloseDialog = moreDialog.findViewById(R.id.ivCloseDialog);
        LinearLayout layPrivateFolder = moreDialog.findViewById(R.id.layPrivateFolder);
        LinearLayout layShare = moreDialog.findViewById(R.id.layShare);
        LinearLayout layRename = moreDialog.findViewById(R.id.layRename);
        LinearLayout layDelete = moreDialog.findViewById(R.id.layDelete);
        LinearLayout layInformation = moreDialog.findViewById(R.id.layInformation);

        ivCloseDialog.setOnClickListener((view) -> {
            closeMoreDialog(view);
        });

        layPrivateFolder.setOnClickListener((view) -> {
            showLockDialog(view);
        });

        layShare.setOnClickListener((view) -> {
            shareVideo(view);
        });

        layRename.setOnClickListener((view) -> {
            showRenameDialog(view);
        });

        layDelete.setOnClickListener((view) -> {
            showDeleteDialog(view);
        });

        layInformation.setOnClickListener((view) -> {
            showProperties(view);
        });

        // Drops the window's default background so only the inflated layout is drawn.
        moreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Set by the more button just before moreDialog opens; every action uses it to find its item
     * in videoList.
     */
    private int selectedIndex;

    /**
     * The confirmation replaces the action dialog, which is dismissed before the new one is shown.
     */
    private void showLockDialog(View view) {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_lock_item);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        TextView tvCancelTxt = dialog.findViewById(R.id.tvCancelTxt);
        TextView tvLockTxt = dialog.findViewById(R.id.tvLockTxt);

        tvCancelTxt.setOnClickListener((view1) -> {
            dialog.cancel();
        });

        tvLockTxt.setOnClickListener((v) -> {
            lockVideo(dialog, v);
        });

        moreDialog.dismiss();
        dialog.show();
    }

    private void showDeleteDialog(View view) {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_delete_item);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        TextView tvCancelTxt = dialog.findViewById(R.id.tvCancelTxt);
        TextView tvDeleteTxt = dialog.findViewById(R.id.tvDeleteTxt);

        tvCancelTxt.setOnClickListener((view1) -> {
            dialog.cancel();
        });

        tvDeleteTxt.setOnClickListener((v) -> {
            deleteVideo(dialog, v);
        });
        // Runs whenever the dialog closes, whether by cancel, by delete or by touching outside, so
        // recycleMode never carries over to the next delete.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recycleMode = false;
            }
        });
        moreDialog.dismiss();
        dialog.show();
    }


    /**
     * Chooses whether deleteVideo moves the file into the recycle folder or removes it outright.
     */
    private boolean recycleMode = false;

    private void deleteVideo(Dialog dialog, View view) {
        if (recycleMode) {

            // An empty string means no recycle list has been stored yet. A null here would throw
            // on equalsIgnoreCase.
            String json = AppPreferences2.getInstance(context).getRecycledVideos();
            List<HiddenVideo> hiddenVideos;
            if (!json.equalsIgnoreCase("")) {
                Gson gson = new Gson();
                hiddenVideos = gson.fromJson(json, new TypeToken<ArrayList<HiddenVideo>>() {
                }.getType());
            } else hiddenVideos = new ArrayList<>();

            // App-specific external directory whose name comes from a string resource.
            File videoFolder = new File(String.valueOf(context.getExternalFilesDir(context.getResources().getString(R.string.recycler_folder_name))));
            File videoFile = new File(videoList.get(selectedIndex).getDATA());
            Gson gson = new Gson();
            // The original folder and display name are saved before the move, so the entry is
            // stored even if moveFile then throws.
            hiddenVideos.add(new HiddenVideo(videoFile.getParent(), videoList.get(selectedIndex).getDISPLAY_NAME()));
            AppPreferences2.getInstance(context).setRecycledVideos(gson.toJson(hiddenVideos));

            try {

                moveFile(videoFile, videoFolder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] deleteCommands = {videoFile.getAbsolutePath()};
            ContentResolver contentResolver = context.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            // Removes the MediaStore row whose DATA column equals the absolute path. A second
            // attempt is made only while the file is still on disk.
            contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", deleteCommands);
            if (videoFile.exists()) {
                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", deleteCommands);
            }

            // notifyItemRangeChanged rebinds the rows after the removed one, so their click
            // lambdas pick up the shifted indexes.
            videoList.remove(selectedIndex);
            notifyItemRemoved(selectedIndex);
            notifyItemRangeChanged(selectedIndex, videoList.size());
        } else {
            File videoFile = new File(videoList.get(selectedIndex).getDATA());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later this branch neither removes the item from videoList nor
                // notifies the adapter.
                fileOperations.deleteFile(videoFile);
            } else {
                String[] deleteCommands = {videoFile.getAbsolutePath()};
                ContentResolver contentResolver = context.getContentResolver();
                Uri filesUri = MediaStore.Files.getContentUri("external");
                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", deleteCommands);
                if (videoFile.exists()) {
                    contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", deleteCommands);
                }
                videoList.remove(selectedIndex);
                notifyItemRemoved(selectedIndex);
                notifyItemRangeChanged(selectedIndex, videoList.size());
            }
        }
        dialog.dismiss();
    }

    /**
     * Splits the name at its last dot, so "clip.v1.mp4" gives "clip.v1" and ".mp4". The name must
     * contain a dot, or substring with -1 throws StringIndexOutOfBoundsException.
     */
    private void showRenameDialog(View view) {
        File file = new File(videoList.get(selectedIndex).getDATA());
        Log.e("file ", " : " + file.getAbsoluteFile().getParent());
        Log.e("file ", " : " + file.getName());
        String parent = file.getAbsoluteFile().getParent();
        String fileName = file.getName();
        String nameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
        String extension = fileName.substring(fileName.lastIndexOf("."));
        Log.e("Name : " + nameWithoutExtension, " : " + extension);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog1);
        View fileRename = LayoutInflater.from(context).inflate(R.layout.dialog_file_rename, null);
        TextView txtTitle = fileRename.findViewById(R.id.txtTitle);
        EditText edtName = fileRename.findViewById(R.id.edtName);
        TextView txtCancel = fileRename.findViewById(R.id.txtCancel);
        TextView txtSave = fileRename.findViewById(R.id.txtSave);
        builder.setView(fileRename);
        AlertDialog dialog = builder.create();

        edtName.setText(nameWithoutExtension);

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name only shows a toast and leaves the dialog open.
                if (edtName.getText().toString().trim().equalsIgnoreCase(""))
                    Toast.makeText(context, "Enter file name", Toast.LENGTH_LONG).show();
                else {
                    File fileToRename = new File(parent, fileName);
                    // The typed text is trimmed and the old extension is kept, so typing "  trip "
                    // for "clip.mp4" gives "trip.mp4" in the same folder.
                    File renamedFile = new File(parent, edtName.getText().toString().trim() + extension);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        fileOperations.renameFile(fileToRename, renamedFile);
                    } else {
                        // renameTo would replace a file of the new name. A refused or failed
                        // rename leaves the dialog open and the row as it was.
                        if (renamedFile.exists() && !renamedFile.equals(fileToRename) || !fileToRename.renameTo(renamedFile)) {
                            Toast.makeText(context, renamedFile.exists() ? "Already Exists" : "Rename failed", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Uri uri = Uri.fromFile(renamedFile);
                        // Both paths are scanned, the new one so the media index adds it and the
                        // old one so its entry is updated.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        context.sendBroadcast(intent);

                        uri = Uri.fromFile(fileToRename);
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        context.sendBroadcast(intent);
                        // Updates the item in place, then notifyItemChanged rebinds only that row.
                        videoList.get(selectedIndex).setDATA(renamedFile.toString());
                        videoList.get(selectedIndex).setDISPLAY_NAME(renamedFile.getName());
                        notifyItemChanged(selectedIndex);
                    }
                    // On Android 11 and later both dialogs close as soon as the callback is
                    // called.
                    dialog.dismiss();
                    moreDialog.dismiss();
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        moreDialog.dismiss();
        dialog.show();
    }

    private void shareVideo(View view) {
        try {
            // The authority must match a FileProvider declared in the manifest, and its paths must
            // cover this file. Otherwise getUriForFile throws, and the catch below only logs the
            // error.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    new File(videoList.get(selectedIndex).getDATA()));

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, videoList.get(selectedIndex).getDISPLAY_NAME());
            intent.putExtra(Intent.EXTRA_SUBJECT, videoList.get(selectedIndex).getDISPLAY_NAME());

            // Lets the app chosen in the share sheet read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share Video"));

        } catch (Exception e) {
            Log.e("kjfdkjkjfd", "onMenuItemClick: " + e.getMessage());
        }
        // Runs after success or failure, so the action dialog always closes.
        moreDialog.dismiss();
    }

    /**
     * Shows the raw stored values; duration, size and date go through String.valueOf with no
     * formatting.
     */
    private void showProperties(View view) {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.properties_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);

        TextView tvname = dialog.findViewById(R.id.name);
        tvname.setText(videoList.get(selectedIndex).getDISPLAY_NAME());
        TextView tvduration = dialog.findViewById(R.id.duration);
        tvduration.setText(String.valueOf(videoList.get(selectedIndex).getDURATION()));
        TextView tvfsize = dialog.findViewById(R.id.fsize);
        tvfsize.setText(String.valueOf(videoList.get(selectedIndex).getSIZE()));
        TextView tvlocation = dialog.findViewById(R.id.location);
        tvlocation.setText(videoList.get(selectedIndex).getDATA());
        TextView tvdate = dialog.findViewById(R.id.date);
        tvdate.setText(String.valueOf(videoList.get(selectedIndex).getDATE()));

        LinearLayout tvOkTxt = dialog.findViewById(R.id.tvOkTxt);

        tvOkTxt.setOnClickListener((view1) -> {
            dialog.cancel();
        });

        moreDialog.dismiss();
        dialog.show();
    }

    private void closeMoreDialog(View view) {
        moreDialog.dismiss();
    }

    private void lockVideo(Dialog vDialog, View view) {
        // Same empty-string rule as the recycle list: "" starts a new list.
        String json = AppPreferences2.getInstance(context).getHiddenVideos();
        List<HiddenVideo> hiddenVideos;
        if (!json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            hiddenVideos = gson.fromJson(json, new TypeToken<ArrayList<HiddenVideo>>() {
            }.getType());
        } else hiddenVideos = new ArrayList<>();

        // Private folder under the app's external files directory, named by a string resource.
        File videoFolder = new File(String.valueOf(context.getExternalFilesDir(context.getResources().getString(R.string.private_folder_name))));
        File videoFile = new File(videoList.get(selectedIndex).getDATA());
        Gson gson = new Gson();
        // The original location is recorded before the file leaves its folder, the same way
        // deleteVideo does for the recycle list, under the name the file gets in the private folder.
        hiddenVideos.add(new HiddenVideo(videoFile.getParent(), FolderListAdapter.freeFile(videoFolder, videoFile.getName()).getName()));
        AppPreferences2.getInstance(context).setHiddenVideos(gson.toJson(hiddenVideos));

        String[] deleteCommands = {videoFile.getAbsolutePath()};
        ContentResolver contentResolver = context.getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");
        // On Android 11 and later the move is handed to the callback and the row below is removed
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fileOperations.moveFileToFolder(videoFile, videoFolder);
        } else {
            try {

                moveFile(videoFile, videoFolder);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy keeps the original, its index entry and its row.
                vDialog.dismiss();
                return;
            }

            // Runs only after moveFile has returned without an exception.
            videoFile.delete();
            contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", deleteCommands);
            if (videoFile.exists()) {
                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", deleteCommands);
            }
        }

        // As in deleteVideo, the range rebind keeps the captured indexes of later rows in step
        // with the list.
        videoList.remove(selectedIndex);
        notifyItemRemoved(selectedIndex);
        notifyItemRangeChanged(selectedIndex, videoList.size());

        vDialog.dismiss();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Looks up the row's views once so binding does not search the layout again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        ImageView moreButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.videoThumb);
            nameText = itemView.findViewById(R.id.tvVideoName);
            moreButton = itemView.findViewById(R.id.moreImage);
        }
    }

    /**
     * Copies the file into destDir through file channels, deletes the source only after the copy
     * loop finishes, then asks the media scanner to index the copy. An exception while opening or
     * copying leaves the source in place and reaches the caller.
     */
    public void moveFile(File sourceFile, File destDir) throws IOException {

        // The destination keeps the source file name, or takes a free one after it, so no file in
        // destDir is overwritten.
        File destFile = FolderListAdapter.freeFile(destDir, sourceFile.getName());

        Log.e("ffdff", "moveFile: " + sourceFile.getAbsolutePath());
        Log.e("ffdff", "moveFile: " + destDir.getAbsolutePath());

        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        try {
            outputChannel = new FileOutputStream(destFile).getChannel();
            inputChannel = new FileInputStream(sourceFile).getChannel();
            // transferTo may copy fewer bytes than asked, so it is repeated until the whole file is copied.
            for (long copied = 0; copied < inputChannel.size(); ) {
                // For a 10 MB file, if the first call copies 8 MB, copied becomes 8 MB and the
                // next call asks for the remaining 2 MB from that offset.
                copied += inputChannel.transferTo(copied, inputChannel.size() - copied, outputChannel);
            }
            // Closed before the delete; the second close in finally has no effect on a channel
            // that is already closed.
            inputChannel.close();

            // was successful - delete original and done
            sourceFile.delete();
        } finally {
            // Closes whichever channels were opened, including when an exception was thrown part
            // way.
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }

        // Tells the media scanner about the new file so it appears in the index.
        Uri uri = Uri.fromFile(destFile);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_editor_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int i) {
        // Overwritten by each bind, so it follows the most recently bound row, not the tapped one.
        position = i;

        // A black placeholder fills the thumbnail until Glide has decoded a frame.
        placeholder = new ColorDrawable(context.getResources().getColor(android.R.color.black));

        selectedVideo = videoList.get(i);

        // Glide loads a still from the local video file, scaled to at most 150 by 150 pixels.
        Glide.with(context).asBitmap().load(Uri.fromFile(new File(String.valueOf(selectedVideo.getDATA()))))
                .placeholder(placeholder).override(150, 150).into(holder.thumbnail);

        holder.nameText.setText(selectedVideo.getDISPLAY_NAME());
        // The lambda captures the bind-time index i, which stays correct only while the row is
        // rebound after list changes.
        holder.thumbnail.setOnClickListener(view -> {
            openVideo(i, view);
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedIndex must be set before the dialog opens, because every action reads
                // it.
                selectedIndex = i;
                showVideoDialog();
                moreDialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Implemented by the host; the adapter calls it only on Android 11 and later.
     */
    public interface FileOperations {
        void deleteFile(File file);

        void renameFile(File fromFile, File toFile);

        void moveFileToFolder(File sourceFile, File destinationFolder);
    }
}

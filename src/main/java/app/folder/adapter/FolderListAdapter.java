/*
 * Binds folder rows and ad rows from a shared list and carries out the folder actions that the
 * option listeners start. Rename, delete, hide and share always work from the folder's current
 * video list, fetched by bid. From Android R on, delete and hide leave the file work to the host
 * through FolderActionListener. Below R, the adapter deletes MediaStore entries itself, or
 * HideFolderTask moves the files. hideFolder does its work on a worker thread and finishes on the
 * main thread, where HideFinishRunnable updates the list and closes the progress dialog.
 */
package app.folder.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.FolderItem2;
import app.folder.model.FolderListLoader;
import app.folder.model.VideoItem;

import com.app.videoplayerapp.activity.VideoFolderMainActivity;
import com.app.videoplayerapp.activity.VideoListActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter for folder rows and banner rows. Actions on a folder (rename, delete, hide, share) load
 * the folder's videos through folderLoader by its bid, then act on each file.
 */
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The host activity. The option listeners cast it to AppCompatActivity, and a row tap casts it
     * to VideoFolderMainActivity, for showing ads.
     */
    final Activity activity;
    /**
     * The list being shown, shared with the caller and with the option listeners. Rows are removed
     * from it in place by deleteFolder and by HideFinishRunnable below Android R.
     */
    final ArrayList<FolderItem2> folders;
    private final FolderListLoader folderLoader;
    /**
     * The delete confirm dialog. DeleteClickListener replaces it on each open and reads it back to
     * cancel or dismiss it.
     */
    Dialog dialog;
    public FolderActionListener listener;
    private final boolean selectable = false;
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Recomputed for each folder row as it is bound, so it only holds the result of the most
     * recent bind.
     */
    Boolean hasUnseenVideos = false;



    /**
     * Read by DeleteClickListener. When true, confirming a delete moves the folder to the recycle
     * folder through hideFolder instead of deleting it.
     */
    boolean privateMode = false;


    public FolderListAdapter(final Activity activity, final ArrayList<FolderItem2> folders, FolderActionListener listener) {
        this.activity = activity;
        this.folders = folders;
        this.listener = listener;
        folderLoader = new FolderListLoader(activity);
    }

    /**
     * Asks the media scanner to index the file at its current path, so a moved video is listed
     * under its new location.
     */
    public static void scanFile(Context context, File file)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then runs HideFolderTask on a worker
     * thread. The task posts back through a main-looper handler, where HideFinishRunnable closes
     * the dialog. isPrivate picks the private folder over the recycle folder.
     */
    final void hideFolder(int position, boolean b, boolean isPrivate) {
        // A fresh executor is made on each call, so two hides started together run on separate
        // threads.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Hiding videos...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        executor.execute(new HideFolderTask(this, position,isPrivate, handler, progressDialog));
    }




    /**
     * Deletes the video row whose DATA column equals the file's old path, then asks the scanner to
     * rescan that path.
     */
    private static void removeFromMediaStore(Context context, File file) {
        // Remove file from MediaStore
        context.getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}
        );

        // Ask the media scanner to rescan the old path
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Opens a dialog prefilled with the folder's name. On Save, it moves every video of the folder
     * into a sibling directory with the new name. The folder path is the parent of the row's data
     * path. For /sd/Movies/Trip/a.mp4 the folder is /sd/Movies/Trip, parentPrefix is /sd/Movies/
     * and the field shows Trip. Typing Holiday gives /sd/Movies/Holiday.
     */
    final void showRenameDialog(final int i) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog1);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_file_rename, null);
            TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
            final EditText edtName = (EditText) dialogView.findViewById(R.id.edtName);
            TextView txtCancel = (TextView) dialogView.findViewById(R.id.txtCancel);
            TextView txtSave = (TextView) dialogView.findViewById(R.id.txtSave);
            builder.setView(dialogView);
            final AlertDialog renameDialog = builder.create();
            renameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            File file = new File(folders.get(i).getData());
            String pathName = file.getParent();

            // A data path with no parent shows no dialog at all.
            if (pathName != null) {
                int findIndex = pathName.lastIndexOf('/');
                int length = pathName.length();
                final String parentPrefix = pathName.substring(0, findIndex + 1);
                String folderName = pathName.substring(findIndex + 1, length);
                System.out.println(pathName.substring(0, findIndex));
                edtName.setText(folderName);
                renameDialog.show();
                txtSave.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A blank or all-space name is refused with a toast and the dialog stays
                        // open. A non-blank name is used exactly as typed, spaces included.
                        if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(activity, "Enter file name", Toast.LENGTH_LONG).show();
                        } else {
                            String newPath = parentPrefix + edtName.getText().toString();

                            // The folder's videos are loaded when Save is pressed, using the row's
                            // bid.
                            List<VideoItem> videos = folderLoader.getAllVideo(folders.get(i).bid,0);

                            for(int j=0;j<videos.size();j++){

                                File file = new File(videos.get(j).getDATA());
                                File parentDirToRename = file.getParentFile().getParentFile();

                                File dirToRename = new File(newPath);

                                // Only the first video checks for an existing target; later videos
                                // reuse the directory made for it. An existing folder is left as it
                                // is and the dialog stays open for another name.
                                if (j == 0 && dirToRename.exists()) {
                                    Toast.makeText(activity, "Already Exists", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    // The directory is created for the first video and is a no-op
                                    // for the rest. With no videos, nothing is checked or created.
                                    dirToRename.mkdirs();
                                }



                                // Each file keeps its own name inside the new directory. The old
                                // directory itself is not removed here.
                                File newDir = new File(dirToRename, file.getName());

                                file.renameTo(newDir);



                                // The index is updated per file: the row for the old path is
                                // deleted and the new path is scanned.
                                removeFromMediaStore(activity,file);
                                scanFile(activity,newDir);
                            }

                            // folders is not edited here, so rebinding shows the old bucket name
                            // unless the list is updated elsewhere. The listener is told with
                            // R.id.renamef after the dialog closes.
                            notifyDataSetChanged();
                            renameDialog.dismiss();
                            listener.onFolderAction(i,R.id.renamef);
                        }
                    }
                });
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        renameDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while building or handling the dialog is only printed.
            e.printStackTrace();
        }
    }


    /**
     * Icon style, read from the theme preferences key pos on every bind, with 1 as the default.
     */
    private int layoutStyle;

    /**
     * Styles 2 to 5 each pick their own icon. 0, 1 and any other value fall back to ic_folder_1.
     */
    private void setFolderIcon(FolderViewHolder holder) {
        if (layoutStyle == 0 || layoutStyle == 1) {
        holder.icon.setImageResource(R.drawable.ic_folder_1);
        } else if (layoutStyle == 2) {
            holder.icon.setImageResource(R.drawable.ic_folder_2);
        } else if (layoutStyle == 3) {
            holder.icon.setImageResource(R.drawable.ic_folder_3);
        } else if (layoutStyle == 4) {
            holder.icon.setImageResource(R.drawable.ic_folder_4);
        } else if (layoutStyle == 5) {
            holder.icon.setImageResource(R.drawable.ic_folder_5);
        }else{
            holder.icon.setImageResource(R.drawable.ic_folder_1);
        }
    }


    /**
     * From Android R on, nothing is deleted here: the videos, position and removeRow are handed to
     * the listener. Below R, each video's row in the MediaStore files table is deleted by its DATA
     * path. The list row is removed only when removeRow is true.
     */
    public void deleteFolder(int position,boolean removeRow) {
        List<VideoItem> videos = folderLoader.getAllVideo(folders.get(position).bid,0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            listener.onDeleteRequested(videos,position,removeRow);
        } else {

            for (int j = 0; j < videos.size(); j++) {
                File fdelete = new File(videos.get(j).getDATA());
                String selection = MediaStore.Files.FileColumns.DATA + "=?";
                String[] selectionArgs = new String[] { fdelete.getAbsolutePath() };

                ContentResolver contentResolver = activity.getContentResolver();
                Uri filesUri = MediaStore.Files.getContentUri("external");

                contentResolver.delete(filesUri, selection, selectionArgs);

                // If the file is still on disk after the first delete, the same delete is sent
                // once more. No File.delete call is made here.
                if (fdelete.exists()) {
                    contentResolver.delete(filesUri, selection, selectionArgs);
                }
            }

            // removeRow decides whether the row is removed from the list here. The R path passes it
            // on to the listener.
            if(removeRow) {
                folders.remove(position);
                notifyItemRemoved(position);
                // Rows from position on are rebound so their holders pick up the shifted
                // positions.
                notifyItemRangeChanged(position, folders.size());
            }
        }
    }


    /**
     * The file called name in dir or, while that name is taken, the name with "_1" added before its
     * extension: a.mkv, a_1.mkv, a_1_1.mkv and so on.
     */
    public static File freeFile(File dir, String name) {
        File file = new File(dir, name);
        while (file.exists()) {
            // Strips the last extension, if there is one. For a_1.mkv this gives a_1, and the new
            // name is a_1 plus _1 plus .mkv. A name with no dot keeps all of it, so clip becomes
            // clip_1.
            String baseName = file.getName().replaceFirst("[.][^.]+$", "");
            file = new File(dir, baseName + "_1" + file.getName().substring(baseName.length()));
        }
        return file;
    }

    // Copies the file into dir, then deletes the original
    public boolean moveFile(File file, File dir) throws IOException {
        // Returns whether the original was deleted. An exception during the copy returns false
        // before the delete, so the source is kept. A same-named file in dir is kept, and the copy
        // takes a free name (see freeFile).
        FileChannel inChannel = null, outChannel = null;
        // The target name is chosen before any stream is opened.
        File newFile = freeFile(dir, file.getName());
        try {
            outChannel = new FileOutputStream(newFile).getChannel();
            inChannel = new FileInputStream(file).getChannel();
            // One transfer may copy fewer bytes than asked, so it is repeated until all are copied.
            long copied = 0, size = inChannel.size();
            while (copied < size) {
                copied += inChannel.transferTo(copied, size - copied, outChannel);
            }
            // The source channel is closed before the delete. Closing it again in finally does
            // nothing, because FileChannel.close returns at once on a closed channel.
            inChannel.close();
            // The copy is complete at this point, so false here means only that the original could
            // not be deleted and now exists in both places.
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Shares every video of the folder in one send-multiple intent. Each file is turned into a
     * content URI from the app's FileProvider, whose authority is the package name plus .provider.
     */
    public void shareFolder(int itemPosition) {
        ArrayList<Uri> filesToSendUri = new ArrayList<Uri>();
        List<VideoItem> list = new FolderListLoader(activity).getAllVideo(folders.get(itemPosition).bid,0);
        Log.e("sdfdjdjf", "list: "+list.size());
        for(int i = 0; i < list.size(); i++){
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                    new File(list.get(i).getDATA()));
            filesToSendUri.add(uri);
        }
        Log.e("sdfdjdjf", "uri: "+filesToSendUri.size());

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "video files.");
            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, filesToSendUri);
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With this flag the receiving app may read the URIs carried in EXTRA_STREAM.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A null title lets the system chooser use its default heading.
            activity.startActivity(Intent.createChooser(sharingIntent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds every row, which rereads the theme style and the seen state.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Rows whose item type is BANNER get type 1 and an ad container from onCreateViewHolder. Every
     * other row is a folder row of type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (folders.get(position).getItemType().equals("BANNER")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Binds by holder.getAdapterPosition() rather than i. Banner rows get nothing bound. A folder
     * row shows its bucket, a count line built from count and getSize() such as 3 Video | 12 MB,
     * and the New badge.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final SharedPreferences prefs = activity.getSharedPreferences("theme", Context.MODE_PRIVATE);
        layoutStyle = prefs.getInt("pos", 1);
        if (getItemViewType(holder.getAdapterPosition()) == 1) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

        } else {
            FolderViewHolder itemViewHolder = (FolderViewHolder) holder;
            setFolderIcon(itemViewHolder);
            // Kept for the row tap, which opens the folder at the position from the last bind.
            itemViewHolder.position = holder.getAdapterPosition();
            itemViewHolder.nameText.setText(folders.get(holder.getAdapterPosition()).bucket);
            itemViewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.white));
            itemViewHolder.countText.setText(folders.get(holder.getAdapterPosition()).count + " Video" + " | " + folders.get(holder.getAdapterPosition()).getSize());
            itemViewHolder.countText.setTextColor(activity.getResources().getColor(R.color.white));
            itemViewHolder.moreButton.setVisibility(View.VISIBLE);
            // The check box stays invisible, though its checked state still follows
            // selectedPositions.
            itemViewHolder.checkBox.setVisibility(View.INVISIBLE);

            // set folderCheck status
            if (selectedPositions.get(holder.getAdapterPosition())) {
                itemViewHolder.selectLayout.setSelected(true);
                itemViewHolder.checkBox.setChecked(true);
            } else {
                itemViewHolder.selectLayout.setSelected(false);
                itemViewHolder.checkBox.setChecked(false);
            }
            try {
                // Loads all of the folder's videos on every bind to decide the badge. The first
                // display name not marked seen in AppPreferences2 shows it. A folder with no
                // videos, or with only seen ones, hides it. If loading throws, the badge keeps
                // whatever visibility the recycled holder last had.
                List<VideoItem> videos = folderLoader.getAllVideo(folders.get(holder.getAdapterPosition()).bid,0);
                hasUnseenVideos = false;
                for (int j = 0; j < videos.size(); j++ ){
                    if(!AppPreferences2.getInstance(activity).isVideoSeen(activity,"" + videos.get(j).getDISPLAY_NAME())){
                        hasUnseenVideos = true;
                        break;
                    }else{
                        hasUnseenVideos = false;
                    }
                }

                if (hasUnseenVideos) {
                    itemViewHolder.newBadge.setVisibility(View.VISIBLE);

                } else {
                    itemViewHolder.newBadge.setVisibility(View.GONE);

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A new listener per bind keeps this holder and reads holder.getAdapterPosition() when clicked, not at
            // bind time.
            itemViewHolder.moreButton.setOnClickListener(new FolderMoreClickListener(this, holder));
        }
    }



    /**
     * Type 0 inflates a folder row. Any other type inflates the ad container, matching
     * getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_folder_video, parent, false);
            return new FolderViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.native_express_native_ad_container, parent,  false);
            return new BannerViewHolder(view);
        }
    }

    /**
     * Callbacks to the host. onFolderAction comes after a rename, with R.id.renamef.
     * onDeleteRequested comes from deleteFolder on Android R and above. onFilesHidden comes from
     * HideFolderTask on R and above and is called on that task's worker thread.
     */
    public interface FolderActionListener {
        void onFolderAction(int position, int action);
        void onDeleteRequested(List<VideoItem> videos,int position,boolean removeRow);

        void onFilesHidden(List<VideoItem> videos, File destDir);
    }

    /**
     * Holds the ad container row. The adapter binds nothing to it.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        BannerViewHolder(View view) {
            super(view);
        }

    }


    /**
     * An inner class, so the row tap can reach activity and folders.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText, countText,newBadge;
        ImageView moreButton;
        RelativeLayout selectLayout;
        CheckBox checkBox;
        int position;

        public FolderViewHolder(View root) {
            super(root);

            icon = root.findViewById(R.id.imgFolder);
            nameText = root.findViewById(R.id.folderName);
            countText = root.findViewById(R.id.filesCount);
            newBadge = root.findViewById(R.id.txtNew);
            moreButton = root.findViewById(R.id.imgMore);
            selectLayout = root.findViewById(R.id.rlSelect);
            checkBox = root.findViewById(R.id.checklong);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the ad, opens VideoListActivity for the folder at the position stored
                    // at bind time, passing its bid as id and its bucket as name.
                    AdsManager.showAd((VideoFolderMainActivity) activity, () -> {

                        Intent videoListintent = new Intent(activity, VideoListActivity.class);

                        videoListintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        videoListintent.putExtra("id", folders.get(position).bid);
                        videoListintent.putExtra("name", folders.get(position).bucket);
                        activity.startActivity(videoListintent);
                    });
                }
            });

        }
    }

}

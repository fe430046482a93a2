/*
 * Hides a folder's videos off the main thread. The videos are loaded by the folder's bid, and
 * destDir is the app's external files subfolder for private or recycle videos. From Android R on,
 * each video is only recorded in the stored list, and the files are passed to the listener's
 * onFilesHidden. Below R, each video is moved with moveFile, recorded, and its MediaStore row
 * deleted. Both paths end by posting HideFinishRunnable to the handler.
 */
package app.folder.adapter;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import app.folder.model.FolderListLoader;
import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;

import com.google.gson.Gson;

import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class HideFolderTask implements Runnable {
    final FolderListAdapter adapter;
    /**
     * Index of the row when hideFolder was called. HideFinishRunnable removes this index later.
     */
    final int position;
    /**
     * True sends videos to the private folder and its stored list. False sends them to the recycle
     * folder and its list.
     */
    final boolean toPrivate;
    final Handler handler;
    final ProgressDialog dialog;

    HideFolderTask(final FolderListAdapter adapter, final int position,
                   final boolean isPrivate, final Handler handler,
                   final ProgressDialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.toPrivate = isPrivate;
        this.handler = handler;
        this.dialog = dialog;
    }

    public void run() {
        FolderListLoader folderLoader = new FolderListLoader(adapter.activity);
        List<VideoItem> videos = folderLoader.getAllVideo(adapter.folders.get(position).bid,0);
        File destDir;
        if(toPrivate) {
            destDir = new File(String.valueOf(adapter.activity.getExternalFilesDir(adapter.activity.getResources().getString(R.string.private_folder_name))));
        }else{
            destDir = new File(String.valueOf(adapter.activity.getExternalFilesDir(adapter.activity.getResources().getString(R.string.recycler_folder_name))));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for(int j=0;j<videos.size();j++){
                List<HiddenVideo> hiddenVideos;
                String hidenList;
                if(toPrivate) {
                    // The stored list is reread and rewritten for every video, so each write keeps
                    // the entries added by earlier iterations.
                    hidenList = AppPreferences2.getInstance(adapter.activity).getPrivateVideos();
                }else{
                    hidenList = AppPreferences2.getInstance(adapter.activity).getRecycleVideos();
                }
                // An empty stored string starts a new list. Any other value must parse as a JSON
                // array of HiddenVideo.
                if(!hidenList.equalsIgnoreCase("")){

                     hiddenVideos = new Gson().fromJson(hidenList, new HiddenListTypeToken(this).getType());

                }else{
                    hiddenVideos = new ArrayList<HiddenVideo>();
                }


                File file = new File(videos.get(j).getDATA());
                // The activity's copyFile stores a file whose name the folder already holds under a
                // free name (see FolderListAdapter.freeFile), so the record takes the name the file
                // will have there.
                String name = new File(destDir, file.getName()).exists() ? FolderListAdapter.freeFile(destDir, file.getName()).getName() : videos.get(j).getDISPLAY_NAME();

                Gson gson = new Gson();
                // Each record keeps the video's original directory and its name inside destDir.
                // With a.mp4 already in destDir, the record says a_1.mp4; otherwise the display
                // name is used.
                hiddenVideos.add(new HiddenVideo(file.getParent(),name));
                if(toPrivate) {
                    AppPreferences2.getInstance(adapter.activity).setPrivateVideos(gson.toJson(hiddenVideos));
                }else{
                    AppPreferences2.getInstance(adapter.activity).setRecycleVideos(gson.toJson(hiddenVideos));
                }
            }
            // Called on this task's worker thread, before the finish runnable is posted.
            adapter.listener.onFilesHidden(videos,destDir);

        } else {


            try {
                for (int j = 0; j < videos.size(); j++) {
                    String hidenList;
                    List<HiddenVideo> hiddenVideos;
                    if(toPrivate) {
                        hidenList = AppPreferences2.getInstance(adapter.activity).getPrivateVideos();
                    }else{
                        hidenList = AppPreferences2.getInstance(adapter.activity).getRecycleVideos();
                    }
                    if(!hidenList.equalsIgnoreCase("")){

                         hiddenVideos = new Gson().fromJson(hidenList, new RecycleListTypeToken(this).getType());

                    }else{
                        hiddenVideos = new ArrayList<HiddenVideo>();
                    }

                    File file = new File(videos.get(j).getDATA());
                    // moveFile keeps a file the folder already holds and gives the moved one a free
                    // name, so the record takes that name.
                    String name = new File(destDir, file.getName()).exists() ? FolderListAdapter.freeFile(destDir, file.getName()).getName() : videos.get(j).getDISPLAY_NAME();
                    try {
                        // A failed move is logged and the loop goes on to the next video; this one
                        // stays where it is, unrecorded and in MediaStore.
                        if (!adapter.moveFile(file, destDir)) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    Gson gson = new Gson();
                    hiddenVideos.add(new HiddenVideo(file.getParent(),name));
                    if(toPrivate) {
                        AppPreferences2.getInstance(adapter.activity).setPrivateVideos(gson.toJson(hiddenVideos));
                    }else{
                        AppPreferences2.getInstance(adapter.activity).setRecycleVideos(gson.toJson(hiddenVideos));
                    }
                    // Once the file is moved, the row for its old path is deleted from the
                    // MediaStore files table. A second delete is sent if a file is still at that
                    // path.
                    String selection = MediaStore.Files.FileColumns.DATA + "=?";
                    String[] selectionArgs = new String[]{file.getAbsolutePath()};

                    ContentResolver contentResolver = adapter.activity.getContentResolver();
                    Uri filesUri = MediaStore.Files.getContentUri("external");

                    contentResolver.delete(filesUri, selection, selectionArgs);

                    if (file.exists()) {
                        contentResolver.delete(filesUri, selection, selectionArgs);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // Posted to the main-looper handler, so the row removal and the dialog close run on the UI
        // thread.
        handler.post(new HideFinishRunnable(this));
    }
}

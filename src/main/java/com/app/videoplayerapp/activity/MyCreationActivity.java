/*
 * Shows the videos the app has produced in three tabbed grids (compressed, trimmed, edited) and
 * carries out delete, rename and move on them through MediaStore write requests. Each tab has its
 * own backing list, filled by an AsyncTask that empties it in onPreExecute and copies one
 * VideoRegistry collection into it; a MediaScanner call is made just before each task starts. File
 * actions arrive through VideoAdapter2.FileOperations: the activity looks up the file's MediaStore
 * uri, keeps the uris and paths in static fields, and launches the system consent dialog.
 * onActivityResult then finishes the change by request code, reading those static fields, so they
 * must be set before the request is launched.
 */
package com.app.videoplayerapp.activity;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.adapter.FolderListAdapter;
import app.folder.adapter.VideoAdapter2;
import app.folder.model.VideoItem;

import com.airbnb.lottie.LottieAnimationView;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.ui.GridSpacingItemDecoration;
import com.app.videoplayerapp.vdoeditor.util.MediaScanner;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Implements FileOperations so that every VideoAdapter2 built with this activity as its last
 * argument sends delete, rename and move back to the handlers below.
 */
public class MyCreationActivity extends BackgroundThemeActivity implements VideoAdapter2.FileOperations {

    TextView compressTab, trimTab, editorTab;
    ImageView backButton;
    RecyclerView compressList, trimList, editorList;
    LottieAnimationView emptyView;
    /**
     * Request codes passed to startIntentSenderForResult; onActivityResult switches on them to
     * decide which change to finish once the user grants access.
     */
    private final static int REQUEST_MOVE = 5;
    private final static int REQUEST_DELETE = 300;
    private final static int REQUEST_RENAME = 400;

    /**
     * Holds whichever adapter was set last; every place that builds an adapter overwrites it, so
     * after setup it does not point at any particular list.
     */
    private VideoAdapter2 currentAdapter;

    /**
     * Backing lists for the three grids. The adapters wrap these same list objects, so the tasks
     * fill them in place and then only need to notify.
     */
    ArrayList<VideoItem> compressVideos = new ArrayList<>();
    ArrayList<VideoItem> trimVideos = new ArrayList<>();
    ArrayList<VideoItem> editorVideos = new ArrayList<>();
    int initialized=0;
    /**
     * Static state for the write request in progress, set just before the consent dialog is
     * launched and read back in onActivityResult. Being static, the values outlive this activity
     * instance, and each new request replaces them.
     */
    public static File sourceVideo;
    public static File targetDirectory;
    public static ArrayList<Uri> pendingUris;

    public static File renamedFile;

    private void closeActivity() {
        finish();
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
    /**
     * Asks for write access to the file's MediaStore row; the row is only removed in
     * onActivityResult once access is granted. A file with no row stops here with a toast and no
     * request. The three adapters are rebuilt right after the dialog is launched, over lists that
     * still hold the file; the REQUEST_DELETE branch reloads them later.
     */
    @Override
    public void deleteFile(File fileToDelete) {

        pendingUris = new ArrayList<>();
        pendingUris.add(getVideoUri(fileToDelete));
        if (pendingUris.get(0) == null) {
            Toast.makeText(MyCreationActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        // The returned PendingIntent opens the system consent dialog; a SendIntentException is
        // only printed, leaving no request in flight.
        PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), pendingUris);

        try {
            startIntentSenderForResult(pi.getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,compressVideos,this);
        compressList.setAdapter(currentAdapter);

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,trimVideos,this);
        trimList.setAdapter(currentAdapter);

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,editorVideos,this);
        editorList.setAdapter(currentAdapter);
    }
    /**
     * Stores the target in renamedFile for the result branch. On Android 11 and above the file on
     * disk is not renamed here; once granted, REQUEST_RENAME changes the row's display name and
     * title. Below that, File.renameTo renames it directly and its boolean result is only logged.
     */
    @Override
    public void renameFile(File fileToRename, File newName) {
        renamedFile = newName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pendingUris = new ArrayList<>();
            pendingUris.add(getVideoUri(fileToRename));
            if(pendingUris.get(0)!=null) {

                PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), pendingUris);
                try {
                    startIntentSenderForResult(pi.getIntentSender(), REQUEST_RENAME, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
            else{
                Toast.makeText(MyCreationActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
            }

        } else {
            Log.e("success : ", " : " + fileToRename.renameTo(newName));

            // Scanning both paths lets the media store pick up the new name and notice the old
            // path is gone; both broadcasts are sent whether renameTo succeeded or not.
            Uri contentUri = Uri.fromFile(newName);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            sendBroadcast(mediaScanIntent);
            Uri oldContentUri = Uri.fromFile(fileToRename);
            Intent oldScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, oldContentUri);
            sendBroadcast(oldScanIntent);
        }

        // The adapters are rebuilt at once, before any consent result arrives.
        currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,compressVideos,this);
        compressList.setAdapter(currentAdapter);

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,trimVideos,this);
        trimList.setAdapter(currentAdapter);

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,editorVideos,this);
        editorList.setAdapter(currentAdapter);
    }
    /**
     * Records source and destination in the static fields, then requests write access to the
     * source's row; the copy and the delete happen only in the REQUEST_MOVE branch. Unlike delete
     * and rename, no adapters are rebuilt here.
     */
    @Override
    public void moveFileToFolder(File sourceFile, File destinationFolder) {

        targetDirectory = destinationFolder;
        sourceVideo = sourceFile;

        pendingUris = new ArrayList<>();
        pendingUris.add(getVideoUri(sourceVideo));
        Log.e("TAG", "cickhide: "+pendingUris.get(0));
        if (pendingUris.get(0) == null) {
            Toast.makeText(MyCreationActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), pendingUris);
        try {
            startIntentSenderForResult(pi.getIntentSender(), REQUEST_MOVE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch runs only after the user grants the write
        // request. A denial or cancel leaves the files and lists untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MOVE:
                    try {
                        // Copies into targetDirectory; this branch does not reload the lists
                        // afterwards.
                        copyVideo(sourceVideo,targetDirectory);
                        // now delete the Source File, only once its copy is written
                        for (Uri uri : pendingUris) {

                            // Deleting the granted row by its uri is what removes the original,
                            // leaving only the copy.
                            getContentResolver().delete(uri, null);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    break;
                case REQUEST_DELETE:
                    // Removes each granted row; pendingUris holds the one uri set by whichever
                    // deleteFile launched the request.
                    for (Uri uri : pendingUris) {
                        getContentResolver().delete(uri, null);
                    }
                    reloadAllLists();
                    break;
                case REQUEST_RENAME:
                    // Example: renamedFile "holiday clip.mp4" gives "holiday clip", stored as both
                    // DISPLAY_NAME and TITLE. Only the row is updated, through the uri still held
                    // in pendingUris.
                    String newFileName = renamedFile.getName();
                    String newFileNameWithOutExtension = newFileName.substring(0, newFileName.lastIndexOf("."));

                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Video.Media.DISPLAY_NAME, newFileNameWithOutExtension);
                    values.put(MediaStore.Video.Media.TITLE, newFileNameWithOutExtension);
                    getContentResolver().update(pendingUris.get(0), values, null,null);
                    reloadAllLists();
                    break;

            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back, from the button or the system, goes through the interstitial helper with
        // closeActivity as the callback that finishes the activity.
        AdsManager.showInterstitial(this, this::closeActivity);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // A native ad is loaded only when the ad config enables that placement, with false as the
        // default; otherwise its container is removed from the layout.
        if (AdsManager.AdConfig.getBoolean(this, AdsManager.AdPlacement.NATIVE_AD, false)) {
            AdsManager.loadNative(this, false);
        } else {
            findViewById(R.id.container_native_item).setVisibility(View.GONE);
        }

        Window window = getWindow();

        // On Android 11 and up the window draws the bars itself, in transparent colours; below
        // that, FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen's bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 or above
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Below Android 11
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }

        initialized=1;

        compressTab = findViewById(R.id.tvMyCreationCompress);
        trimTab = findViewById(R.id.tvMyCreationTrim);
        editorTab = findViewById(R.id.tvMyCreationEditor);
        emptyView = findViewById(R.id.tvEmptyText);
        backButton = findViewById(R.id.ivBackBtn);

        compressList = findViewById(R.id.rvCompressorVideoList);
        trimList = findViewById(R.id.rvTrimVideoList);
        editorList = findViewById(R.id.rvEditorVideoList);

        // Only the compress tab is loaded here: VideoRegistry.videos is emptied, the loader is
        // called and the task copies whatever the registry then holds. The trim and editor lists
        // stay empty until their tab is tapped or reloadAllLists runs.
        VideoRegistry.videos.clear();
        compressVideos.clear();

        MediaScanner.loadCompressedVideos(this);
        new LoadCompressorTask().execute();
        // The spacing decoration takes its column count from a resource integer, while each grid
        // is fixed at 3 columns; changing one does not change the other.
        compressList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), getResources().getInteger(R.integer.photo_list_preview_columns)));
        // The adapter wraps compressVideos itself, so the task started above can fill that list
        // and notify it.
        currentAdapter = new VideoAdapter2(MyCreationActivity.this,this,compressVideos,this);
        compressList.setAdapter(currentAdapter);
        compressList.setLayoutManager(new GridLayoutManager(this,3));

        trimList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), getResources().getInteger(R.integer.photo_list_preview_columns)));
         currentAdapter = new VideoAdapter2(MyCreationActivity.this,this,trimVideos,this);
        trimList.setAdapter(currentAdapter);
        trimList.setLayoutManager(new GridLayoutManager(this,3));

        editorList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), getResources().getInteger(R.integer.photo_list_preview_columns)));
        currentAdapter = new VideoAdapter2(MyCreationActivity.this,this,editorVideos,this);
        editorList.setAdapter(currentAdapter);
        editorList.setLayoutManager(new GridLayoutManager(this,3));


        backButton.setOnClickListener(view -> onBackClicked(view));

        // execute() has already run onPreExecute, which cleared compressVideos. The list stays
        // shown, and the task's onPostExecute sets emptyView again once the list is filled.
        if(compressVideos.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        compressTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab tap reloads its own data before showing it: clear the backing list,
                // call the loader, then start the task that refills the list.
                compressVideos.clear();

                MediaScanner.loadCompressedVideos(MyCreationActivity.this);
                new LoadCompressorTask().execute();

                // Only the tapped tab's grid stays visible; showEmptyView relies on this to choose
                // which list to check.
                compressList.setVisibility(View.VISIBLE);
                trimList.setVisibility(View.GONE);
                editorList.setVisibility(View.GONE);

                // The selected tab gets b_my_creation_txt_back with black text; the other two get
                // b_my_creation_txt_back1 with white.
                compressTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back));
                trimTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back1));
                editorTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back1));

                compressTab.setTextColor(getColor(R.color.black));
                trimTab.setTextColor(getColor(R.color.white));
                editorTab.setTextColor(getColor(R.color.white));
            }
        });

        trimTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the compress tab, for trimVideos, which LoadTrimTask fills from
                // VideoRegistry.selectedVideos.
                trimVideos.clear();
                MediaScanner.loadTrimmedVideos(MyCreationActivity.this);
                new LoadTrimTask().execute();

                compressList.setVisibility(View.GONE);
                trimList.setVisibility(View.VISIBLE);
                editorList.setVisibility(View.GONE);

                compressTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back1));
                trimTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back));
                editorTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back1));

                compressTab.setTextColor(getColor(R.color.white));
                trimTab.setTextColor(getColor(R.color.black));
                editorTab.setTextColor(getColor(R.color.white));
            }
        });

        editorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence for editorVideos, which LoadEditorTask fills from
                // VideoRegistry.queue.
                editorVideos.clear();
                MediaScanner.loadEditedVideos(MyCreationActivity.this);
                new LoadEditorTask().execute();

                compressList.setVisibility(View.GONE);
                trimList.setVisibility(View.GONE);
                editorList.setVisibility(View.VISIBLE);

                compressTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back1));
                trimTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back1));
                editorTab.setBackground(getDrawable(R.drawable.b_my_creation_txt_back));

                compressTab.setTextColor(getColor(R.color.white));
                trimTab.setTextColor(getColor(R.color.white));
                editorTab.setTextColor(getColor(R.color.black));
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();


        // Refreshes the empty view each time the screen comes back to the foreground, using the
        // list of the visible tab.
        showEmptyView();

    }
    /** The empty view follows the list of the tab that is shown. */
    private void showEmptyView() {
        // Checked in the order trim, editor, compress: when neither the trim nor the editor grid
        // is visible, compressVideos decides, even if the compress grid is hidden too.
        ArrayList<VideoItem> shownVideos = trimList.getVisibility() == View.VISIBLE ? trimVideos
                : editorList.getVisibility() == View.VISIBLE ? editorVideos : compressVideos;
        if(shownVideos.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            emptyView.setVisibility(View.GONE);
        }
    }
    public Uri getVideoUri(final File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = MyCreationActivity.this.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID },
                MediaStore.Video.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "" + id);
        } else {
            return null;
        }
    }
    /**
     * Copies from into the folder to under the same name. If that name is taken, "clip.mov"
     * becomes "clip_1.mov", then "clip_1_1.mov", until a name is free.
     */
    public void copyVideo(File from, File to) throws IOException {

        File target = FolderListAdapter.freeFile(to, from.getName());


        FileChannel source = null;
        FileChannel destination = null;

        try {
            // The output is opened first, so the target file is created even if opening the source
            // then fails; the finally block closes whichever channels were opened.
            destination = new FileOutputStream(target).getChannel();
            source = new FileInputStream(from).getChannel();

            // transferTo may copy fewer bytes than asked, so it is repeated until all are copied.
            for (long copied = 0; copied < source.size(); ) {
                copied += source.transferTo(copied, source.size() - copied, destination);
            }
            source.close();

        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        // The scan broadcast lets the media store index the copy under its new path.
        Uri contentUri = Uri.fromFile(target);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(mediaScanIntent);
    }
    /**
     * Rebuilds all three tabs whichever one is shown. For each tab the registry collection and the
     * backing list are cleared, the loader is called, the task is started and a fresh adapter is
     * set over the same list. Because each list then has an adapter, the tasks' onPostExecute only
     * notify it.
     */
    public void reloadAllLists(){
        VideoRegistry.videos.clear();
        compressVideos.clear();
        MediaScanner.loadCompressedVideos(this);
        new LoadCompressorTask().execute();

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,this,compressVideos,this);
        compressList.setAdapter(currentAdapter);

        VideoRegistry.selectedVideos.clear();
        trimVideos.clear();
        MediaScanner.loadTrimmedVideos(this);
        new LoadTrimTask().execute();

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,this,trimVideos,this);
        trimList.setAdapter(currentAdapter);

        VideoRegistry.queue.clear();
        editorVideos.clear();
        MediaScanner.loadEditedVideos(this);
        new LoadEditorTask().execute();

        currentAdapter = new VideoAdapter2(MyCreationActivity.this,this,editorVideos,this);
        editorList.setAdapter(currentAdapter);

        // Runs before the tasks finish, so it sees the cleared lists; each task calls it again
        // after filling its list.
        showEmptyView();


    }
    /**
     * Fills trimVideos from VideoRegistry.selectedVideos. An adapter its onPostExecute creates uses this task as
     * FileOperations, so only delete works from it; rename and move do nothing.
     */
    private class LoadTrimTask extends AsyncTask<Void, Void, Void> implements VideoAdapter2.FileOperations {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and appends to trimVideos, which onPreExecute emptied, so a
            // run does not stack on earlier results.
            for (VideoItem item : VideoRegistry.selectedVideos) {
                trimVideos.add(item);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The trim list's own adapter is notified. A new trim adapter is created only when the
            // list has none yet.
            if (trimList.getAdapter() == null) {

               // This adapter gets the task as its FileOperations, not the activity.
               currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,trimVideos,this);
               currentAdapter.notifyDataSetChanged();
                trimList.setAdapter(currentAdapter);
            } else {
                trimList.getAdapter().notifyDataSetChanged();
            }
            showEmptyView();
        }

        @Override
        public void deleteFile(File fileToDelete) {
            pendingUris = new ArrayList<>();
            pendingUris.add(getVideoUri(fileToDelete));

            PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), pendingUris);

            try {
                startIntentSenderForResult(pi.getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,compressVideos,MyCreationActivity.this);
            compressList.setAdapter(currentAdapter);

            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,trimVideos,MyCreationActivity.this);
            trimList.setAdapter(currentAdapter);

            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,editorVideos,MyCreationActivity.this);
            editorList.setAdapter(currentAdapter);
        }

        @Override
        public void renameFile(File fileToRename, File newName) {

        }

        @Override
        public void moveFileToFolder(File sourceFile, File destinationFolder) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the list on the main thread before doInBackground starts, so the list does
            // not end up holding old items plus new ones.
            trimVideos.clear();
        }
    }
    /**
     * Fills compressVideos from VideoRegistry.videos. An adapter its onPostExecute creates routes only delete,
     * not rename or move.
     */
    private class LoadCompressorTask extends AsyncTask<Void, Void, Void> implements VideoAdapter2.FileOperations {
        @Override
        public void deleteFile(File fileToDelete) {
            // Shares the static pendingUris with the activity, so the REQUEST_DELETE branch
            // deletes exactly this uri.
            pendingUris = new ArrayList<>();
            pendingUris.add(getVideoUri(fileToDelete));

            PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), pendingUris);

            try {
                startIntentSenderForResult(pi.getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,compressVideos,MyCreationActivity.this);
            compressList.setAdapter(currentAdapter);

            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,trimVideos,MyCreationActivity.this);
            trimList.setAdapter(currentAdapter);

            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,editorVideos,MyCreationActivity.this);
            editorList.setAdapter(currentAdapter);
        }

        @Override
        public void renameFile(File fileToRename, File newName) {

        }

        @Override
        public void moveFileToFolder(File sourceFile, File destinationFolder) {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Copies VideoRegistry.videos as it stands when the task runs; the loader call made
            // just before execute decides what it holds.
            for (VideoItem item : VideoRegistry.videos) {
                compressVideos.add(item);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The compress list's own adapter is notified. A new compress adapter is created only
            // when the list has none yet.
            if (compressList.getAdapter() == null) {

                // Built with this task as its FileOperations; setAdapter then binds the
                // already-filled compressVideos.
                currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,compressVideos,this);
                currentAdapter.notifyDataSetChanged();
                compressList.setAdapter(currentAdapter);
            } else {
                // The usual path after onCreate or reloadAllLists, which both set an adapter
                // before this runs.
                compressList.getAdapter().notifyDataSetChanged();

            }
            showEmptyView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            compressVideos.clear();
        }
    }
    /**
     * Fills editorVideos from VideoRegistry.queue. An adapter its onPostExecute creates routes only delete,
     * not rename or move.
     */
    private class LoadEditorTask extends AsyncTask<Void, Void, Void> implements VideoAdapter2.FileOperations {

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads VideoRegistry.queue; reloadAllLists clears this queue before calling
            // loadEditedVideos.
            for (VideoItem item : VideoRegistry.queue) {
                editorVideos.add(item);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The editor list's own adapter is notified. A new editor adapter is created only when
            // the list has none yet.
            if (editorList.getAdapter() == null) {

                // Built with this task as its FileOperations; setAdapter binds the already-filled
                // editorVideos.
                currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,editorVideos,this);

                currentAdapter.notifyDataSetChanged();
                editorList.setAdapter(currentAdapter);
            } else {
                editorList.getAdapter().notifyDataSetChanged();
            }
            showEmptyView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the list starts empty for each
            // load.
            editorVideos.clear();
        }

        @Override
        public void deleteFile(File fileToDelete) {
            // Replaces the shared static pendingUris, so any earlier request's uri is dropped
            // before this dialog is launched.
            pendingUris = new ArrayList<>();
            pendingUris.add(getVideoUri(fileToDelete));

            PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), pendingUris);

            try {
                startIntentSenderForResult(pi.getIntentSender(), REQUEST_DELETE, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
            // Rebuilt adapters take the activity, not this task, as FileOperations, so rename and
            // move work from them again.
            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,compressVideos,MyCreationActivity.this);
            compressList.setAdapter(currentAdapter);

            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,trimVideos,MyCreationActivity.this);
            trimList.setAdapter(currentAdapter);

            currentAdapter = new VideoAdapter2(MyCreationActivity.this,MyCreationActivity.this,editorVideos,MyCreationActivity.this);
            editorList.setAdapter(currentAdapter);
        }

        @Override
        public void renameFile(File fileToRename, File newName) {

        }

        @Override
        public void moveFileToFolder(File sourceFile, File destinationFolder) {

        }
    }

}

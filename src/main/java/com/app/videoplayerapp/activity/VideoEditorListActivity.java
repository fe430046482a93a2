/*
 * Shows the videos of one folder, whose id and name come from the launching intent, as a
 * three-column grid that is rebuilt on every resume. The videos are loaded and then sorted by the
 * sort type and direction held in AppPreferences2. Results of move, copy, delete and rename
 * requests come back through onActivityResult, which reads fields such as selectedUris,
 * sourceFile, destinationDir, fileList and renamedFile, so those must be set before the matching
 * request returns. Both the back arrow and the system back key go through an interstitial ad
 * before the activity finishes.
 */
package com.app.videoplayerapp.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.folder.adapter.FolderListAdapter;
import app.folder.adapter.VideoAdapter;
import app.folder.model.FolderListLoader;
import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.app.videoplayerapp.vdoeditor.ui.GridSpacingItemDecoration;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class VideoEditorListActivity extends BackgroundThemeActivity implements VideoAdapter.VideoClickListener {
    ArrayList<Uri> selectedUris;
    private AppPreferences2 sortPreferences;
    private String folderId;
    private VideoAdapter adapter;
    /**
     * The four request codes 300, 400, 5 and 6 are distinct, and onActivityResult compares them in
     * the order move, copy, delete, rename to pick a branch.
     */
    private final int deleteRequestCode = 300;
    private final int renameRequestCode = 400;
    private final int moveRequestCode = 5;
    private final int copyRequestCode = 6;
    /**
     * Read only by the rename branch, which takes its new display name from this file's name.
     */
    private File renamedFile;
    private File sourceFile;
    private File destinationDir;
    private List<VideoItem> videos;
    private String folderName;
    private FolderListLoader videoLoader;
    private List<File> fileList;
    private RecyclerView recyclerView;
    ImageView backButton;

    private void closeActivity() {
        finish();
    }

    /**
     * Left empty: pointer capture changes need no handling on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * A new loader and an adapter are built on every call, so each reload shows the current folder
     * contents and the current sort preference.
     */
    private void loadVideos() {
        videoLoader = new FolderListLoader(getApplicationContext());
        // Refreshes the preferences before they are read, so a sort order changed on another
        // screen takes effect on the next resume.
        sortPreferences.refresh();
        int sortBy = sortPreferences.getSortType();
        boolean isAscending = sortPreferences.isAscending();

        videos = videoLoader.getAllVideo(folderId, sortPreferences.getSortType());

        // Sort types: 0 = name, 1 = date, 2 = size, 3 = duration
        if (sortBy == 0) {
            Comparator<VideoItem> comparator;
            if (isAscending)
                comparator = (lhs, rhs) -> lhs.getDISPLAY_NAME().compareTo(rhs.getDISPLAY_NAME());
            else
                comparator = (lhs, rhs) -> rhs.getDISPLAY_NAME().compareTo(lhs.getDISPLAY_NAME());
            // Collections.sort is stable, so videos that compare equal keep the order in which the
            // loader returned them.
            Collections.sort(videos, comparator);
        } else if (sortBy == 1) {
            Comparator<VideoItem> comparator;
            if (isAscending) comparator = (lhs, rhs) -> lhs.getDATE().compareTo(rhs.getDATE());
            else comparator = (lhs, rhs) -> rhs.getDATE().compareTo(lhs.getDATE());
            Collections.sort(videos, comparator);

        } else if (sortBy == 2) {
            Comparator<VideoItem> comparator;
            if (isAscending) comparator = (lhs, rhs) -> Long.valueOf(lhs.getVideoSize()).compareTo(Long.valueOf(rhs.getVideoSize()));
            else comparator = (lhs, rhs) -> Long.valueOf(rhs.getVideoSize()).compareTo(Long.valueOf(lhs.getVideoSize()));
            Collections.sort(videos, comparator);
        } else if (sortBy == 3) {
            Comparator<VideoItem> comparator;
            if (isAscending)
                comparator = (lhs, rhs) -> lhs.getDURATION().compareTo(rhs.getDURATION());
            else comparator = (lhs, rhs) -> rhs.getDURATION().compareTo(lhs.getDURATION());
            Collections.sort(videos, comparator);
        }
        recyclerView = findViewById(R.id.recv);
        // Clears any child views left from the previous load before a new adapter is attached.
        recyclerView.removeAllViews();
        recyclerView.setHasFixedSize(true);
        // Each reload reuses the same list, so its spacing is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(
                    new GridSpacingItemDecoration(
                            getResources().getDimensionPixelSize(R.dimen.photos_list_spacing1),
                            getResources().getInteger(R.integer.photo_list_preview_columns)));
        }
        // The activity is passed as the click listener, and folderName is passed so the adapter
        // gets the folder's title.
        adapter = new VideoAdapter(VideoEditorListActivity.this, videos, VideoEditorListActivity.this, false, folderName);
        GridLayoutManager layoutManager = new GridLayoutManager(VideoEditorListActivity.this, 3);
        // Spans are counted out of the 3 columns. An item of view type 1 takes 2 of them, and any
        // other item takes 1. For example, that item plus one ordinary video fill a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                Objects.requireNonNull(adapter);
                return adapter.getItemViewType(i) == 1 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Runs only on RESULT_OK. The request code picks the action: move copies sourceFile into
     * destinationDir, copy puts each file of fileList in the private folder, and both then delete
     * selectedUris, but none after a failed copy. Delete only removes the URIs, and rename updates
     * the first URI and reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so no file is copied or deleted unless the
        // request returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode != moveRequestCode) {
                if (requestCode != copyRequestCode) {
                    if (requestCode != deleteRequestCode) {
                        if (requestCode == renameRequestCode) {
                            String fileName = renamedFile.getName();
                            // Expects the new name to contain a dot. For example, clip.mp4 is
                            // stored as the title clip.
                            String nameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, nameWithoutExtension);
                            contentValues.put(MediaStore.Images.Media.TITLE, nameWithoutExtension);
                            // Only the first selected URI is renamed, so a rename expects exactly
                            // one selected item.
                            getContentResolver().update(selectedUris.get(0), contentValues, null, null);
                            // Reloads at once so the grid shows the new name. The delete, copy and
                            // move branches do not reload here and rely on onResume, which follows
                            // this callback.
                            loadVideos();
                        }
                    } else {
                        for (Uri uri : selectedUris) {
                            getContentResolver().delete(uri, null);
                        }
                    }
                } else {
                    for (File file : fileList) {
                        try {
                            // Every file goes into the same app-specific external folder, named by
                            // a string resource. copyFile gives clashing names a _1 suffix, so no
                            // existing file is overwritten.
                            copyFile(file, new File(String.valueOf(getExternalFilesDir(getResources().getString(R.string.private_folder_name)))));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Returning here skips the rest of fileList and the deletion of every
                            // selected URI. Files that were already copied stay in the private
                            // folder.
                            return;
                        }
                    }
                    for (Uri uri : selectedUris) {
                        getContentResolver().delete(uri, null);
                    }
                }
            } else {
                try {
                    // The original is deleted only after this copy succeeds, so a failed copy
                    // leaves it in place.
                    copyFile(sourceFile, destinationDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                for (Uri uri : selectedUris) {
                    getContentResolver().delete(uri, null);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes from the ad callback and not right away, so the close happens
        // after the interstitial step.
        AdsManager.showInterstitial(this, () -> closeActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_editor_list);
        // The native ad placement defaults to off. When it is off, its container is hidden and
        // takes no space.
        if (AdsManager.AdConfig.getBoolean(VideoEditorListActivity.this, AdsManager.AdPlacement.VIDEO_EDITOR_LIST_NATIVE, false)) {
            AdsManager.showNativeAd(VideoEditorListActivity.this, false);
        } else {
            findViewById(R.id.container_native_item).setVisibility(View.GONE);
        }
        Window window = getWindow();
        // On API 30 and above, the window draws transparent status and navigation bars. Older
        // versions let the layout extend past the system bars instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(this::onBackClicked);
        folderName = getIntent().getStringExtra("name");
        sortPreferences = AppPreferences2.getInstance(getApplicationContext());
        SwipeRefreshLayout swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // Pull-to-refresh is turned off. Reloading happens only through onResume.
        swipeToRefresh.setEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.mcab_nav_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // folderId is set in onCreate, which always runs before the onResume that first calls
        // loadVideos.
        folderId = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVideos();
    }

    /**
     * Copies src into the dst folder under the same name, or with _1 added before the extension
     * until the name is free, then asks the media scanner to index the new file.
     */
    public void copyFile(File src, File dst) throws IOException {
        // On a name clash _1 is added and the extension kept, e.g. clip.mov becomes clip_1.mov,
        // then clip_1_1.mov.
        File target = FolderListAdapter.freeFile(dst, src.getName());
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // The output is opened first, so the target file is created even if opening the source
            // then fails. Both channels are closed in the finally block.
            outChannel = new FileOutputStream(target).getChannel();
            inChannel = new FileInputStream(src).getChannel();
            // transferTo may copy less than asked, so it is called until the whole source is copied.
            long size = inChannel.size();
            // With an empty source, size is 0 and the loop never runs, which leaves an empty
            // target file. With a 10 MB source, a call that moves 8 MB is followed by a call for
            // the remaining 2 MB.
            for (long copied = 0; copied < size; ) {
                copied += inChannel.transferTo(copied, size - copied, outChannel);
            }
            inChannel.close();
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        // The scan request is sent only when the copy finished without an exception, so the media
        // store indexes only complete copies.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
    }


}

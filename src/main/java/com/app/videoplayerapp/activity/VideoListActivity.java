package com.app.videoplayerapp.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.adapter.VideoListAdapter;
import app.folder.model.FolderListLoader;

import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One folder's videos (extras "id" = bucket id, "name" = folder name) with a search filter. On API
 * 30 and above the adapter hands renames, deletes and moves here: each asks for a MediaStore write
 * grant, and onActivityResult does the work and reloads the list.
 */
public class VideoListActivity extends BackgroundThemeActivity implements VideoListAdapter.FileActionListener {
    private final int deleteRequestCode = 300;
    private final int renameRequestCode = 400;
    private final int moveRequestCode = 5;
    private ArrayList<Uri> selectedUris;
    private List<File> fileList;
    private File renamedFile;
    private File destinationDir;
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SearchView) findViewById(R.id.search)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        loadVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows, so the "new" badge of a video played meanwhile goes away.
        adapter.notifyDataSetChanged();
    }

    private void loadVideos() {
        adapter = new VideoListAdapter(this, new FolderListLoader(this).getAllVideo(getIntent().getStringExtra("id"),
                AppPreferences2.getInstance(this).getSortType()), this, true, getIntent().getStringExtra("name"));
        recyclerView.setAdapter(adapter);
    }

    /** Asks for write access to the files' MediaStore rows; the answer comes to onActivityResult. */
    private void requestWrite(List<File> files, int requestCode) {
        fileList = files;
        selectedUris = new ArrayList<>();
        for (File file : files) {
            Uri uri = videoUri(file);
            if (uri != null) selectedUris.add(uri);
        }
        try {
            startIntentSenderForResult(MediaStore.createWriteRequest(getContentResolver(), selectedUris).getIntentSender(), requestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /** The file's MediaStore video row, or null when it has none. */
    private Uri videoUri(File file) {
        Uri uri = null;
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
        if (cursor != null) cursor.close();
        return uri;
    }

    @Override
    public void deleteFile(File file) {
        deleteFiles(Collections.singletonList(file));
    }

    @Override
    public void deleteFiles(List<File> files) {
        requestWrite(files, deleteRequestCode);
    }

    @Override
    public void renameFile(File file, File newFile) {
        renamedFile = newFile;
        requestWrite(Collections.singletonList(file), renameRequestCode);
    }

    @Override
    public void moveFile(File sourceFile, File destinationDir) {
        this.destinationDir = destinationDir;
        requestWrite(Collections.singletonList(sourceFile), moveRequestCode);
    }

    /** The adapter names no destination for a batch: it hides them, so it is the private folder. */
    @Override
    public void moveFiles(List<File> sourceFiles) {
        destinationDir = getExternalFilesDir(getString(R.string.private_folder_name));
        requestWrite(sourceFiles, moveRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == renameRequestCode) {
            // The new display name and title drop the extension, as MediaStore keeps it itself.
            String name = renamedFile.getName().substring(0, renamedFile.getName().lastIndexOf("."));
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.TITLE, name);
            getContentResolver().update(selectedUris.get(0), values, null, null);
        } else {
            if (requestCode == moveRequestCode) {
                for (File file : fileList) {
                    try {
                        adapter.moveFile(file, destinationDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy keeps the original, so its row is not deleted below.
                        selectedUris.remove(videoUri(file));
                    }
                }
            }
            for (Uri uri : selectedUris) {
                getContentResolver().delete(uri, null);
            }
        }
        loadVideos();
    }
}

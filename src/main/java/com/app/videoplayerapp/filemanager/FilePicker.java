/*
 * Shows one folder at a time. showFolder lists the folder's non-hidden children, keeps the
 * directories and the files isAccepted lets through, and mirrors them into the adapter as display
 * names. Tapping a directory calls showFolder again; tapping a file returns its absolute path and
 * finishes. currentFolder tracks the folder on screen so that back can step up to its parent.
 */
package com.app.videoplayerapp.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses storage from its root and returns the path of the file the user taps, as the
 * "file_path" extra with RESULT_OK. Only folders and files ending in one of the
 * "accepted_file_extensions" (an ArrayList of strings such as ".srt") are listed. Back goes up
 * one folder, and cancels at the root.
 */
public class FilePicker extends AppCompatActivity {

    private final File root = Environment.getExternalStorageDirectory();
    private File currentFolder;
    private List<String> extensions;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        // A missing extra leaves extensions null, and then isAccepted lets every file through.
        extensions = (List<String>) getIntent().getSerializableExtra("accepted_file_extensions");
        pathText = findViewById(R.id.file_picker_path);
        ListView listView = findViewById(R.id.file_picker_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // files and the adapter are filled in the same order, so the list position indexes
            // both.
            File file = files.get(position);
            if (file.isDirectory()) {
                showFolder(file);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("file_path", file.getAbsolutePath()));
                finish();
            }
        });
        showFolder(root);
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        pathText.setText(folder.getAbsolutePath());
        files.clear();
        // listFiles gives null for a folder it cannot read, which then shows as an empty list.
        File[] children = folder.listFiles();
        if (children != null) {
            // Files sort by path name, with folders and files mixed together.
            Arrays.sort(children);
            for (File child : children) {
                if (!child.isHidden() && (child.isDirectory() || isAccepted(child.getName()))) {
                    files.add(child);
                }
            }
        }
        adapter.clear();
        for (File file : files) {
            // A trailing slash marks folders in the list.
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    private boolean isAccepted(String name) {
        if (extensions == null) {
            return true;
        }
        for (String extension : extensions) {
            // Case-insensitive suffix match, so "Movie.SRT" matches ".srt".
            if (name.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // At the root, or at a folder with no parent, back runs the default behaviour, which
        // finishes the activity without setting a result.
        if (currentFolder.equals(root) || currentFolder.getParentFile() == null) {
            super.onBackPressed();
        } else {
            showFolder(currentFolder.getParentFile());
        }
    }
}

package com.app.videoplayerapp.vdoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.folder.adapter.FolderAdapter;
import app.folder.ui.FolderEditorFragment;

import com.limest.videoeditor.videoplayer.videovault.R;

/**
 * Shows fragment_folders and puts a FolderEditorFragment into its frameLay container when the view
 * is created and none is there yet.
 */
public class FoldersFragment extends Fragment implements FolderAdapter.FolderClickListener{
    FrameLayout container;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container=view.findViewById(R.id.frameLay);
        // After a re-creation the child fragment manager has already restored the folder list.
        if (getChildFragmentManager().findFragmentById(R.id.frameLay) == null) {
            FolderEditorFragment folderEditorFragment=new FolderEditorFragment();
            getChildFragmentManager().beginTransaction().add(R.id.frameLay, folderEditorFragment).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_folders, container, false);
    }

}

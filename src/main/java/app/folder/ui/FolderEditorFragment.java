/*
 * Builds a plain RecyclerView in code, fills it with the loader's folder list and sends taps on
 * folders to the parent fragment.
 */
package app.folder.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.adapter.FolderAdapter;
import app.folder.model.FolderListLoader;

/**
 * The editor's FOLDERS tab: the device's video folders. A folder opens VideoEditorListActivity with
 * its videos (see FolderAdapter).
 */
public class FolderEditorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The parent fragment must implement FolderAdapter.FolderClickListener, or this cast
        // throws ClassCastException; the folder query runs synchronously each time the view is
        // created.
        recyclerView.setAdapter(new FolderAdapter(requireActivity(), new FolderListLoader(requireActivity()).getFolderList(),
                (FolderAdapter.FolderClickListener) getParentFragment()));
        return recyclerView;
    }
}

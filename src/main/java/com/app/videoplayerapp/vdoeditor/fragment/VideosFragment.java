/*
 * Lists the device's videos in a three-column grid and opens TrimVideoActivity for a tapped video
 * after an ad. onViewCreated sets up the RecyclerView, builds the adapter and registers this
 * fragment as its click listener, then subscribes to VideoUtils.loadVideos and passes each emitted
 * list to the adapter. A tap reaches onVideoClick, which checks the shared VideoRegistry.counter,
 * shows an ad through AdsManager and starts the trimmer from the ad's callback.
 */
package com.app.videoplayerapp.vdoeditor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.TrimVideoActivity;
import com.app.videoplayerapp.vdoeditor.adapter.VideoListAdapter;
import com.app.videoplayerapp.vdoeditor.model.SelectableVideo;
import com.app.videoplayerapp.vdoeditor.ui.GridSpacingItemDecoration;
import com.app.videoplayerapp.vdoeditor.util.VideoUtils;
import com.limest.videoeditor.videoplayer.videovault.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends Fragment implements VideoListAdapter.OnVideoClickListener {
    RecyclerView recyclerView;
    private List<SelectableVideo> videoList = new ArrayList<>();
    private VideoListAdapter adapter;
    /**
     * Static, so it is shared by every instance of this fragment; it is set to 1 each time a trim
     * screen is launched.
     */
    public static int trimRequested=0;

    /**
     * Passes the video's path as the "videoPath" extra and starts the trimmer with request code
     * 100, so the result is delivered back to this fragment.
     */
    private void startTrimActivity(SelectableVideo videoInfo) {
        Intent trimVideoIntent = new Intent(getActivity(), TrimVideoActivity.class);
        trimVideoIntent.putExtra("videoPath", videoInfo.getVideoPath());
        startActivityForResult(trimVideoIntent,100);
        trimRequested=1;
    }

    /**
     * Same launch as startTrimActivity; used when the counter is 2.
     */
    private void startTrimActivityAlt(SelectableVideo videoInfo) {
        Intent trimVideoIntent = new Intent(getActivity(), TrimVideoActivity.class);
        trimVideoIntent.putExtra("videoPath", videoInfo.getVideoPath());
        startActivityForResult(trimVideoIntent,100);
        trimRequested=1;
    }

    /**
     * Same launch again; used when the counter is 5.
     */
    private void startTrimActivityLast(SelectableVideo videoInfo) {
        Intent trimVideoIntent = new Intent(getActivity(), TrimVideoActivity.class);
        trimVideoIntent.putExtra("videoPath", videoInfo.getVideoPath());
        startActivityForResult(trimVideoIntent,100);
        trimRequested=1;
    }

    /**
     * Only counter values 1, 2 and 5 lead to a trim screen, and any other value makes the tap do
     * nothing. The trimmer is started inside the ad callback, so it opens only when AdsManager
     * runs that callback. The host activity must be an AppCompatActivity, or the cast throws.
     */
    @Override
    public void onVideoClick(int position, final SelectableVideo videoInfo) {
        if (VideoRegistry.counter == 1) {
            AdsManager.showAd((androidx.appcompat.app.AppCompatActivity) requireActivity(), () -> startTrimActivity(videoInfo));
        } else if (VideoRegistry.counter == 2) {
            AdsManager.showAd((androidx.appcompat.app.AppCompatActivity) requireActivity(), () -> startTrimActivityAlt(videoInfo));
        } else if (VideoRegistry.counter == 5) {
            AdsManager.showAd((androidx.appcompat.app.AppCompatActivity) requireActivity(), () -> startTrimActivityLast(videoInfo));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // The spacing and column count for the decoration come from resources, while the layout
        // manager below uses a fixed 3 columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing1), getResources().getInteger(R.integer.photo_list_preview_columns)));
        // The adapter starts with the empty list, and the loaded videos reach it later through
        // updateVideos.
        adapter = new VideoListAdapter(getActivity(), videoList);
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnVideoClickListener(this);
        adapter.getFilter().filter(""); // query "" to have all the results from the start!


        // The observer receives the results asynchronously. onNext replaces videoList with the
        // emitted list and passes it to the adapter. Errors are only logged, which leaves the grid
        // empty.
        VideoUtils.loadVideos(getActivity()).subscribe(new Observer<ArrayList<SelectableVideo>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final ArrayList<SelectableVideo> items) {
                videoList = items;
                adapter.updateVideos(videoList);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the list reference when the fragment is destroyed.
        videoList = null;
    }
}

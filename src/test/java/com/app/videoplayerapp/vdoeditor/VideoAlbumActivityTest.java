package com.app.videoplayerapp.vdoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.videoplayerapp.activity.VideoEditorListActivity;
import com.app.videoplayerapp.util.VideoRegistry;
import com.google.android.material.tabs.TabLayout;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 jobs 1 and 2: the video picker's two tabs, and a picked video opening the trimmer. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allVideosTabListsDeviceVideosAndAPickOpensTheTrimmer() throws Exception {
        String path = EditorVideos.make("10", "DCIM", "beach.mp4");
        VideoRegistry.counter = 2;
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = album.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("ALL VIDEOS", tabs.getTabAt(0).getText().toString());
        assertEquals("FOLDERS", tabs.getTabAt(1).getText().toString());

        View video = row(album.findViewById(R.id.recyclerView), 0);
        assertEquals("beach.mp4", text(video, R.id.tvVideoName));
        assertEquals("00:10", text(video, R.id.tv_duration));

        video.performClick();
        assertEquals(path, EditorVideos.started(album, TrimVideoActivity.class).getStringExtra("videoPath"));
    }

    @Test
    public void foldersTabOpensTheFolderVideosAndAVideoThere() throws Exception {
        EditorVideos.make("10", "DCIM", "beach.mp4");
        String movie = EditorVideos.make("20", "Movies", "film.mp4");
        VideoRegistry.counter = 1;
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        ViewPager pager = album.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView folders = (RecyclerView) ((ViewGroup) album.findViewById(R.id.frameLay)).getChildAt(0);
        assertEquals(2, folders.getAdapter().getItemCount());
        // Binding a row changes no data, so it asks for no new bind of every row.
        int[] changes = {0};
        folders.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        folders.getAdapter().notifyItemChanged(1);
        View movies = row(folders, 1);
        assertEquals(0, changes[0]);
        assertEquals("Movies", text(movies, R.id.folderName));
        movies.performClick();

        VideoEditorListActivity list = EditorVideos.open(VideoEditorListActivity.class,
                EditorVideos.started(album, VideoEditorListActivity.class));
        RecyclerView videos = list.findViewById(R.id.recv);
        assertEquals(1, videos.getAdapter().getItemCount());
        View film = row(videos, 0);
        assertEquals("film.mp4", text(film, R.id.tvVideoName));
        film.performClick();
        assertEquals(movie, EditorVideos.started(list, TrimVideoActivity.class).getStringExtra("videoPath"));
        assertTrue(list.isFinishing());
    }
}

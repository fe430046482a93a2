/*
 * Covers the video picker and a folder's video list. The first tests build VideoAlbumActivity on
 * fixture clips, read rows of its two tabs through row, and follow clicks with
 * EditorVideos.started into VideoEditorListActivity and TrimVideoActivity. The later tests work by
 * reflection on adapters and activities. One runs a Filter's two halves separately with a data
 * update in between. Another recreates the screen. The last calls VideoEditorListActivity's copy
 * routine and its onActivityResult branches directly after setting its private fields. rows counts
 * MediaStore rows, so a test can tell whether a video survived a move or copy that failed.
 */
package com.app.videoplayerapp.vdoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.videoplayerapp.activity.VideoEditorListActivity;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.adapter.VideoListAdapter;
import com.app.videoplayerapp.vdoeditor.model.SelectableVideo;
import com.google.android.material.tabs.TabLayout;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Issue 8 jobs 1 and 2: the video picker's two tabs, and a picked video opening the trimmer. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    /**
     * Measuring and laying out at 1080x1920 makes the list create view holders for the positions
     * that fit. findViewHolderForAdapterPosition returns null for positions that were not laid
     * out, so the asked position must fit on that screen.
     */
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
        // Mode 2 is the trimmer, so picking a video is expected to launch TrimVideoActivity.
        VideoRegistry.counter = 2;
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        // Idling runs work posted during setup before the tabs and rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = album.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("ALL VIDEOS", tabs.getTabAt(0).getText().toString());
        assertEquals("FOLDERS", tabs.getTabAt(1).getText().toString());

        View video = row(album.findViewById(R.id.recyclerView), 0);
        assertEquals("beach.mp4", text(video, R.id.tvVideoName));
        // The 10_000 ms duration from the MediaStore row shows as 00:10.
        assertEquals("00:10", text(video, R.id.tv_duration));

        video.performClick();
        assertEquals(path, EditorVideos.started(album, TrimVideoActivity.class).getStringExtra("videoPath"));
    }

    @Test
    public void foldersTabOpensTheFolderVideosAndAVideoThere() throws Exception {
        EditorVideos.make("10", "DCIM", "beach.mp4");
        // Clips in two buckets, 10 in DCIM and 20 in Movies, give two folders, and position 1 is
        // expected to be Movies.
        String movie = EditorVideos.make("20", "Movies", "film.mp4");
        VideoRegistry.counter = 1;
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        ViewPager pager = album.findViewById(R.id.viewpager);
        // The folders tab is page 1. Switching to it before idling lets the same idle build its
        // list.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The folder list is the first child inside frameLay.
        RecyclerView folders = (RecyclerView) ((ViewGroup) album.findViewById(R.id.frameLay)).getChildAt(0);
        assertEquals(2, folders.getAdapter().getItemCount());
        // Binding a row changes no data, so it asks for no new bind of every row.
        int[] changes = {0};
        // onChanged fires only on a full data-set change. notifyItemChanged below reaches
        // onItemRangeChanged instead, so a nonzero count could only come from the adapter
        // announcing a full change while a row binds.
        folders.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Marks row 1 for a rebind, so the layout inside row binds it again while the observer is
        // listening.
        folders.getAdapter().notifyItemChanged(1);
        View movies = row(folders, 1);
        assertEquals(0, changes[0]);
        assertEquals("Movies", text(movies, R.id.folderName));
        movies.performClick();

        // The list screen is built from the exact intent the folder click started, so it receives
        // whatever extras the picker set for Movies.
        VideoEditorListActivity list = EditorVideos.open(VideoEditorListActivity.class,
                EditorVideos.started(album, VideoEditorListActivity.class));
        RecyclerView videos = list.findViewById(R.id.recv);
        // Only film.mp4 is in bucket 20, so the list holds one video.
        assertEquals(1, videos.getAdapter().getItemCount());
        View film = row(videos, 0);
        assertEquals("film.mp4", text(film, R.id.tvVideoName));
        film.performClick();
        assertEquals(movie, EditorVideos.started(list, TrimVideoActivity.class).getStringExtra("videoPath"));
        // The list screen finishes once it has handed the video to the trimmer.
        assertTrue(list.isFinishing());
    }

    /** Issue 25: the picker's grid, filled while its first (empty) search is still running, and a banner row. */
    @Test
    public void pickerGridKeepsTheLoadedVideosAndShowsABannerRow() throws Exception {
        // The adapter starts empty, so the first filtering pass finds no videos.
        VideoListAdapter adapter = new VideoListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // As on a device, the search runs on a worker thread and is shown later on the main
        // thread; here the videos arrive in between (Robolectric's Filter runs both at once).
        Filter filter = adapter.getFilter();
        // performFiltering runs now against the empty list. updateVideos then adds a video and a
        // banner, and publishResults applies the earlier empty results. A count of 2 shows that
        // publishing stale results did not drop the newer videos.
        Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ClassParameter.from(CharSequence.class, ""));
        SelectableVideo banner = new SelectableVideo("", "", 0);
        // The type is set by reflection. With "BANNER", the row is expected to inflate as a
        // FrameLayout instead of a video cell.
        ReflectionHelpers.setField(banner, "type", "BANNER");
        adapter.updateVideos(new ArrayList<>(Arrays.asList(
                new SelectableVideo("/DCIM/beach.mp4", "beach.mp4", 10_000), banner)));
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, ""),
                ClassParameter.from(Class.forName("android.widget.Filter$FilterResults"), results));
        assertEquals(2, adapter.getItemCount());

        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        // A three-column grid puts both items in its first row, so both get laid out.
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        grid.setAdapter(adapter);
        assertEquals("beach.mp4", text(row(grid, 0), R.id.tvVideoName));
        assertTrue(row(grid, 1) instanceof FrameLayout);
    }

    /** Issue 25: the folders tab holds one folder list after the screen is re-created, e.g. on rotation. */
    @Test
    public void foldersTabKeepsOneFolderListWhenRecreated() throws Exception {
        EditorVideos.make("10", "DCIM", "beach.mp4");
        VideoRegistry.counter = 1;
        // recreate destroys the activity and builds a new one, as a configuration change does. The
        // second idle lets the new instance add its views before frameLay's children are counted,
        // and exactly one is expected.
        ActivityController<VideoAlbumActivity> album = Robolectric.buildActivity(VideoAlbumActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        album.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) album.get().findViewById(R.id.frameLay)).getChildCount());
    }

    /** The write request with this code was granted. */
    private static void granted(Activity activity, int requestCode) {
        // Calls the protected onActivityResult directly, as the system would after the user allows
        // the write request, passing no data intent.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
    }

    private static long rows(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor counts as zero rows.
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /**
     * Issue 25: a folder's videos: the grid spacing stays the same across returns to the screen, a
     * copy never overwrites a file of the same name, and a move or a copy to the private folder
     * that fails keeps the video.
     */
    @Test
    public void folderVideosKeepTheirSpacingAndCopiesLoseNoFile() throws Exception {
        String path = EditorVideos.make("20", "Movies", "film.mp4");
        // The list is built directly with bucket 20 and the name Movies. Pausing and then resuming
        // imitates leaving the screen and coming back, and a single item decoration afterwards
        // shows the return did not add another.
        ActivityController<VideoEditorListActivity> controller = Robolectric.buildActivity(VideoEditorListActivity.class,
                new Intent().putExtra("id", "20").putExtra("name", "Movies")).setup();
        controller.pause().resume();
        VideoEditorListActivity list = controller.get();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recv)).getItemDecorationCount());

        File target = new File(list.getFilesDir(), "target");
        target.mkdirs();
        // Each file holds as many zero bytes as its relative name has characters, so a length
        // tells which file it came from: clip.mov is 8 bytes, target/clip.mov 15,
        // target/clip_1.mov 17.
        for (String name : new String[]{"clip.mov", "target/clip.mov", "target/clip_1.mov"}) {
            try (FileOutputStream out = new FileOutputStream(new File(list.getFilesDir(), name))) {
                out.write(new byte[name.length()]);
            }
        }
        // target already holds clip.mov and clip_1.mov, so both must keep their own lengths. The
        // new copy must land as clip_1_1.mov with the source's 8 bytes.
        list.copyFile(new File(list.getFilesDir(), "clip.mov"), target);
        assertEquals("target/clip.mov".length(), new File(target, "clip.mov").length());
        assertEquals("target/clip_1.mov".length(), new File(target, "clip_1.mov").length());
        assertEquals("clip.mov".length(), new File(target, "clip_1_1.mov").length());

        Uri uri;
        // The clip's row is found by its DATA path. Its _ID appended to the collection URI gives
        // the item URI the screen's request works on.
        try (Cursor cursor = list.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            cursor.moveToFirst();
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
        }
        // These private fields are what the result handler reads. The destination is a folder
        // under target that was never created.
        ReflectionHelpers.setField(list, "selectedUris", new ArrayList<>(Collections.singletonList(uri)));
        ReflectionHelpers.setField(list, "sourceFile", new File(path));
        ReflectionHelpers.setField(list, "destinationDir", new File(target, "removed card"));
        granted(list, 5); // move
        // One remaining row shows the failed move left the video's MediaStore entry in place.
        assertEquals(1, rows(uri));
        // A file where the private folder belongs makes the copy there fail as well.
        new File(list.getExternalFilesDir(null), list.getString(R.string.private_folder_name)).createNewFile();
        // fileList names the video for the copy branch.
        ReflectionHelpers.setField(list, "fileList", Collections.singletonList(new File(path)));
        granted(list, 6); // copy to the private folder
        // The failed copy also left the video's row in place.
        assertEquals(1, rows(uri));
    }
}

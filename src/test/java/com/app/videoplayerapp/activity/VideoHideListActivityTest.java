/*
 * Tests the vault screen, which lists the videos in the app's private folder and plays, shares,
 * moves out, deletes, searches and sorts them. VideoFolderMainActivityTest also calls the static
 * helpers. hide seeds the private folder and the hidden list, open builds the screen and drains
 * the looper, and row lays the list out at a fixed size before it fetches a holder. The hidden
 * list in AppPreferences2 is a JSON array of HiddenVideo, and several tests check that it and the
 * folder still agree after an action. Work that runs off the main thread is awaited with waitFor.
 */
package com.app.videoplayerapp.activity;

import java.util.HashMap;
import androidx.core.content.FileProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.AppPreferences2;
import com.google.gson.Gson;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 3: the vault lists the private folder's videos and acts on them. */
@RunWith(RobolectricTestRunner.class)
public class VideoHideListActivityTest {
    /** Hides each named video as the folder screens do: the file in the private folder, an entry in the hidden list. */
    public static File hide(String... names) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>()); // roots of an earlier test
        File dir = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
        dir.mkdirs();
        List<HiddenVideo> hidden = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each video is 2048 zero bytes, the size the move-out tests expect the moved copy
                // to have.
                out.write(new byte[2048]);
            }
            // A 65 second duration is registered for each file, which a row shows as 01:05.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
            // Every entry records the public DCIM directory as the video's original folder.
            hidden.add(new HiddenVideo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), name));
        }
        // The stored list is replaced, not appended to, so each call defines the whole hidden
        // list.
        AppPreferences2.getInstance(app).setHiddenVideos(new Gson().toJson(hidden));
        // The MediaStore authority is served by NoMediaRows for this test, so queries about vault
        // files find no rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new NoMediaRows());
        // One storage volume holds the app's folder and the public ones, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        return dir;
    }

    /** Stand-in for a device's media store, which has no rows for files in an app's own folder (Robolectric's fake throws instead). */
    static class NoMediaRows extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * query returns null for every request, and the write methods report that nothing changed.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    public static VideoHideListActivity open() {
        // setup drives the screen through create, start and resume, and the idle that follows lets
        // its posted loading finish.
        VideoHideListActivity activity = Robolectric.buildActivity(VideoHideListActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 polls with a 10 ms sleep each allow about two seconds before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recv);
    }

    public static View row(Activity activity, int position) {
        RecyclerView recyclerView = list(activity);
        // Laying out at 1080 by 1920 before each lookup binds holders for the adapter's current
        // data; a position outside the laid-out area has no holder, and itemView then throws.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on a toolbar item, or on an item of the selection bar when one is open. */
    public static void clickMenu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar2)).getMenu();
        ActionMenuView bar = findActionMenu(activity.findViewById(R.id.action_mode_bar));
        // The toolbar's menu is used whenever it holds the id; the selection bar's menu is used
        // only when the bar exists and the toolbar lacks the item.
        if (bar != null && menu.findItem(id) == null) {
            menu = bar.getMenu();
        }
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private static ActionMenuView findActionMenu(View view) {
        // Searches the view tree depth first for the first ActionMenuView and gives null if there
        // is none, which clickMenu treats as no open selection bar.
        if (view instanceof ActionMenuView) return (ActionMenuView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = findActionMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void search(Activity activity, String query) throws InterruptedException {
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar2)).getMenu()
                .findItem(R.id.search).getActionView();
        // The row count before the query is kept, and the wait ends when filtering changes it; a
        // query that leaves the count unchanged fails the wait.
        int before = list(activity).getAdapter().getItemCount();
        // Passing false only changes the query text without submitting it, and the text change
        // starts the filtering.
        searchView.setQuery(query, false);
        waitFor(() -> list(activity).getAdapter().getItemCount() != before);
    }

    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The names in the list's rows, top to bottom. */
    public static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            // Each name is read through row, so its position is laid out before the text is taken.
            names.add(((TextView) row(activity, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void emptyFolderShowsInfo() {
        VideoHideListActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_ll).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.stxt)).getText().toString().startsWith("Move videos"));
    }

    @Test
    public void rowPlaysAndShares() throws Exception {
        hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        VideoHideListActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.info_ll).getVisibility());
        assertEquals("alpha.mp4", ((TextView) row(activity, 0).findViewById(R.id.name)).getText().toString());

        // Tapping row 1 passes all three items and position 1 to the player.
        row(activity, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(3, ((List<VideoItem>) play.getSerializableExtra("list")).size());

        row(activity, 2).findViewById(R.id.extra).performClick();
        clickInDialog(R.id.layShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent is wrapped in the chooser's EXTRA_INTENT, and its stream must be a
        // content URI served by FileProvider rather than a file path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("gamma.mp4", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void rowUnhidesAndDeletes() throws Exception {
        File dir = hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        VideoHideListActivity activity = open();

        row(activity, 0).findViewById(R.id.extra).performClick();
        // Moving alpha out removes its file from the vault, its hidden entry and its row.
        clickInDialog(R.id.layPrivateFolder);
        assertFalse(new File(dir, "alpha.mp4").exists());
        // From Android 11 on, an unhidden video goes to Movies/Recover Videos.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Recover Videos/alpha.mp4").exists());
        assertFalse(AppPreferences2.getInstance(activity).getHiddenVideos().contains("alpha.mp4"));
        assertEquals(2, list(activity).getAdapter().getItemCount());

        row(activity, 0).findViewById(R.id.extra).performClick();
        // A delete takes two taps: the menu item, then the confirm in the dialog that follows.
        clickInDialog(R.id.layDelete);
        clickInDialog(R.id.tvDeleteTxt);
        assertFalse(new File(dir, "beta.mp4").exists());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void searchSortAndLayout() throws Exception {
        hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        VideoHideListActivity activity = open();
        AppPreferences2 settings = AppPreferences2.getInstance(activity);

        // Search ignores case: "ALP" finds alpha.mp4.
        search(activity, "ALP");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("alpha.mp4", ((TextView) row(activity, 0).findViewById(R.id.name)).getText().toString());

        clickMenu(activity, R.id.size_sort_mode);
        assertEquals(2, settings.getSortMode());
        // The direction is read first, so the check holds whatever direction was stored before the
        // test.
        boolean ascending = settings.isAscending();
        clickMenu(activity, R.id.sort_by);
        Dialog sort = ShadowDialog.getLatestDialog();
        // In the sort dialog, date mode stores 1 and tapping the ascending box flips the stored
        // direction.
        sort.findViewById(R.id.date_taken_sort_mode).performClick();
        sort.findViewById(R.id.ascending_sort_order).performClick();
        assertEquals(1, settings.getSortMode());
        assertEquals(!ascending, settings.isAscending());

        boolean grid = settings.isGridView();
        clickMenu(activity, R.id.toggle);
        assertEquals(!grid, settings.isGridView());
        assertEquals(grid, list(activity).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    /** Slip: the list kept names descending whatever sort was picked. */
    @Test
    public void sortPicksReorderTheList() throws Exception {
        // clip10 gets a much older modification time, so it ends at one end in date order.
        File dir = hide("clip10.mp4", "clip9.mp4", "clip100.mp4");
        new File(dir, "clip10.mp4").setLastModified(1000000000000L);
        VideoHideListActivity activity = open();
        clickMenu(activity, R.id.numeric_sort_mode);
        // Numeric mode compares the numbers in the names, 9 before 10 before 100, where text order
        // would give clip10, clip100, clip9.
        assertEquals(Arrays.asList("clip9.mp4", "clip10.mp4", "clip100.mp4"), names(activity));
        clickMenu(activity, R.id.sort_by);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_taken_sort_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ascending_sort_order).performClick();
        // After the date pick and the direction tap, clip10, the oldest file, must be last at
        // index 2 of three.
        assertEquals("clip10.mp4", names(activity).get(2));
    }

    /** Slip: with a search active, a row moved out or deleted came back when the search was cleared. */
    @Test
    public void rowsMovedOutOrDeletedInASearchLeaveTheList() throws Exception {
        hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        VideoHideListActivity activity = open();
        // Each search narrows the list to one row, so row 0 is the target; clearing the search at
        // the end must show only the row that was neither moved out nor deleted.
        search(activity, "alp");
        row(activity, 0).findViewById(R.id.extra).performClick();
        clickInDialog(R.id.layPrivateFolder);
        search(activity, "bet");
        row(activity, 0).findViewById(R.id.extra).performClick();
        clickInDialog(R.id.layDelete);
        clickInDialog(R.id.tvDeleteTxt);
        search(activity, "");
        assertEquals(Arrays.asList("gamma.mp4"), names(activity));
    }

    /** Slip: a file without duration metadata, or one that cannot be read, stopped the list from binding. */
    @Test
    public void unreadableVideosShowNoDuration() throws Exception {
        File dir = hide("alpha.mp4");
        // beta.mp4 is an empty file with no duration and no hidden entry, yet it appears in the
        // list, so the rows come from the folder's files rather than from the hidden list.
        new FileOutputStream(new File(dir, "beta.mp4")).close();
        File broken = new File(dir, "gamma.mp4");
        new FileOutputStream(broken).close();
        // Reading gamma's metadata throws, as setDataSource does for a file it cannot read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(broken)), new IllegalArgumentException("setDataSource failed"));
        VideoHideListActivity activity = open();
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4", "gamma.mp4"), names(activity));
        // 65000 ms shows as 01:05, and both the missing and the failing reads show 00:00.
        assertEquals("01:05", ((TextView) row(activity, 0).findViewById(R.id.duration)).getText().toString());
        assertEquals("00:00", ((TextView) row(activity, 1).findViewById(R.id.duration)).getText().toString());
        assertEquals("00:00", ((TextView) row(activity, 2).findViewById(R.id.duration)).getText().toString());
    }

    /** Slip: the search swapped the shown rows on its worker thread, before the list was told. */
    @Test
    public void searchChangesTheRowsOnlyWhenTheListIsTold() throws Exception {
        hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        VideoHideListActivity activity = open();
        Filter filter = ((Filterable) list(activity).getAdapter()).getFilter();
        // On a device the filtering runs on a worker thread and the results are published on the
        // main thread; Robolectric's Filter runs both at once, so the two steps are taken here.
        Object[] results = new Object[1];
        // performFiltering runs on a separate thread and its result is kept for the next step.
        Thread worker = new Thread(() -> results[0] = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "alp")));
        worker.start();
        worker.join();
        // The shown rows must still number three after filtering alone.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        // publishResults, called on the test thread as the main thread would call it, is the only
        // step that may change the rows.
        ReflectionHelpers.callInstanceMethod(filter, "publishResults",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "alp"),
                ReflectionHelpers.ClassParameter.from(Class.forName("android.widget.Filter$FilterResults"), results[0]));
        assertEquals(Arrays.asList("alpha.mp4"), names(activity));
    }

    /** Slip: a video moved out over a file of the same name replaced that file. */
    @Test
    public void movedOutVideoKeepsAFileOfTheSameName() throws Exception {
        hide("alpha.mp4");
        File recover = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Recover Videos");
        recover.mkdirs();
        // A 10 byte file already sits at the destination name.
        try (FileOutputStream out = new FileOutputStream(new File(recover, "alpha.mp4"))) {
            out.write(new byte[10]);
        }
        VideoHideListActivity activity = open();
        row(activity, 0).findViewById(R.id.extra).performClick();
        clickInDialog(R.id.layPrivateFolder);
        // The existing file keeps its 10 bytes, and the 2048 byte video takes the next free name,
        // alpha_1.mp4.
        assertEquals(10, new File(recover, "alpha.mp4").length());
        assertEquals(2048, new File(recover, "alpha_1.mp4").length());
    }

    /** Slip: a move out that failed still dropped the video's entry and row, leaving it in the vault untracked. */
    @Test
    public void failedMoveOutKeepsTheVideoHidden() throws Exception {
        File dir = hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        // A file where the Recover Videos folder should be: no video can be moved there.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        new FileOutputStream(new File(movies, "Recover Videos")).close();
        VideoHideListActivity activity = open();

        row(activity, 0).findViewById(R.id.extra).performClick();
        clickInDialog(R.id.layPrivateFolder);
        // The single move out fails, so all three rows stay.
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4", "gamma.mp4"), names(activity));

        clickMenu(activity, R.id.nav_select_all);
        // With every row selected, the hide_videos item in the selection bar moves the selection
        // out after the tvLockTxt confirm.
        clickMenu(activity, R.id.hide_videos);
        clickInDialog(R.id.tvLockTxt);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4", "gamma.mp4"), names(activity));
        // The folder still holds three files and the hidden list all three names, so the failed
        // moves changed neither.
        assertEquals(3, dir.list().length);
        String hidden = AppPreferences2.getInstance(activity).getHiddenVideos();
        assertTrue(hidden.contains("alpha.mp4") && hidden.contains("beta.mp4") && hidden.contains("gamma.mp4"));
    }

    @Test
    public void selectAllPlaysUnhidesAndDeletes() throws Exception {
        File dir = hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        VideoHideListActivity activity = open();

        clickMenu(activity, R.id.nav_select_all);
        // After select all, the last row's box is checked too.
        assertTrue(((CheckBox) row(activity, 2).findViewById(R.id.delete)).isChecked());
        clickMenu(activity, R.id.play);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, ((List<VideoItem>) play.getSerializableExtra("list")).size());
        // Playing the selection starts at position 0 with every selected item.
        assertEquals(0, play.getIntExtra("position", -1));

        // A long press starts selection with only alpha picked, and the delete item is confirmed
        // here through tvLockTxt.
        row(activity, 0).performLongClick();
        clickMenu(activity, R.id.delete);
        clickInDialog(R.id.tvLockTxt);
        assertFalse(new File(dir, "alpha.mp4").exists());
        assertEquals(2, list(activity).getAdapter().getItemCount());

        clickMenu(activity, R.id.nav_select_all);
        clickMenu(activity, R.id.hide_videos);
        clickInDialog(R.id.tvLockTxt);
        // The bulk move runs off the main thread, so the test waits for the adapter to empty; then
        // the folder must be empty and the info panel shown again.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 0);
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_ll).getVisibility());
    }
}

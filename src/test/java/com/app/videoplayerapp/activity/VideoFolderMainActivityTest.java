/*
 * Exercises the folder list screen against MediaStore rows made by FakeMediaStore. It covers
 * listing, sorting, refreshing, the per-folder menu, locking videos into the vault, the
 * last-played bar and navigation from the toolbar and the drawer. setUp adds a and b to Movies and
 * c to Camera, and open builds the screen and drains the looper so the first load is shown. The
 * row and menu helpers find a folder by its displayed name, so the list must already be laid out.
 * Some tests lower Build.VERSION.SDK_INT, and restoreSdk resets it after each test.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.lockvideo.pin.PinLockScreenPasswordActivity;
import com.app.videoplayerapp.lockvideo.pin.PinPrefs;
import com.app.videoplayerapp.lockvideo.pin.SetLockPinPasswordActivity;
import com.app.videoplayerapp.util.AppPreferences2;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoFolderMainActivityTest {
    /**
     * The Robolectric application, used for preferences, file size formatting and MediaStore
     * queries.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        // a and b are 3000 bytes each, which gives Movies its 2 videos and 6000 bytes; c in Camera
        // is 1000 bytes.
        a = FakeMediaStore.add("Movies", "a.mp4", "1", 3000, 1600000000L);
        b = FakeMediaStore.add("Movies", "b.mp4", "1", 3000, 1600000000L);
        c = FakeMediaStore.add("Camera", "c.mp4", "2", 1000, 1700000000L);
    }

    @After
    public void restoreSdk() {
        // Tests that set SDK_INT to 29 would otherwise leave that value for later tests, so 35 is
        // written back after every test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    static void idle() {
        // idleFor also advances the fake clock by three seconds, so messages posted with a delay
        // inside that span run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits for work on other threads (executor, AsyncTask), running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 100 polls with a 50 ms sleep each give work on other threads about five seconds; the
        // main looper is drained after each sleep so its callbacks can land.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // A condition still false after the last poll fails the test here instead of letting later
        // asserts run on stale state.
        assertTrue(done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The texts of view id in the rows of the screen's list, top to bottom. */
    static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recycle);
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    private static View row(Activity activity, String folder) {
        // For a folder not shown, indexOf gives -1 and getChildAt(-1) gives null, so the caller
        // fails on its next call.
        return ((RecyclerView) activity.findViewById(R.id.recycle)).getChildAt(rows(activity, R.id.folderName).indexOf(folder));
    }

    /** Taps a folder's more button, then an item of its menu; gives the dialog that follows. */
    private static Dialog menu(Activity activity, String folder, int item) {
        row(activity, folder).findViewById(R.id.imgMore).performClick();
        // The menu is itself a dialog, so the latest dialog is read twice: once to tap the item,
        // and once after idling to get whatever that item opened.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private VideoFolderMainActivity open() {
        VideoFolderMainActivity activity = Robolectric.buildActivity(VideoFolderMainActivity.class).setup().get();
        ((RecyclerView) activity.findViewById(R.id.recycle)).setItemAnimator(null);
        idle();
        return activity;
    }

    private int mediaRows(File file) {
        // Counts the MediaStore rows whose _data equals the file's path; 0 means the video's row
        // is gone.
        return app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[]{file.getPath()}, null).getCount();
    }

    @Test
    public void listsFoldersWithCountSizeAndNewBadge_sortsAndRefreshes() throws Exception {
        // c.mp4 is marked as opened, which keeps the New badge off Camera while Movies, with no
        // opened video, shows it.
        AppPreferences2.getInstance(app).setVideoOpened(app, true, "c.mp4");
        VideoFolderMainActivity activity = open();
        assertEquals(Arrays.asList("Camera", "Movies"), rows(activity, R.id.folderName));
        assertEquals("2 Video | " + Formatter.formatFileSize(app, 6000), text(row(activity, "Movies"), R.id.filesCount));
        assertEquals(View.VISIBLE, row(activity, "Movies").findViewById(R.id.txtNew).getVisibility());
        assertEquals(View.GONE, row(activity, "Camera").findViewById(R.id.txtNew).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        // Size mode with the ascending box cleared must store sort mode 2 and put Movies at 6000
        // bytes ahead of Camera at 1000.
        sort.findViewById(R.id.size_sort_mode).performClick();
        ((CheckBox) sort.findViewById(R.id.ascending_sort_order)).setChecked(false);
        idle();
        assertEquals(2, AppPreferences2.getInstance(app).getSortMode());
        assertEquals(Arrays.asList("Movies", "Camera"), rows(activity, R.id.folderName));

        FakeMediaStore.add("Clips", "d.mp4", "3", 9000, 1500000000L);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swipe), "mListener")).onRefresh();
        idle();
        // Clips, at 9000 bytes, now leads the descending size order ahead of Movies at 6000 and
        // Camera at 1000.
        assertEquals(Arrays.asList("Clips", "Movies", "Camera"), rows(activity, R.id.folderName));

        // Counts sort as numbers: 10 videos come before 2 in descending order.
        for (int i = 0; i < 9; i++) FakeMediaStore.add("Clips", "e" + i + ".mp4", "3", 10, 1500000000L);
        // The sort dialog opened earlier is used again; switching to count mode keeps the
        // descending direction, with Clips at 10, Movies at 2 and Camera at 1.
        sort.findViewById(R.id.numeric_sort_mode).performClick();
        idle();
        assertEquals(Arrays.asList("Clips", "Movies", "Camera"), rows(activity, R.id.folderName));
    }

    /** Also the two API 30+ slips: the deleted row must leave the list, the hidden folder too. */
    @Test
    public void folderMenuOnApi30AndAbove() throws Exception {
        VideoFolderMainActivity activity = open();
        // Properties for Movies report its two videos, their combined 6000 bytes, and a's parent
        // directory as the location.
        Dialog properties = menu(activity, "Movies", R.id.properties);
        assertEquals("Movies", text(properties, R.id.tvFolderName));
        assertEquals("2", text(properties, R.id.tvtotalFile));
        assertEquals(Formatter.formatFileSize(app, 6000), text(properties, R.id.tvSizeName));
        assertEquals(a.getParent(), text(properties, R.id.tvLocation));
        assertEquals("2020-09-13", text(properties, R.id.tvModified));

        menu(activity, "Movies", R.id.sharef);
        // The started intent wraps the share in EXTRA_INTENT; the SEND_MULTIPLE intent carries one
        // stream for each video in the folder.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // At the API level this test runs on, the folder menu hides its rename item.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.renamef).getVisibility());

        // Confirming the delete drops Camera's row at once, but its MediaStore row stays until the
        // result comes back: the screen raises an intent sender request with code 3, and
        // onActivityResult with 3 and RESULT_OK completes the delete.
        menu(activity, "Camera", R.id.delete).findViewById(R.id.tvDeleteTxt).performClick();
        idle();
        assertEquals(Collections.singletonList("Movies"), rows(activity, R.id.folderName));
        assertEquals(3, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(0, mediaRows(c));

        // Locking uses request code 4; the copy into the vault runs off the main thread, so the
        // test waits for the request, by which point the folder's path is already in the hidden
        // list.
        menu(activity, "Movies", R.id.lockf).findViewById(R.id.tvLockTxt).performClick();
        await(() -> shadowOf(activity).getLastIntentSenderRequest().requestCode == 4);
        assertTrue(AppPreferences2.getInstance(app).getHiddenVideos().contains(a.getParent()));
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        await(() -> rows(activity, R.id.folderName).isEmpty());
        // The vault is the app's external files directory named by private_folder_name; both
        // Movies videos must have been copied into it.
        File vault = activity.getExternalFilesDir(activity.getString(R.string.private_folder_name));
        assertTrue(new File(vault, "a.mp4").exists() && new File(vault, "b.mp4").exists());
    }

    /** A video whose copy into the vault fails keeps its MediaStore row; one with no row is copied, not a crash. */
    @Test
    public void hideOnApi30DeletesOnlyTheCopiedVideos() throws Exception {
        // gone.mp4 keeps its MediaStore row while its file is deleted, so it cannot be copied into
        // the vault.
        File gone = FakeMediaStore.add("Movies", "gone.mp4", "1", 100, 1600000000L);
        assertTrue(gone.delete());
        VideoFolderMainActivity activity = open();
        menu(activity, "Movies", R.id.lockf).findViewById(R.id.tvLockTxt).performClick();
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        // Waits for a's row to go and the latest dialog to close; gone.mp4 must still have its row
        // because it was never copied.
        await(() -> mediaRows(a) == 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, mediaRows(gone));

        // c is renamed to a path with no MediaStore row, and the screen is handed a hidden item
        // for it through onFilesHidden; the next code 4 result must still complete and leave the
        // copy in the vault.
        File loose = new File(c.getParentFile(), "loose.mp4");
        assertTrue(c.renameTo(loose));
        File vault = activity.getExternalFilesDir(activity.getString(R.string.private_folder_name));
        activity.onFilesHidden(Collections.singletonList(new VideoItem("9", "1 kB", "video/mp4", loose.getPath(), "loose.mp4", "01:01", "2", "")), vault);
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(vault, "loose.mp4").exists());
    }

    /** A third a.mp4 and a clashing v.mkv take free names with their own extension; no vault file is overwritten. */
    @Test
    public void sameNamedVideosKeepEveryFileInTheVault() throws Exception {
        // v.mkv adds a second extension, to check that a free name keeps .mkv rather than taking
        // .mp4.
        File mkv = FakeMediaStore.add("Movies", "v.mkv", "1", 700, 1600000000L);
        VideoFolderMainActivity activity = open();
        File vault = activity.getExternalFilesDir(activity.getString(R.string.private_folder_name));
        // One-byte files already hold a.mp4, a_1.mp4 and v.mkv; each clash appends _1 to the last
        // name tried, so a.mp4 goes through a_1.mp4 to a_1_1.mp4, while v.mkv becomes v_1.mkv.
        for (String name : Arrays.asList("a.mp4", "a_1.mp4", "v.mkv")) {
            Files.write(new File(vault, name).toPath(), new byte[1]);
        }
        menu(activity, "Movies", R.id.lockf).findViewById(R.id.tvLockTxt).performClick();
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // The new names are recorded in the hidden list before the result for code 4 arrives.
        String hidden = AppPreferences2.getInstance(app).getHiddenVideos();
        assertTrue(hidden.contains("a_1_1.mp4") && hidden.contains("v_1.mkv"));
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        await(() -> mediaRows(mkv) == 0);
        // The one-byte file keeps its size while the copies carry their source sizes, 3000 and 700
        // bytes, so no vault file was overwritten.
        assertEquals(1, new File(vault, "a_1.mp4").length());
        assertEquals(3000, new File(vault, "a_1_1.mp4").length());
        assertEquals(700, new File(vault, "v_1.mkv").length());
    }

    /** Slip: a.mp4 of a second locked folder, kept as a_1.mp4, was recorded as a.mp4 and never moved out. */
    @Test
    public void videoRenamedInTheVaultMovesOut() throws Exception {
        // A second a.mp4, this one in Camera, makes the two locks clash: the copy locked second is
        // stored in the vault as a_1.mp4.
        FakeMediaStore.add("Camera", "a.mp4", "2", 1000, 1700000000L);
        VideoFolderMainActivity activity = open();
        for (String folder : Arrays.asList("Movies", "Camera")) {
            menu(activity, folder, R.id.lockf).findViewById(R.id.tvLockTxt).performClick();
            // Each lock is awaited until the folder's path is in the hidden list; the result is
            // then delivered and the folder's row must leave before the next lock starts.
            await(() -> AppPreferences2.getInstance(app).getHiddenVideos().contains(folder));
            activity.onActivityResult(4, Activity.RESULT_OK, null);
            await(() -> !rows(activity, R.id.folderName).contains(folder));
        }
        File vault = activity.getExternalFilesDir(activity.getString(R.string.private_folder_name));
        // Every vault file gets a 61 second duration, so the hidden list screen reads real
        // metadata for each of them.
        for (File file : vault.listFiles()) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        }
        VideoHideListActivity hidden = VideoHideListActivityTest.open();
        // The row named a_1.mp4 is found by its name and moved out through its menu; its file
        // leaving the vault shows that the hidden entry carries the renamed name.
        VideoHideListActivityTest.row(hidden, VideoHideListActivityTest.names(hidden).indexOf("a_1.mp4"))
                .findViewById(R.id.extra).performClick();
        VideoHideListActivityTest.clickInDialog(R.id.layPrivateFolder);
        assertFalse(new File(vault, "a_1.mp4").exists());
    }

    /**
     * Also the rename slip: the renamed folder lands beside the old one; a name already taken moves
     * nothing. A locked video whose name the vault holds keeps both files, and one whose move fails
     * is neither recorded nor dropped from MediaStore.
     */
    @Test
    public void folderMenuBelowApi30() throws Exception {
        File d = FakeMediaStore.add("Clips", "d.mp4", "3", 500, 1500000000L);
        File gone = FakeMediaStore.add("Clips", "gone.mp4", "3", 100, 1500000000L);
        assertTrue(gone.delete());
        // With SDK_INT at 29 the screen takes its below-API-30 paths, which need no intent sender
        // round trip.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        VideoFolderMainActivity activity = open();
        Dialog rename = menu(activity, "Movies", R.id.renamef);
        assertEquals("Movies", ((EditText) rename.findViewById(R.id.edtName)).getText().toString());
        ((EditText) rename.findViewById(R.id.edtName)).setText("Camera");
        rename.findViewById(R.id.txtSave).performClick();
        idle();
        assertTrue(a.exists() && rename.isShowing());
        assertFalse(new File(c.getParentFile(), "a.mp4").exists());
        ((EditText) rename.findViewById(R.id.edtName)).setText("Films");
        rename.findViewById(R.id.txtSave).performClick();
        idle();
        // Films is created beside Movies, under the same parent, and a.mp4 moves into it.
        assertTrue(new File(a.getParentFile().getParentFile(), "Films/a.mp4").exists());
        assertFalse(a.exists());

        menu(activity, "Camera", R.id.delete).findViewById(R.id.tvDeleteTxt).performClick();
        idle();
        // At this level the delete removes Camera's MediaStore row directly, with no request code.
        assertEquals(0, mediaRows(c));
        assertEquals(Collections.singletonList("Clips"), rows(activity, R.id.folderName));

        File vault = activity.getExternalFilesDir(activity.getString(R.string.private_folder_name));
        // A one-byte d.mp4 already in the vault makes the locked d.mp4 go to d_1.mp4.
        Files.write(new File(vault, "d.mp4").toPath(), new byte[1]);
        menu(activity, "Clips", R.id.lockf).findViewById(R.id.tvLockTxt).performClick();
        // The lock finishes without onActivityResult here, so the test waits only for the list to
        // empty.
        await(() -> rows(activity, R.id.folderName).isEmpty());
        assertEquals(1, new File(vault, "d.mp4").length());
        assertEquals(500, new File(vault, "d_1.mp4").length());
        String hidden = AppPreferences2.getInstance(app).getHiddenVideos();
        assertTrue(hidden.contains(d.getParent()) && hidden.contains("d_1.mp4"));
        // gone.mp4 had no file to move, so it is neither in the hidden list nor dropped from
        // MediaStore.
        assertFalse(hidden.contains("gone.mp4"));
        assertEquals(1, mediaRows(gone));
    }

    @Test
    public void lastPlayedBarResumesTheQueue() {
        // Two items saved as JSON with position 1, so the bar must show the second item, b.mp4.
        List<VideoItem> queue = Arrays.asList(new VideoItem("1", "3 kB", "video/mp4", a.getPath(), "a.mp4", "01:01", "1", ""),
                new VideoItem("2", "3 kB", "video/mp4", b.getPath(), "b.mp4", "01:01", "1", ""));
        AppPreferences2.getInstance(app).setPlaylist(new Gson().toJson(queue));
        AppPreferences2.getInstance(app).setPlaylistPosition(1);
        VideoFolderMainActivity activity = open();
        View bar = activity.findViewById(R.id.topRelativeLay);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("b.mp4", text(bar, R.id.name));
        bar.performClick();
        // Tapping the bar hands the player the whole queue together with the stored position.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) play.getSerializableExtra("list")).size());
    }

    /**
     * Runs a drawer item through the NavigationView's menu, drains the looper, and describes the
     * started intent: its class name when it names a component, otherwise its action and data,
     * which is how the store page items are compared.
     */
    private static String drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void toolbarAndDrawerItems() {
        VideoFolderMainActivity activity = open();
        // Before any PIN exists, the hide item opens the PIN setup screen; once oneTime is "1", it
        // opens the PIN lock screen instead.
        shadowOf(activity).clickMenuItem(R.id.hide_videos);
        assertEquals(SetLockPinPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PinPrefs.putPref(activity, "oneTime", "1");
        shadowOf(activity).clickMenuItem(R.id.hide_videos);
        assertEquals(PinLockScreenPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PinLockScreenPasswordActivity.class.getName(), drawer(activity, R.id.nav_private_vdo));
        assertEquals(SettingsActivity.class.getName(), drawer(activity, R.id.nav_setting));
        assertEquals(GradientActivity.class.getName(), drawer(activity, R.id.drawer_theme));
        // The privacy and more items both open the same store page for this package.
        String store = Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=" + app.getPackageName();
        assertEquals(store, drawer(activity, R.id.drawer_privacy));
        assertEquals(store, drawer(activity, R.id.nav_more));
        assertTrue(drawer(activity, R.id.nav_share).startsWith(Intent.ACTION_CHOOSER));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_rate, 0);
        idle();
        // The rate item shows a dialog, and its submit opens the market-scheme page for this
        // package.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(ExitActivity.class.getName(), drawer(activity, R.id.exit_app));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle();
        // The home item finishes this screen rather than starting another.
        assertTrue(activity.isFinishing());
    }
}

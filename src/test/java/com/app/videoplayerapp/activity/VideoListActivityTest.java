/*
 * Drives the folder video list end to end under Robolectric against a fake media store seeded with
 * two videos in one folder. Each test opens the list either by tapping the folder on the folders
 * screen or by building the list straight from an id and name intent, then acts through row taps,
 * long presses, the row menu dialog and the multi-select action bar. Results are read back from
 * started intents, intent-sender requests, dialogs, preferences, files on disk and media rows.
 * Tests that lower the SDK level depend on the after-hook putting it back.
 */
package com.app.videoplayerapp.activity;

import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.await;
import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.idle;
import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.rows;
import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    /**
     * The two seeded files, kept so tests can check their length, existence and media rows after a
     * rename or lock.
     */
    private File alpha, beta;

    @Before
    public void setUp() throws Exception {
        // The fake store is installed before every test so each starts with only the files added
        // here.
        FakeMediaStore.install();
        // The third argument matches the folder id later passed to open("1", "Movies"), and the
        // fourth is the file length: tests assert alpha is 3000 bytes and beta 2000. Both share
        // one timestamp.
        alpha = FakeMediaStore.add("Movies", "alpha.mp4", "1", 3000, 1600000000L);
        beta = FakeMediaStore.add("Movies", "beta.mp4", "1", 2000, 1600000000L);
    }

    @After
    public void restoreSdk() {
        // Some tests set SDK_INT to 29 to take the older storage path, so it is forced back to 35
        // here or later tests would inherit that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** From the folders screen: a tap on the folder opens its list. */
    private VideoListActivity open() {
        VideoFolderMainActivity folders = Robolectric.buildActivity(VideoFolderMainActivity.class).setup().get();
        // Lets the folder load finish so the folder row exists before it is clicked.
        idle();
        ((RecyclerView) folders.findViewById(R.id.recycle)).getChildAt(0).performClick();
        // The list is built from the intent the folder tap actually started, so the extras it
        // reads are the ones the folders screen sends.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        ((RecyclerView) list.findViewById(R.id.recycle)).setItemAnimator(null);
        idle();
        return list;
    }

    /** One folder's list, opened as the folders screen opens it. */
    private static VideoListActivity open(String id, String name) {
        // Same extras the folders screen sends; lets a test open a folder the folders screen would
        // not list first.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, new Intent()
                .putExtra("id", id).putExtra("name", name)).setup().get();
        idle();
        return list;
    }

    private static int mediaRows(Activity activity, File file) {
        // Counts media rows whose _data equals the file path: 1 means the video is still indexed,
        // 0 means its row was removed.
        return activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[]{file.getPath()}, null).getCount();
    }

    private static View row(Activity activity, int position) {
        // Position is a child index, so it matches an adapter position only while every row is
        // laid out, which holds for these short lists.
        return ((RecyclerView) activity.findViewById(R.id.recycle)).getChildAt(position);
    }

    /** The player's queue as names, and the one it starts with. */
    private static String played(Activity activity) {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the whole queue plus a start index rather than a single video.
        List<?> queue = (List<?>) play.getSerializableExtra("list");
        // Example: a queue of alpha and beta started at index 1 gives "2 beta.mp4"; a one-item
        // queue of the selection gives "1 alpha.mp4".
        return queue.size() + " " + ((VideoItem) queue.get(play.getIntExtra("position", -1))).getDISPLAY_NAME();
    }

    /** Taps an item of the multi-select action bar. */
    private static void action(View view, int item) {
        // Fires the item on every ActionMenuView found under the view, so the caller need not know
        // where the bar's menu sits.
        if (view instanceof ActionMenuView) ((ActionMenuView) view).getMenu().performIdentifierAction(item, 0);
        // Recurses depth first through all children; an ActionMenuView is itself a ViewGroup, so
        // its children are visited as well.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) action(((ViewGroup) view).getChildAt(i), item);
    }

    private static void rowMenu(Activity activity, int position, int item, int confirm) {
        idle();
        // The row's extra button opens a dialog of per-video actions.
        row(activity, position).findViewById(R.id.extra).performClick();
        // Item is an id inside that dialog, such as share, info, delete or lock.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Zero means the action needs no confirmation; otherwise the confirm id is clicked in the
        // dialog the action opened.
        if (confirm != 0) ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        idle();
    }

    @Test
    public void folderVideosPlaySelectShareInfoDeleteAndHide() throws Exception {
        VideoListActivity list = open();
        assertEquals("Movies", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4"), rows(list, R.id.name));
        // Beta has not been played yet, so its row still shows the new badge.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txtNew).getVisibility());
        row(list, 1).performClick();
        assertEquals("2 beta.mp4", played(list));
        // Playing a video records it as opened, which is what clears that badge.
        assertTrue(AppPreferences2.getInstance(list).isVideoOpened(list, "beta.mp4"));

        // A long press starts multi-select with the pressed row checked.
        row(list, 0).performLongClick();
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.delete)).isChecked());
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.play);
        // Play on a selection queues only the selected videos: one item, alpha.
        assertEquals("1 alpha.mp4", played(list));

        rowMenu(list, 1, R.id.layShare, 0);
        // Share starts a chooser, so the send intent is the one wrapped in EXTRA_INTENT.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        rowMenu(list, 1, R.id.layInformation, 0);
        assertEquals(beta.getPath(), text(ShadowDialog.getLatestDialog(), R.id.location));

        rowMenu(list, 0, R.id.layDelete, R.id.tvDeleteTxt);
        // On API 35 the delete asks the system through an intent-sender request with code 300; the
        // row leaves only once that result comes back OK.
        assertEquals(300, shadowOf(list).getLastIntentSenderRequest().requestCode);
        list.onActivityResult(300, Activity.RESULT_OK, null);
        idle();
        assertEquals(Collections.singletonList("beta.mp4"), rows(list, R.id.name));

        rowMenu(list, 0, R.id.layPrivateFolder, R.id.tvLockTxt);
        // Locking uses the same grant flow with request code 5.
        assertEquals(5, shadowOf(list).getLastIntentSenderRequest().requestCode);
        list.onActivityResult(5, Activity.RESULT_OK, null);
        idle();
        assertTrue(rows(list, R.id.name).isEmpty());
        // After the grant the file sits in the app's private folder and its name is stored as
        // hidden.
        assertTrue(new File(list.getExternalFilesDir(list.getString(R.string.private_folder_name)), "beta.mp4").exists());
        assertTrue(AppPreferences2.getInstance(list).getHiddenVideos().contains("beta.mp4"));
    }

    /** The filtered-list slip: after a search, play and select act on the videos shown. */
    @Test
    public void afterSearchRowsActOnTheVideosShown() throws Exception {
        VideoListActivity list = open();
        ((SearchView) list.findViewById(R.id.search)).setQuery("beta", false);
        // The search filters asynchronously, so the test waits until only beta is shown.
        await(() -> rows(list, R.id.name).equals(Collections.singletonList("beta.mp4")));
        row(list, 0).performClick();
        // Row 0 is now beta; the queue holds only the shown video, not the full folder.
        assertEquals("1 beta.mp4", played(list));
        row(list, 0).performLongClick();
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.play);
        // Selection also maps row 0 to beta in the filtered list rather than to alpha, the first
        // video of the folder.
        assertEquals("1 beta.mp4", played(list));
    }

    /** Info on a selection sums what the files tell; these have no duration entry. */
    @Test
    public void infoOnASelectionOfVideosWithoutDuration() {
        VideoListActivity list = open();
        row(list, 0).performLongClick();
        // Once selection is on, a plain tap adds a row to it instead of playing.
        row(list, 1).performClick();
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.info_video);
        idle();
        // Names are joined with a newline after each, including the last.
        assertEquals("alpha.mp4\nbeta.mp4\n", text(ShadowDialog.getLatestDialog(), R.id.name));
        // The fake entries carry no duration, so the summed total is zero and prints as 0s.
        assertEquals("0s", text(ShadowDialog.getLatestDialog(), R.id.duration));
    }

    /** Two videos of one name, locked from two folders, both land in the private folder. */
    @Test
    public void lockingTwoVideosOfTheSameNameKeepsBoth() throws Exception {
        // A second alpha.mp4 in another folder, 1000 bytes long, so the two copies can be told
        // apart by length.
        FakeMediaStore.add("Camera", "alpha.mp4", "2", 1000, 1600000000L);
        for (String[] folder : new String[][]{{"1", "Movies"}, {"2", "Camera"}}) {
            VideoListActivity list = open(folder[0], folder[1]);
            rowMenu(list, 0, R.id.layPrivateFolder, R.id.tvLockTxt);
            list.onActivityResult(5, Activity.RESULT_OK, null);
            idle();
        }
        Context app = RuntimeEnvironment.getApplication();
        File vault = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
        // The first lock, from Movies, keeps the plain name.
        assertEquals(3000, new File(vault, "alpha.mp4").length());
        // The second gets a _1 suffix before the extension instead of overwriting the first.
        assertEquals(1000, new File(vault, "alpha_1.mp4").length());
        assertTrue(AppPreferences2.getInstance(app).getHiddenVideos().contains("alpha_1.mp4"));
    }

    /** From API 30 a granted lock moves the files here: a copy that fails keeps its video and row. */
    @Test
    public void grantedLockWhoseCopyFailsKeepsTheVideos() throws Exception {
        VideoListActivity list = open();
        File vault = list.getExternalFilesDir(list.getString(R.string.private_folder_name));
        // Replacing the private folder with a plain file makes every copy into it fail.
        assertTrue(vault.delete() && vault.createNewFile());
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.hide_videos);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLockTxt).performClick();
        // The lock request is sent asynchronously, so the test waits for it before granting.
        await(() -> shadowOf(list).getLastIntentSenderRequest() != null);
        list.onActivityResult(5, Activity.RESULT_OK, null);
        idle();
        // A failed copy must not delete the source: both media rows stay, and both rows stay
        // listed.
        assertEquals(1, mediaRows(list, alpha));
        assertEquals(1, mediaRows(list, beta));
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4"), rows(list, R.id.name));
    }

    /** Below API 30 the list renames and locks itself: a taken name or a failed copy leaves every video in place. */
    @Test
    public void belowApi30RenameAndLockKeepEveryVideo() throws Exception {
        VideoListActivity list = open();
        // Set after opening, so only the rename and lock below take the pre-30 path, which needs
        // no intent-sender grant.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        row(list, 0).findViewById(R.id.extra).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edtName)).setText("beta");
        rename.findViewById(R.id.txtSave).performClick();
        // "beta" is refused because beta.mp4 already exists in the folder, and neither file is
        // touched, as the unchanged lengths show.
        assertEquals("Already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals(3000, alpha.length());
        assertEquals(2000, beta.length());

        // The private folder's place is taken by a file, so no copy into it can succeed.
        File vault = list.getExternalFilesDir(list.getString(R.string.private_folder_name));
        assertTrue(vault.delete() && vault.createNewFile());
        rowMenu(list, 0, R.id.layPrivateFolder, R.id.tvLockTxt);
        // A single-row lock whose copy fails leaves the source in place.
        assertTrue(alpha.exists());
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.hide_videos);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLockTxt).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Below 30 the batch lock runs behind a progress dialog, so the test waits for it to close
        // before checking.
        await(() -> !progress.isShowing());
        assertTrue(alpha.exists() && beta.exists());
        assertEquals(1, mediaRows(list, alpha));
        assertEquals(1, mediaRows(list, beta));
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4"), rows(list, R.id.name));

        // With the folder back, a video locked from a search leaves the list.
        assertTrue(vault.delete() && vault.mkdirs());
        ((SearchView) list.findViewById(R.id.search)).setQuery("beta", false);
        await(() -> rows(list, R.id.name).equals(Collections.singletonList("beta.mp4")));
        row(list, 0).performLongClick();
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.hide_videos);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLockTxt).performClick();
        Dialog hiding = ShadowDialog.getLatestDialog();
        await(() -> !hiding.isShowing());
        // The searched video lands in the private folder.
        assertTrue(new File(vault, "beta.mp4").exists());
        ((SearchView) list.findViewById(R.id.search)).setQuery("", false);
        // Clearing the search shows the full list again, now without the locked video, so the
        // removal acted on the filtered row's video and not on alpha.
        await(() -> rows(list, R.id.name).equals(Collections.singletonList("alpha.mp4")));
    }
}

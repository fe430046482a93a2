package com.app.videoplayerapp.activity;

import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.await;
import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.idle;
import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.rows;
import static com.app.videoplayerapp.activity.VideoFolderMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    private File alpha, beta;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        alpha = FakeMediaStore.add("Movies", "alpha.mp4", "1", 3000, 1600000000L);
        beta = FakeMediaStore.add("Movies", "beta.mp4", "1", 2000, 1600000000L);
    }

    /** From the folders screen: a tap on the folder opens its list. */
    private VideoListActivity open() {
        VideoFolderMainActivity folders = Robolectric.buildActivity(VideoFolderMainActivity.class).setup().get();
        idle();
        ((RecyclerView) folders.findViewById(R.id.recycle)).getChildAt(0).performClick();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        ((RecyclerView) list.findViewById(R.id.recycle)).setItemAnimator(null);
        idle();
        return list;
    }

    private static View row(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycle)).getChildAt(position);
    }

    /** The player's queue as names, and the one it starts with. */
    private static String played(Activity activity) {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        List<?> queue = (List<?>) play.getSerializableExtra("list");
        return queue.size() + " " + ((VideoItem) queue.get(play.getIntExtra("position", -1))).getDISPLAY_NAME();
    }

    /** Taps an item of the multi-select action bar. */
    private static void action(View view, int item) {
        if (view instanceof ActionMenuView) ((ActionMenuView) view).getMenu().performIdentifierAction(item, 0);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) action(((ViewGroup) view).getChildAt(i), item);
    }

    private static void rowMenu(Activity activity, int position, int item, int confirm) {
        idle();
        row(activity, position).findViewById(R.id.extra).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        if (confirm != 0) ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        idle();
    }

    @Test
    public void folderVideosPlaySelectShareInfoDeleteAndHide() throws Exception {
        VideoListActivity list = open();
        assertEquals("Movies", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("alpha.mp4", "beta.mp4"), rows(list, R.id.name));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txtNew).getVisibility());
        row(list, 1).performClick();
        assertEquals("2 beta.mp4", played(list));
        assertTrue(AppPreferences2.getInstance(list).isVideoOpened(list, "beta.mp4"));

        row(list, 0).performLongClick();
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.delete)).isChecked());
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.play);
        assertEquals("1 alpha.mp4", played(list));

        rowMenu(list, 1, R.id.layShare, 0);
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        rowMenu(list, 1, R.id.layInformation, 0);
        assertEquals(beta.getPath(), text(ShadowDialog.getLatestDialog(), R.id.location));

        rowMenu(list, 0, R.id.layDelete, R.id.tvDeleteTxt);
        assertEquals(300, shadowOf(list).getLastIntentSenderRequest().requestCode);
        list.onActivityResult(300, Activity.RESULT_OK, null);
        idle();
        assertEquals(Collections.singletonList("beta.mp4"), rows(list, R.id.name));

        rowMenu(list, 0, R.id.layPrivateFolder, R.id.tvLockTxt);
        assertEquals(5, shadowOf(list).getLastIntentSenderRequest().requestCode);
        list.onActivityResult(5, Activity.RESULT_OK, null);
        idle();
        assertTrue(rows(list, R.id.name).isEmpty());
        assertTrue(new File(list.getExternalFilesDir(list.getString(R.string.private_folder_name)), "beta.mp4").exists());
        assertTrue(AppPreferences2.getInstance(list).getHiddenVideos().contains("beta.mp4"));
    }

    /** The filtered-list slip: after a search, play and select act on the videos shown. */
    @Test
    public void afterSearchRowsActOnTheVideosShown() throws Exception {
        VideoListActivity list = open();
        ((SearchView) list.findViewById(R.id.search)).setQuery("beta", false);
        await(() -> rows(list, R.id.name).equals(Collections.singletonList("beta.mp4")));
        row(list, 0).performClick();
        assertEquals("1 beta.mp4", played(list));
        row(list, 0).performLongClick();
        action(list.getWindow().getDecorView().findViewById(R.id.action_mode_bar), R.id.play);
        assertEquals("1 beta.mp4", played(list));
    }
}

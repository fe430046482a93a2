/*
 * Robolectric tests for the hidden-video list with a search active. Setup hides alpha.mp4,
 * beta.mp4 and gamma.mp4, opens the list, searches "alp" so only alpha.mp4 shows, and selects all
 * rows. Each test then runs one selection action and checks that it touched only alpha.mp4. The
 * helpers come from VideoHideListActivityTest.
 */
package app.folder.adapter;

import static com.app.videoplayerapp.activity.VideoHideListActivityTest.clickInDialog;
import static com.app.videoplayerapp.activity.VideoHideListActivityTest.clickMenu;
import static com.app.videoplayerapp.activity.VideoHideListActivityTest.hide;
import static com.app.videoplayerapp.activity.VideoHideListActivityTest.list;
import static com.app.videoplayerapp.activity.VideoHideListActivityTest.open;
import static com.app.videoplayerapp.activity.VideoHideListActivityTest.row;
import static com.app.videoplayerapp.activity.VideoHideListActivityTest.search;
import static com.app.videoplayerapp.activity.VideoHideListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.activity.VideoHideListActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Slip: with a search active, the selection actions acted on rows of the full list. */
@RunWith(RobolectricTestRunner.class)
public class VideoHideAdapterSearchTest {
    private VideoHideListActivity activity;

    @Before
    public void searchAndSelectAll() throws Exception {
        hide("alpha.mp4", "beta.mp4", "gamma.mp4");
        activity = open();
        search(activity, "alp");
        clickMenu(activity, R.id.nav_select_all);
    }

    private static List<String> names(Activity activity) throws Exception {
        // Clears the search first, so the names read are those of the full list and not only the
        // found rows.
        search(activity, "");
        String[] names = new String[list(activity).getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            // Reads each row's R.id.name text in adapter order.
            names[i] = ((TextView) row(activity, i).findViewById(R.id.name)).getText().toString();
        }
        return Arrays.asList(names);
    }

    @Test
    public void playSelectedPlaysTheFoundVideo() {
        clickMenu(activity, R.id.play);
        List<VideoItem> played = (List<VideoItem>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("list");
        // The "list" extra of the next started activity must begin with the found video rather
        // than the first row of the full list.
        assertEquals("alpha.mp4", played.get(0).getDISPLAY_NAME());
    }

    @Test
    public void deleteSelectedKeepsTheOtherRows() throws Exception {
        clickMenu(activity, R.id.delete);
        // Confirms by tapping tvLockTxt in the dialog that opens.
        clickInDialog(R.id.tvLockTxt);
        // Only the found row is gone, and the other two remain in their order.
        assertEquals(Arrays.asList("beta.mp4", "gamma.mp4"), names(activity));
    }

    @Test
    public void unhideSelectedKeepsTheOtherRows() throws Exception {
        clickMenu(activity, R.id.hide_videos);
        clickInDialog(R.id.tvLockTxt);
        // The rows are read only after the latest dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("beta.mp4", "gamma.mp4"), names(activity));
        // The videos left are not hidden by the empty-vault panel.
        assertEquals(View.GONE, activity.findViewById(R.id.info_ll).getVisibility());
    }
}

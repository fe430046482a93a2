/*
 * Drives the saved-links screen through its add dialog, its three tabs and its long-press
 * selection mode, checking both what is shown and what the Room DAO stores. LINKS, TABS and LISTS
 * are indexed together, so index i is one platform's link, tab and list, and the same i is the
 * spinner position in the add dialog. Each test first sets the static DBUtils.instance to null and
 * then opens the screen. Toasts and dialogs are read back through Robolectric's shadows.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.database.DBUtils;
import com.app.videoplayerapp.database.FacebookTable;
import com.app.videoplayerapp.database.SocialDao;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10 job 2: saved links in three tabs, stored through Room, selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TickyVideoListActivityTest {
    private static final String[] LINKS = {"https://www.facebook.com/watch/?v=1",
            "https://www.instagram.com/reel/1", "https://twitter.com/someone/status/1"};
    private static final int[] TABS = {R.id.tvTickyFacebook, R.id.tvTickyInstagram, R.id.tvTickyTwitter};
    private static final int[] LISTS = {R.id.rvTickyFacebookVideoList, R.id.rvTickyInstagramVideoList,
            R.id.rvTickyTwitterVideoList};
    private TickyVideoListActivity ticky;

    @Before
    public void open() {
        DBUtils.instance = null;
        ticky = Screens.open(TickyVideoListActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the add dialog as a user would and taps Save. */
    private Dialog add(String title, String link, int list) {
        ticky.findViewById(R.id.ivAddVideoBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etVideoTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.etVideoLink)).setText(link);
        ((Spinner) dialog.findViewById(R.id.tickyListSpinner)).setSelection(list);
        // The looper runs before Save is tapped so that the spinner's selection, which is
        // delivered through a post, reaches the screen before the save handler reads it.
        idle();
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        return dialog;
    }

    private int stored(int list) {
        SocialDao dao = DBUtils.getInstance(ticky).getSocialDao();
        // Maps a list index to its DAO query: 0 and 1 pick the first two tables, and any other
        // value picks the third.
        return list == 0 ? dao.getFacebookVideos().size() : list == 1 ? dao.getInstagramVideos().size()
                : dao.getTwitterVideos().size();
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvDataName))
                .getText().toString();
    }

    @Test
    public void linksAreSavedListedAndDeletedInEachTab() {
        for (int i = 0; i < 3; i++) {
            ticky.findViewById(TABS[i]).performClick();
            // Two links go into the current tab, so deleting row 0 can be checked to leave exactly
            // the second one.
            add("first", LINKS[i], i);
            Dialog dialog = add("second", LINKS[i], i);
            assertEquals("Data Inserted Successfully", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            RecyclerView list = ticky.findViewById(LISTS[i]);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals("first", name(list, 0));
            assertEquals("second", name(list, 1));

            // A long press on row 0 starts selection mode with that row picked; the delete item in
            // the selection bar opens a confirm dialog, and tvDeleteTxt confirms it.
            list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            ticky.findViewById(R.id.action_mode_bar).findViewById(R.id.delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteTxt).performClick();
            idle();
            // The database count and the adapter count are checked separately, so a row removed
            // from only one of them fails.
            assertEquals(1, stored(i));
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("second", name(list, 0));
        }
    }

    @Test
    public void aLinkSavedFromAnotherTabShowsItsOwnTab() {
        add("clip", LINKS[0], 0);
        assertEquals(View.VISIBLE, ticky.findViewById(R.id.ivFaceSelected).getVisibility());
        assertEquals(View.INVISIBLE, ticky.findViewById(R.id.ivInstaSelected).getVisibility());
        assertEquals(View.GONE, ticky.findViewById(LISTS[1]).getVisibility());

        // Switching to the second tab, which holds no links, must show the empty text and hide all
        // three lists, including the first tab's.
        ticky.findViewById(TABS[1]).performClick();
        assertEquals(View.VISIBLE, ticky.findViewById(R.id.tvEmptyText).getVisibility());
        for (int list : LISTS) assertEquals(View.GONE, ticky.findViewById(list).getVisibility());
    }

    @Test
    public void emptyFieldsAndForeignLinksAreRefused() {
        // With an empty title the dialog stays open and nothing is saved.
        assertTrue(add("", LINKS[0], 0).isShowing());
        assertEquals("Please Complete Field", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            // (i + 1) % 3 pairs each tab with the next platform's link, for example tab 2 gets
            // LINKS[0], so every tab is offered a link of another platform and must store none.
            assertTrue(add("clip", LINKS[(i + 1) % 3], i).isShowing());
            assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
            assertEquals(0, stored(i));
        }
    }

    /** The row at position after a layout of a short list, so that rows scrolled away are reused. */
    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 320 by 300 pixels before each lookup lets the
        // holders follow the current scroll; a position with no bound holder gives null, and that
        // null ends the loops in the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 300);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static CheckBox check(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.delete);
    }

    @Test
    public void checksFollowTheSelectionWhileScrollingAndGoWhenItEnds() {
        for (int i = 0; i < 40; i++) {
            // The 40 rows go straight into the DAO, so the screen is opened again to load them.
            DBUtils.getInstance(ticky).getSocialDao().insertFacebookVideo(new FacebookTable("", "clip " + i, LINKS[0]));
        }
        ticky = Screens.open(TickyVideoListActivity.class);
        ticky.findViewById(TABS[0]).performClick();
        idle();
        RecyclerView list = ticky.findViewById(LISTS[0]);
        row(list, 0).performLongClick();
        // Each further laid-out row is tapped while selection mode is on, so selected ends up
        // equal to the number of rows on screen.
        for (int i = 1; row(list, i) != null; i++) row(list, i).performClick();
        int selected = list.getChildCount();

        list.scrollToPosition(39);
        // The rows near the end reuse holders that showed selected rows, so each of their boxes
        // must be unchecked for the check to follow the item rather than the view.
        for (int i = 39; row(list, i) != null; i--) assertFalse("row " + i, check(list, i).isChecked());
        list.scrollToPosition(0);
        for (int i = 0; i < selected; i++) assertTrue("row " + i, check(list, i).isChecked());

        // Tapping every selected row again clears the selection; with none left, each laid-out
        // row's box must be hidden and unchecked.
        for (int i = 0; i < selected; i++) row(list, i).performClick();
        idle();
        for (int i = 0; row(list, i) != null; i++) {
            assertEquals("row " + i, View.INVISIBLE, check(list, i).getVisibility());
            assertFalse("row " + i, check(list, i).isChecked());
        }
    }
}

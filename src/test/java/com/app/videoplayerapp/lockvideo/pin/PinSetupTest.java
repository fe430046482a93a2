/*
 * Walks through the first-visit PIN setup. With no PIN stored, the folder screen's hide-videos
 * item opens SetLockPinPasswordActivity. There a four-digit PIN is entered and confirmed, a
 * security answer is added, and the values end up in LockPrefs and PinPrefs before the vault
 * opens. KEYS, type and openPrivateFolder are package-level helpers that the other PIN tests
 * reuse.
 */
package com.app.videoplayerapp.lockvideo.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.videoplayerapp.activity.VideoFolderMainActivity;
import com.app.videoplayerapp.activity.VideoHideListActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the first visit to the private folder sets the PIN and the security question. */
@RunWith(RobolectricTestRunner.class)
public class PinSetupTest {
    /**
     * Indexed by digit value, so KEYS[c - '0'] gives the key view for that digit.
     */
    static final int[] KEYS = {R.id.rel0, R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4,
            R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};

    static void type(Activity activity, String digits) {
        // Each character becomes one click: "2580" clicks rel2, rel5, rel8 and rel0. A character
        // that is not a digit gives an index outside KEYS and throws.
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** The folders screen's hide-videos item opens the next PIN screen. */
    static Intent openPrivateFolder() {
        // Each call builds a new folder activity, so the screen it picks depends only on the
        // preferences at that moment.
        VideoFolderMainActivity main = Robolectric.buildActivity(VideoFolderMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.hide_videos);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void firstVisitSetsPinAndQuestionThenOpensVault() {
        Intent next = openPrivateFolder();
        assertEquals(SetLockPinPasswordActivity.class.getName(), next.getComponent().getClassName());
        SetLockPinPasswordActivity setup = Robolectric.buildActivity(SetLockPinPasswordActivity.class, next).setup().get();
        TextView prompt = setup.findViewById(R.id.txtEnterPIN);

        type(setup, "12");
        // After two digits the second dot is selected, so the dots follow the digits entered.
        assertTrue(setup.findViewById(R.id.pinDot2).isSelected());
        type(setup, "34");
        // The fourth digit completes the first entry, and the prompt switches to asking for
        // confirmation.
        assertEquals("Confirm Your PIN", prompt.getText().toString());
        // "1235" differs from "1234" only in its last digit; the mismatch restarts the flow, and
        // the answer section stays hidden.
        type(setup, "1235");
        assertEquals("Mismatch, Re-enter PIN", prompt.getText().toString());
        assertEquals(View.GONE, setup.findViewById(R.id.bottomLayout).getVisibility());

        // After a mismatch the PIN is entered from the start again: first the entry, then the
        // confirmation.
        type(setup, "2468");
        assertEquals("Confirm Your PIN", prompt.getText().toString());
        type(setup, "2468");
        assertEquals(View.VISIBLE, setup.findViewById(R.id.bottomLayout).getVisibility());
        // The password is stored as soon as the confirmation matches, before any security answer
        // is given.
        assertEquals("2468", LockPrefs.getLockPref(setup, "password"));

        ((EditText) setup.findViewById(R.id.editText)).setText("Bobby");
        setup.findViewById(R.id.btnDone).performClick();
        // Done writes oneTime as "1"; the other PIN tests use this value to reach the lock screen
        // instead of setup.
        assertEquals("1", PinPrefs.getPref(setup, "oneTime"));
        assertEquals("Bobby", PinPrefs.getPref(setup, "securityAns"));
        assertEquals(VideoHideListActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }
}

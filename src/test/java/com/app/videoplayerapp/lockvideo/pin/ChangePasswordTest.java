/*
 * Checks the change-PIN flow started from the settings screen. Setup stores a PIN and a security
 * answer before any screen is built. changeTo then clicks through settings to ChangePassword and
 * enters a new PIN twice. The tests check the toast, that the lock screen accepts only the new
 * PIN, and where ChangePassword goes once it is done.
 */
package com.app.videoplayerapp.lockvideo.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.app.videoplayerapp.activity.SettingsActivity;
import com.app.videoplayerapp.activity.VideoHideListActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: change the PIN from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * Indexed by digit, so KEYS[c - '0'] turns '0' to '9' into this screen's key ids; the lock and
     * setup screens use the separate ids in PinSetupTest.KEYS.
     */
    static final int[] KEYS = {R.id.tv_Zero, R.id.tv_One, R.id.tv_Two, R.id.tv_Three, R.id.tv_Foure,
            R.id.tv_Five, R.id.tv_Six, R.id.tv_Seven, R.id.tv_Eight, R.id.tv_Nine};

    @Before
    public void pinWasSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        // oneTime set to "1" marks setup as done; as in PinLockScreenTest, this sends the folder
        // screen to the lock screen rather than to setup.
        PinPrefs.putPref(app, "oneTime", "1");
        PinPrefs.putPref(app, "securityAns", "Bobby");
        LockPrefs.putLockPref(app, "password", "1234");
    }

    private ChangePassword changeTo(String pin) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tvChangePin).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, next).setup().get();
        // The PIN is typed twice, first as the entry and then as the confirmation: "9753" gives
        // the eight clicks 9,7,5,3,9,7,5,3. A character that is not a digit falls outside KEYS and
        // throws.
        for (char c : (pin + pin).toCharArray()) {
            change.findViewById(KEYS[c - '0']).performClick();
        }
        // The title is read after all eight presses and is expected to be "Confirm Password".
        assertEquals("Confirm Password", ((TextView) change.findViewById(R.id.title)).getText().toString());
        return change;
    }

    @Test
    public void newPinIsTheOneTheLockScreenAccepts() {
        changeTo("9753");
        assertEquals("Change Password Successfully", ShadowToast.getTextOfLatestToast());
        // Started activities are queued for the whole application, so the ones left over from the
        // change flow are cleared before the lock screen's starts are read.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        PinLockScreenPasswordActivity lock = Robolectric.buildActivity(PinLockScreenPasswordActivity.class).setup().get();
        PinSetupTest.type(lock, "1234");
        // The old PIN starts nothing, so the stored password was replaced and not just added to.
        assertNull(shadowOf(lock).getNextStartedActivity());
        PinSetupTest.type(lock, "9753");
        assertEquals(VideoHideListActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    /** Slip: the security answer the setup wrote was read under another key and file. */
    @Test
    public void withSecurityAnswerSetChangeReturnsToSettings() {
        // Finishing without starting another activity means the flow returns to the settings
        // screen beneath it.
        ChangePassword change = changeTo("9753");
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
    }
}

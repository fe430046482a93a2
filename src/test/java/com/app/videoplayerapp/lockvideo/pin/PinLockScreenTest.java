/*
 * Checks the lock screen shown once a PIN exists. With oneTime set and a stored password, the
 * folder screen's hide-videos item leads to PinLockScreenPasswordActivity. A wrong PIN shows an
 * error and clears the dots; the right PIN opens VideoHideListActivity and finishes the lock
 * screen. It reuses PinSetupTest's helpers to open the folder and type digits.
 */
package com.app.videoplayerapp.lockvideo.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.videoplayerapp.activity.VideoHideListActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: once a PIN is set, the private folder asks for it. */
@RunWith(RobolectricTestRunner.class)
public class PinLockScreenTest {
    @Test
    public void wrongPinResetsRightPinOpensVault() {
        // Both preferences are written before the folder screen is built, because the screen reads
        // them when the menu item is clicked.
        PinPrefs.putPref(RuntimeEnvironment.getApplication(), "oneTime", "1");
        LockPrefs.putLockPref(RuntimeEnvironment.getApplication(), "password", "2580");
        Intent next = PinSetupTest.openPrivateFolder();
        assertEquals(PinLockScreenPasswordActivity.class.getName(), next.getComponent().getClassName());
        PinLockScreenPasswordActivity lock = Robolectric.buildActivity(PinLockScreenPasswordActivity.class, next).setup().get();

        PinSetupTest.type(lock, "1111");
        assertEquals("Wrong PIN, try again", ((TextView) lock.findViewById(R.id.pinMsg)).getText().toString());
        // The first dot is no longer selected, which shows the entry was reset after the fourth
        // wrong digit.
        assertFalse(lock.findViewById(R.id.pinDot1).isSelected());
        assertNull(shadowOf(lock).getNextStartedActivity());

        // These four digits after the reset are checked as a new entry, not added to the failed
        // one.
        PinSetupTest.type(lock, "2580");
        assertEquals(VideoHideListActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }
}

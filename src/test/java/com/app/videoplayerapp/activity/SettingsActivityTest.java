/*
 * Checks that each settings switch changes what another screen does, by reading that screen's
 * behaviour before and after flipping the switch. Each switch is flipped through toggle on a newly
 * opened SettingsActivity, and the player or PIN keyboard is then built anew, so the effect is
 * seen only through screens made after the change. The auto play test flips its switch twice,
 * ending with it checked as it started.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;

import com.app.videoplayerapp.lockvideo.pin.ChangePassword;
import com.app.videoplayerapp.lockvideo.pin.PinKeyboardView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10 job 1: the settings switches reach their readers; the entries open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends PlayerTestBase {

    /**
     * Flips a switch by clicking it, as a user would, and asserts that the click really changed
     * its state, so a later check never runs on an unchanged setting.
     */
    private CompoundButton toggle(int id) {
        CompoundButton button = Screens.open(SettingsActivity.class).findViewById(id);
        boolean was = button.isChecked();
        button.performClick();
        assertEquals(!was, button.isChecked());
        return button;
    }

    /** Whether the player hides its battery view while the controls show. */
    private boolean batteryFollowsControls() throws Exception {
        VideoPlayerActivity player = open(videos(300, "a.wav"), 0);
        View battery = player.findViewById(R.id.frembatery);
        // Made visible first, so a hidden battery can only come from the player hiding it.
        battery.setVisibility(View.VISIBLE);
        PlayerView view = player.findViewById(R.id.player_view);
        // Hiding then showing makes showController a real change even if the controls already
        // showed.
        view.hideController();
        view.showController();
        return battery.getVisibility() != View.VISIBLE;
    }

    /** Whether the player goes on playing after it moves to the next video by itself. */
    private boolean playsOnAfterFirstVideo() throws Exception {
        // Two 300 ms clips; the player's time follows the test clock, so until can push it past
        // the first clip.
        SimpleExoPlayer player = player(open(videos(300, "a.wav", "b.wav"), 0));
        until("the next video comes", () -> player.getCurrentWindowIndex() == 1);
        return player.getPlayWhenReady();
    }

    @Test
    public void batterySwitchReachesThePlayer() throws Exception {
        assertTrue(batteryFollowsControls());
        assertFalse(toggle(R.id.swShowBattery).isChecked());
        assertFalse(batteryFollowsControls());
    }

    @Test
    public void autoPlaySwitchReachesThePlayer() throws Exception {
        assertTrue(playsOnAfterFirstVideo());
        assertFalse(toggle(R.id.swAutoPlayNext).isChecked());
        assertFalse(playsOnAfterFirstVideo());
        assertTrue(toggle(R.id.swAutoPlayNext).isChecked());
    }

    @Test
    public void vibrateSwitchReachesThePinKeys() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        SettingsActivity settings = Screens.open(SettingsActivity.class);
        // The keyboard is built again after the switch flips, so each check uses a keyboard made
        // under the setting then in force.
        new PinKeyboardView(settings, null).findViewById(R.id.rel1).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());

        assertTrue(toggle(R.id.swVibrate).isChecked());
        new PinKeyboardView(settings, null).findViewById(R.id.rel1).performClick();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void entriesOpenChangePinAndSavedLinks() {
        SettingsActivity settings = Screens.open(SettingsActivity.class);
        settings.findViewById(R.id.tvChangePin).performClick();
        // Screens.next takes the started screen off the queue, so the next check sees only the
        // Saved links screen.
        Screens.next(settings, ChangePassword.class);
        settings.findViewById(R.id.tvSavedLinks).performClick();
        Screens.next(settings, TickyVideoListActivity.class);
    }
}

package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;

import com.app.videoplayerapp.lockvideo.pin.ChangePassword;
import com.app.videoplayerapp.lockvideo.pin.PinKeyboardView;
import com.app.videoplayerapp.util.AppPreferences2;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10 job 1: the settings switches reach their readers; the entries open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private CompoundButton toggle(int id) {
        CompoundButton button = Screens.open(SettingsActivity.class).findViewById(id);
        boolean was = button.isChecked();
        button.performClick();
        assertEquals(!was, button.isChecked());
        return button;
    }

    /** The player hides the battery while its controls show, only when the setting is on. */
    private boolean batteryFollowsControls() {
        Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/clip.mp4"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        PlayerView playerView = player.findViewById(R.id.player_view);
        View battery = player.findViewById(R.id.frembatery);
        battery.setVisibility(View.VISIBLE);
        playerView.showController();
        return battery.getVisibility() != View.VISIBLE;
    }

    @Test
    public void batterySwitchReachesThePlayer() {
        assertTrue(Screens.open(SettingsActivity.class).<CompoundButton>findViewById(R.id.swShowBattery).isChecked());
        assertTrue(batteryFollowsControls());
        assertFalse(toggle(R.id.swShowBattery).isChecked());
        assertFalse(batteryFollowsControls());
    }

    @Test
    public void autoPlaySwitchReachesThePlayersPreference() {
        assertFalse(toggle(R.id.swAutoPlayNext).isChecked());
        assertFalse(AppPreferences2.getInstance().isAutoPlayNext());
        assertTrue(toggle(R.id.swAutoPlayNext).isChecked());
        assertTrue(AppPreferences2.getInstance().isAutoPlayNext());
    }

    @Test
    public void vibrateSwitchReachesThePinKeys() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        SettingsActivity settings = Screens.open(SettingsActivity.class);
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
        Screens.next(settings, ChangePassword.class);
        settings.findViewById(R.id.tvSavedLinks).performClick();
        Screens.next(settings, TickyVideoListActivity.class);
    }
}

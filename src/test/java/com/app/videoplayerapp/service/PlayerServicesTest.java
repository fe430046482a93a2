/*
 * Checks the player's two services. The popup button passes the playlist and position to the
 * FloatingWindow service, whose overlay view controls a player and can reopen the full-screen
 * activity. PlayerService's foreground notification carries pause, play and stop actions that
 * reach the player. Service starts are read in order from the activity's queue, so
 * floatingWindowStart skips entries until it finds FloatingWindow. The popup path depends on
 * overlay permission, which ShadowSettings grants either before the click or while the settings
 * screen is open.
 */
package com.app.videoplayerapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.app.videoplayerapp.activity.PlayerTestBase;
import com.app.videoplayerapp.activity.VideoPlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServicesTest extends PlayerTestBase {

    @Test
    public void popupPlaysTheListInAFloatingWindowAndReturnsToTheFullPlayer() throws Exception {
        // Overlay drawing is allowed from the start, so the popup click skips the settings screen.
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayerActivity activity = open(videos(5000, "a.wav", "b.wav"), 1);
        click(activity.getWindow().getDecorView(), R.id.popup);
        // The activity finishes once the popup takes over playback.
        assertTrue(activity.isFinishing());
        Intent start = floatingWindowStart(activity);

        // The service is created and started by hand with the captured intent; the arguments are
        // flags 0 and startId 1.
        FloatingWindow popup = Robolectric.buildService(FloatingWindow.class, start).create().startCommand(0, 1).get();
        WindowManager windowManager = (WindowManager) popup.getSystemService(WindowManager.class);
        View window = null;
        // The popup's view is found among all views added through WindowManager by looking for
        // floating_player_view; window stays null if none has it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.floating_player_view) != null) window = view;
        }
        Player player = ((PlayerView) window.findViewById(R.id.floating_player_view)).getPlayer();
        // Item 1 in a state other than idle shows that the popup continued the same list entry the
        // activity was showing.
        until("the popup plays the second video", () -> player.getCurrentWindowIndex() == 1
                && player.getPlaybackState() != Player.STATE_IDLE);
        click(window, R.id.floating_play_pause);
        assertFalse(player.getPlayWhenReady());

        click(window, R.id.floating_full_screen);
        // The full-screen activity is started from the service, so it is read from the
        // application's queue, not from an activity's.
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
        // Position 1 and a list of 2 match what the popup received, so the full player resumes the
        // same item.
        assertEquals(1, full.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) full.getSerializableExtra("list")).size());
        assertTrue(shadowOf(popup).isStoppedBySelf());
    }

    /** The start of FloatingWindow, or null; the player's binding of PlayerService comes first. */
    private static Intent floatingWindowStart(VideoPlayerActivity activity) {
        Intent start = shadowOf(activity).getNextStartedService();
        // The loop ends at null when no FloatingWindow start is queued, so the caller gets null.
        while (start != null && !FloatingWindow.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(activity).getNextStartedService();
        }
        return start;
    }

    @Test
    public void popupStartsWhenOverlayIsAllowedInSettings() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        click(activity.getWindow().getDecorView(), R.id.popup);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The action string is the one for Settings.ACTION_MANAGE_OVERLAY_PERMISSION.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        // Permission is granted while the settings screen is open, before its result is delivered,
        // so the result handler sees it as allowed.
        ShadowSettings.setCanDrawOverlays(true);
        // The settings screen sets no result, so it always comes back cancelled.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(floatingWindowStart(activity));
        assertTrue(activity.isFinishing());
    }

    private Intent action(int index) {
        // The notification is read from the base class's playerService; the asserted action
        // strings show that slot 0 switches between pause and play and slot 1 is stop.
        Notification notification = shadowOf(playerService).getLastForegroundNotification();
        assertNotNull(notification);
        return shadowOf(notification.actions[index].actionIntent).getSavedIntent();
    }

    @Test
    public void notificationShowsAndItsActionsReachThePlayer() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        SimpleExoPlayer player = player(activity);
        Intent pause = action(0);
        assertEquals("PlayerService.ACTION_PAUSE", pause.getAction());
        // The action intent is passed to onStartCommand directly; startIds 1, 2 and 3 give each
        // call a distinct id.
        playerService.onStartCommand(pause, 0, 1);
        idle();
        assertFalse(player.getPlayWhenReady());

        // The notification is rebuilt after the pause, so slot 0 now carries play.
        Intent play = action(0);
        assertEquals("PlayerService.ACTION_PLAY", play.getAction());
        playerService.onStartCommand(play, 0, 2);
        idle();
        assertTrue(player.getPlayWhenReady());

        Intent stop = action(1);
        assertEquals("PlayerService.ACTION_STOP", stop.getAction());
        playerService.onStartCommand(stop, 0, 3);
        idle();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // Stop also takes the service out of the foreground, not just the player to idle.
        assertTrue(shadowOf(playerService).isForegroundStopped());
    }
}

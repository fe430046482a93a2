/*
 * Each touch sequence starts with no gesture. The first move past the touch slop fixes it as seek,
 * volume or brightness and records that value's starting point. Every later move sets the value
 * from that start plus the total distance from the down point, so the result does not drift with
 * the number of events. The lock flag is read from AppPreferences2 on each event.
 */
package com.app.videoplayerapp.util;

import android.app.Activity;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Swipe gestures on the video. A horizontal swipe seeks (the full width is two minutes), a
 * vertical swipe on the right half changes the music volume and one on the left half the screen
 * brightness. Taps are not consumed, so PlayerView still toggles its controller and runs its
 * click listener. While the screen is locked every touch is consumed; a lifted finger only shows
 * the controller, where the unlock button is the one control left.
 */
public class PlayerTouchListener implements View.OnTouchListener {
    /**
     * With a 1000 px wide view, a 250 px swipe seeks 120000 × 0.25 = 30000 ms.
     */
    private static final long FULL_WIDTH_SEEK_MS = 120000;
    private static final int NONE = 0, SEEK = 1, VOLUME = 2, BRIGHTNESS = 3;

    private final Activity activity;
    private final SimpleExoPlayer player;
    private final PlayerView playerView;
    private final AudioManager audioManager;
    private final int touchSlop;
    private int gesture;
    private float downX, downY;
    private long startPosition;
    private int startVolume;
    private float startBrightness;

    public PlayerTouchListener(Activity activity, SimpleExoPlayer player, PlayerView playerView, AudioManager audioManager) {
        this.activity = activity;
        this.player = player;
        this.playerView = playerView;
        this.audioManager = audioManager;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (AppPreferences2.getInstance(activity).isLocked()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                playerView.showController();
            }
            return true;
        }
        // Both are measured from the down point; dy is positive upward because screen y grows
        // downward.
        float dx = event.getX() - downX;
        float dy = downY - event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gesture = NONE;
                // Returning false lets PlayerView handle the down itself, so a tap still works.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (gesture == NONE) {
                    // Seek needs the horizontal part to dominate; a move past the slop with |dy| ≥
                    // |dx| becomes volume or brightness.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        gesture = SEEK;
                        startPosition = player.getCurrentPosition();
                    } else if (Math.abs(dy) > touchSlop) {
                        // The side is taken from where the finger went down, not where it is now.
                        gesture = downX > playerView.getWidth() / 2f ? VOLUME : BRIGHTNESS;
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        startBrightness = activity.getWindow().getAttributes().screenBrightness;
                        // A negative window brightness means the system setting is followed, so
                        // the swipe starts from 0.5.
                        if (startBrightness < 0) {
                            startBrightness = 0.5f;
                        }
                    } else {
                        return false;
                    }
                }
                applyGesture(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finished swipe is consumed so PlayerView does not treat its release as a tap.
                boolean swiped = gesture != NONE;
                gesture = NONE;
                return swiped;
            default:
                return gesture != NONE;
        }
    }

    private void applyGesture(float dx, float dy) {
        // At least 1, so a view not yet laid out cannot give an infinite ratio.
        int width = Math.max(playerView.getWidth(), 1);
        int height = Math.max(playerView.getHeight(), 1);
        if (gesture == SEEK) {
            long position = Math.max(0, startPosition + (long) (dx / width * FULL_WIDTH_SEEK_MS));
            long duration = player.getDuration();
            if (duration != C.TIME_UNSET) {
                position = Math.min(position, duration);
            }
            player.seekTo(position);
        } else if (gesture == VOLUME) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A full-height swipe spans the whole range: with max 15, a start of 5 and a 300 px
            // swipe on a 1000 px view, 5 + 4.5 = 9.5 rounds to 10.
            int volume = Math.round(startVolume + dy / height * max);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
        } else {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Kept within 0.01..1, and a full-height swipe moves across that whole range.
            attributes.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness + dy / height));
            activity.getWindow().setAttributes(attributes);
        }
    }
}

/*
 * Each start command that carries a "list" replaces the player's queue with that list's URIs and
 * plays from the given index and offset. The overlay window and its player are made on the first
 * such command and reused by later ones. The window's buttons act on that one player. The
 * full-screen button hands the index, list and position back to VideoPlayerActivity and stops the
 * service, and onDestroy then removes the window and releases the player.
 */
package com.app.videoplayerapp.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.videoplayerapp.activity.VideoPlayerActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.folder.model.VideoItem;

/**
 * Popup player: plays the "list" from "position" at "current" (ms) in a small window drawn over
 * other apps, with play/pause, close, and a button that reopens the full player where it left off.
 * VideoPlayerActivity starts it only once the overlay permission is granted.
 */
public class FloatingWindow extends Service {

    private WindowManager windowManager;
    private View floatingView;
    private SimpleExoPlayer player;
    private List<VideoItem> videos;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent or no list there is nothing to play, so the service returns without
        // building or touching the window.
        if (intent == null || intent.getSerializableExtra("list") == null) {
            return START_NOT_STICKY;
        }
        videos = (List<VideoItem>) intent.getSerializableExtra("list");
        // Only the first command builds the window and player; a later list is loaded into the
        // same popup.
        if (floatingView == null) {
            showWindow();
        }
        List<MediaItem> items = new ArrayList<>();
        for (VideoItem video : videos) {
            items.add(MediaItem.fromUri(Uri.parse(video.getDATA())));
        }
        // Starts at item "position" at "current" ms; a missing extra defaults to the first item
        // and its start.
        player.setMediaItems(items, intent.getIntExtra("position", 0), intent.getLongExtra("current", 0L));
        player.prepare();
        player.setPlayWhenReady(true);
        return START_NOT_STICKY;
    }

    private void showWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_window, null);
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android 8 on; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input and touches outside the popup go to the app beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(floatingView, params);

        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) floatingView.findViewById(R.id.floating_player_view)).setPlayer(player);
        final ImageView playPause = floatingView.findViewById(R.id.floating_play_pause);
        playPause.setOnClickListener(view -> {
            player.setPlayWhenReady(!player.getPlayWhenReady());
            // The icon is read from the new state: pause while playing, play while paused.
            playPause.setImageResource(player.getPlayWhenReady() ? R.drawable.exo_icon_pause : R.drawable.exo_icon_play);
        });
        floatingView.findViewById(R.id.floating_close).setOnClickListener(view -> stopSelf());
        floatingView.findViewById(R.id.floating_full_screen).setOnClickListener(view -> openFullPlayer());
    }

    private void openFullPlayer() {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("position", player.getCurrentWindowIndex());
        intent.putExtra("list", (Serializable) videos);
        intent.putExtra("current", player.getCurrentPosition());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // The window and player exist only after a command with a list, so a service stopped
        // before one has nothing to remove.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            player.release();
        }
        super.onDestroy();
    }
}

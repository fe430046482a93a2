/*
 * Keeps a media session for the service's whole life, and a notification whose playing or paused
 * state follows the player given to setPlayer. A listener on that player redraws the notification
 * on every play-when-ready change. Notification actions that arrive before setPlayer, or after
 * unbinding, find no player and are dropped. Unbinding detaches the listener, drops the player
 * reference, takes the notification down and stops the service.
 */
package com.app.videoplayerapp.service;

import android.app.Service;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Bound by VideoPlayerActivity, which hands it its player. While bound it shows the playback
 * notification of PlayerNotificationHelper, and that notification's play, pause and stop actions
 * come back here through onStartCommand and act on the player.
 */
public class PlayerService extends Service {

    MediaSession.Token sessionToken;
    private final IBinder binder = new LocalBinder();
    private MediaSession mediaSession;
    private PlayerNotificationHelper notificationHelper;
    private SimpleExoPlayer player;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            showNotification();
        }
    };

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSession(this, "PlayerService");
        sessionToken = mediaSession.getSessionToken();
        notificationHelper = new PlayerNotificationHelper(this);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        // The listener keeps the notification in step with play and pause changes from any source,
        // not only from the notification's own buttons.
        player.addListener(playerListener);
        showNotification();
    }

    private void showNotification() {
        notificationHelper.showNotification(player.getPlayWhenReady() ? "PlaybackStatus.PLAYING" : "PlaybackStatus.PAUSED");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a player (before setPlayer or after unbinding) the action is ignored.
        if (player != null && intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "PlayerService.ACTION_PAUSE":
                    player.setPlayWhenReady(false);
                    break;
                case "PlayerService.ACTION_PLAY":
                    player.setPlayWhenReady(true);
                    break;
                case "PlayerService.ACTION_STOP":
                    // Detaches the listener, stops playback, takes the notification down and ends
                    // the service; the player is not released here, it stays with the activity
                    // that handed it in.
                    player.removeListener(playerListener);
                    player.stop();
                    notificationHelper.stopForeground();
                    stopSelf();
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only the listener and the reference are dropped; releasing the player is left to the
        // activity that owns it.
        if (player != null) {
            player.removeListener(playerListener);
            player = null;
        }
        notificationHelper.stopForeground();
        stopSelf();
        return false;
    }

    @Override
    public void onDestroy() {
        mediaSession.release();
        super.onDestroy();
    }
}

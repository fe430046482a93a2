/*
 * Builds the foreground media notification for PlayerService, with play-or-pause and stop buttons
 * whose intents are delivered back to the same service. showNotification picks the button action
 * from the status string, creates the channel on Android O and later, and calls startForeground
 * under ID 555. stopForeground removes that notification. The NotificationManager is looked up on
 * first use and cached in a field for later calls.
 */
package com.app.videoplayerapp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.app.videoplayerapp.activity.VideoFolderMainActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

public class PlayerNotificationHelper {

    private final PlayerService service;
    private NotificationManager notificationManager;

    public PlayerNotificationHelper(PlayerService service) {
        this.service = service;
    }

    /**
     * Wraps an intent that starts PlayerService with the given action string; the request codes 1,
     * 2 and 3 keep the pause, play and stop intents apart.
     */
    private PendingIntent createPendingIntent(String action, int requestCode) {
        Intent intent = new Intent(service, PlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(service, requestCode, intent, 0);
    }

    private void createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("NOTIFICATION_ID",
                "Show Notification", NotificationManager.IMPORTANCE_LOW);
        //Configure the notification channel.
        notificationChannel.setDescription("show notification");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        // The lookup happens once and is reused; the second check skips channel creation if the
        // service returned null.
        if (notificationManager == null) {
            notificationManager = service.getSystemService(NotificationManager.class);
        }
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void stopForeground() {
        // Passing true also removes the notification posted by showNotification.
        service.stopForeground(true);
    }

    public void showNotification(String playbackStatus) {
        PendingIntent playPauseAction = createPendingIntent("PlayerService.ACTION_PAUSE", 1);
        // Only the exact paused string switches the button to ACTION_PLAY; any other value, null
        // included, keeps ACTION_PAUSE.
        if ("PlaybackStatus.PAUSED".equals(playbackStatus)) {
            playPauseAction = createPendingIntent("PlayerService.ACTION_PLAY", 2);
        }

        PendingIntent closeActionIntent = createPendingIntent("PlayerService.ACTION_STOP", 3);

        Intent notificationIntent = new Intent(service, VideoFolderMainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the notification body opens the main activity as a launcher entry.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, notificationIntent, 0);


        NotificationManagerCompat manager = NotificationManagerCompat.from(service);
        // Clears any earlier notification under ID 555, the same ID that startForeground reuses
        // below.
        manager.cancel(555);
        // Channels exist only from API 26; on older versions the builder ignores the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "NOTIFICATION_ID")
                .setSmallIcon(R.drawable.exo_edit_mode_logo)
                .setContentTitle("Music")
                .setContentText("Hello World! Testing video service")
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_pause_video, "pause", playPauseAction)
                .addAction(R.drawable.exo_icon_stop, "stop", closeActionIntent)
                .setStyle(new MediaStyle()
                        .setMediaSession(MediaSessionCompat.Token.fromToken(service.sessionToken))
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(closeActionIntent));

        service.startForeground(555, builder.build());
    }
}

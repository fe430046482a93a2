/*
 * Opens VideoPreviewActivity on an empty saved file under Downloads. It checks the play and pause
 * toggle, the share buttons, and that home and back return to StartVideoPlayerActivity. open
 * clears FileProvider's cached roots and places the public folders inside external storage, so the
 * provider can build a content URI for the saved file. The ScannerThread shadow, applied only to
 * the last test, makes the media scanner call back on a separate thread. That test then checks
 * that sharing to an app that is not installed still shows a toast.
 */
package com.app.videoplayerapp.vdoeditor;

import java.util.HashMap;
import androidx.core.content.FileProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.app.videoplayerapp.activity.StartVideoPlayerActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 8 job 5: the saved video's preview: play, pause, share, home and back. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    private VideoPreviewActivity open() throws Exception {
        // FileProvider caches its path roots in a static map keyed by authority. Clearing it makes
        // the provider read the roots for this test's storage paths rather than an earlier test's.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>()); // roots of an earlier test
        // As on a device, the public folders lie in external storage, the FileProvider's root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The trimmer's output folder. An empty file is enough, since only its path is used.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Video Player 126/Trim Videos");
        dir.mkdirs();
        File saved = new File(dir, "Video_1.mp4");
        new FileOutputStream(saved).close();
        return EditorVideos.open(VideoPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class).putExtra("path", saved.getPath()));
    }

    @Test
    public void playsPausesAndSharesTheSavedVideo() throws Exception {
        VideoPreviewActivity preview = open();
        VideoView video = preview.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        assertTrue(player.getVideoPath().endsWith("Video Player 126/Trim Videos/Video_1.mp4"));
        // Playback starts as soon as the preview opens.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        preview.findViewById(R.id.iv_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        // Pausing shows the play button, and playing again shows the pause button, so the two
        // buttons toggle.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_play).getVisibility());
        preview.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_pause).getVisibility());

        // This share targets one app by package. Its stream must be a content URI from the app's
        // own provider, whose authority is the package name plus ".provider".
        preview.findViewById(R.id.share_instagram).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(preview.getPackageName() + ".provider", stream.getAuthority());
    }

    @Test
    public void homeAndBackReturnToTheHomeScreen() throws Exception {
        VideoPreviewActivity preview = open();
        preview.findViewById(R.id.btnhome).performClick();
        EditorVideos.started(preview, StartVideoPlayerActivity.class);
        assertTrue(preview.isFinishing());

        // A fresh preview is opened because the first one has finished.
        VideoPreviewActivity again = open();
        again.findViewById(R.id.btn_back).performClick();
        EditorVideos.started(again, StartVideoPlayerActivity.class);
        assertTrue(again.isFinishing());
    }

    /** As on a device, the media scanner calls back on a thread of its own. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerThread {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) throws InterruptedException {
            // The callback runs on a new thread, but join waits for it to end, so scanFile still
            // returns only after the callback has finished.
            Thread scanner = new Thread(() -> callback.onScanCompleted(paths[0], null));
            scanner.start();
            scanner.join();
        }
    }

    /** Issue 16: the share started on the scanner's thread, outside the try that shows the toast. */
    @Test
    @Config(shadows = ScannerThread.class)
    public void sharingToAMissingAppSaysItIsNotInstalled() throws Exception {
        VideoPreviewActivity preview = open();
        // With checkActivities on, starting an activity that nothing resolves throws, as it does
        // on a device.
        shadowOf(preview.getApplication()).checkActivities(true); // neither WhatsApp nor Facebook is installed

        preview.findViewById(R.id.share_whatsapp).performClick();
        // Idling runs anything posted back to the main thread before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Whatsapp Not Installed", ShadowToast.getTextOfLatestToast());
        preview.findViewById(R.id.share_facebook).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Facebook Not Installed", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises the video player activity through its controls and gestures, building on a shared base
 * that supplies WAV fixtures, opening, player access, swipes, clicks and waits. Each test opens a
 * list of generated clips at some start index, then checks the playback state, the window
 * attributes, audio volume, preferences, started intents or files. Gesture checks idle the main
 * looper past the double-tap window before reading the result. Short clips are used where playback
 * must reach the next clip or the end, and long ones where seeking must have room.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.util.AppPreferences2;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.TrimVideoActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.folder.model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest extends PlayerTestBase {

    private static String title(VideoPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static void tap(View view) {
        // A swipe that starts and ends at the centre acts as a single tap.
        swipe(view, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    @Test
    public void playsTheListFromTheTappedVideoAndFollowsToTheNext() throws Exception {
        // Opening at index 1 starts on the second clip; the short clips let playback reach index 2
        // on its own.
        VideoPlayerActivity activity = open(videos(300, "a.wav", "b.wav", "c.wav"), 1);
        SimpleExoPlayer player = player(activity);
        AppPreferences2 prefs = AppPreferences2.getInstance(app);
        assertEquals("b.wav", title(activity));
        assertEquals(1, player.getCurrentWindowIndex());
        // The saved last-played position follows the current window as it advances.
        assertEquals(1, prefs.getLastPlayedPosition());
        until("the next video plays", () -> player.getCurrentWindowIndex() == 2);
        assertEquals("c.wav", title(activity));
        assertEquals(2, prefs.getLastPlayedPosition());
        // The saved last-played value includes a.wav even though playback began at b.wav.
        assertTrue(prefs.getLastPlayed().contains("a.wav"));
    }

    @Test
    public void playsAVideoOpenedFromAnotherApp() throws Exception {
        File file = wav(app.getCacheDir(), "shared.wav", 300);
        // A file URI in an ACTION_VIEW intent, as another app would send, with no list extra.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, VideoPlayerActivity.class);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
        assertEquals("shared.wav", title(activity));
        until("it plays to the end", () -> player(activity).getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void resumeDialogResumesAndRemembersTheChoice() throws Exception {
        ArrayList<VideoItem> list = videos(5000, "long.wav");
        AppPreferences2 prefs = AppPreferences2.getInstance(app);
        // The resume prompt is only expected once first launch is marked done and a position is
        // saved for this name.
        prefs.setFirstLaunchDone(true);
        prefs.savePosition(app, 3000, "long.wav");
        VideoPlayerActivity activity = open(list, 0);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(player(activity).getCurrentPosition() >= 3000);
        // The remembered answer is stored as resume action 0.
        assertEquals(0, prefs.getResumeAction());

        // Clears recorded dialogs so a null latestDialog proves the second open showed no prompt.
        ShadowDialog.reset();
        VideoPlayerActivity again = open(list, 0);
        assertNull(latestDialog());
        assertTrue(player(again).getPlayWhenReady());
        // With the choice remembered, the second open plays at once from the saved 3000 ms.
        assertTrue(player(again).getCurrentPosition() >= 3000);
    }

    @Test
    public void doubleTapPausesAndSwipesSeekAndSetVolumeAndBrightness() throws Exception {
        VideoPlayerActivity activity = open(videos(30000, "long.wav"), 0);
        SimpleExoPlayer player = player(activity);
        PlayerView view = activity.findViewById(R.id.player_view);
        until("ready", () -> player.getPlaybackState() == Player.STATE_READY);
        boolean controllerShown = view.isControllerVisible();
        tap(view);
        // Idling 300 ms lets the double-tap window pass, so one tap counts as a single tap and
        // toggles the controller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(controllerShown, view.isControllerVisible());
        assertTrue(player.getPlayWhenReady());
        tap(view);
        // Two quick taps count as a double tap, which pauses playback.
        tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(player.getPlayWhenReady());

        controllerShown = view.isControllerVisible();
        long position = player.getCurrentPosition();
        // A horizontal swipe of a tenth of the width seeks forward by about 12000 ms, within 500
        // ms.
        swipe(view, 0.5f, 0.5f, 0.6f, 0.5f);
        assertEquals(position + 12000, player.getCurrentPosition(), 500);
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // Volume starts at zero so any rise proves the swipe worked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // An upward swipe on the right side raises the volume; the same swipe on the left side
        // raises brightness.
        swipe(view, 0.8f, 0.7f, 0.8f, 0.3f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        swipe(view, 0.2f, 0.7f, 0.2f, 0.3f);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);
        // Swipes do not toggle the controller.
        assertEquals(controllerShown, view.isControllerVisible());
    }

    @Test
    public void aLockedScreenAnswersNoTouchUntilUnlocked() throws Exception {
        VideoPlayerActivity activity = open(videos(30000, "long.wav"), 0);
        SimpleExoPlayer player = player(activity);
        PlayerView view = activity.findViewById(R.id.player_view);
        until("ready", () -> player.getPlaybackState() == Player.STATE_READY);
        // Lock is clicked from the decor view because the button sits in the controller.
        click(activity.getWindow().getDecorView(), R.id.lock);
        long position = player.getCurrentPosition();
        swipe(view, 0.5f, 0.5f, 0.6f, 0.5f);
        tap(view);
        tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(player.getPlayWhenReady());
        // While locked, seeks and double taps are ignored: playback continues and the position
        // moves by at most a second.
        assertEquals(position, player.getCurrentPosition(), 1000);

        view.hideController();
        tap(view);
        // A tap still brings back the controller, so the unlock button can be reached.
        assertTrue(view.isControllerVisible());
        click(activity.getWindow().getDecorView(), R.id.unlock);
        swipe(view, 0.5f, 0.5f, 0.6f, 0.5f);
        // After unlocking, the same swipe seeks again.
        assertTrue(player.getCurrentPosition() > position + 10000);
    }

    @Test
    public void lockResizeRotateSpeedRepeatAndVolumeControls() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        SimpleExoPlayer player = player(activity);
        PlayerView playerView = activity.findViewById(R.id.player_view);
        View root = activity.getWindow().getDecorView();
        click(root, R.id.lock);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.bottom_control).getVisibility());
        activity.onBackPressed();
        // Back is swallowed while the screen is locked, so the activity does not finish.
        assertFalse(activity.isFinishing());
        click(root, R.id.unlock);
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_control).getVisibility());

        click(root, R.id.exo_crop);
        // 3 is ExoPlayer's fill resize mode.
        assertEquals(3, playerView.getResizeMode());
        click(root, R.id.rotate);
        // 6 is the sensor-landscape orientation.
        assertEquals(6, activity.getRequestedOrientation());
        click(root, R.id.repeat);
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());

        click(root, R.id.pspeed);
        click(latestDialog(), R.id.sup);
        // Each press of the speed-up button adds 0.1, and the dialog shows the speed as a
        // percentage.
        assertEquals(1.1f, player.getPlaybackParameters().speed, 0.001f);
        assertEquals("110", ((TextView) latestDialog().findViewById(R.id.dspeed)).getText().toString());

        click(root, R.id.volume1);
        ((SeekBar) latestDialog().findViewById(R.id.seekBar)).setProgress(4);
        assertEquals(4, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void moreOptionsBrightnessDecoderMirrorNightModeCastAndShare() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        PlayerView playerView = activity.findViewById(R.id.player_view);
        AppPreferences2 prefs = AppPreferences2.getInstance(app);
        android.app.Dialog more = more(activity);
        int white = activity.getColor(R.color.white);
        // In the options dialog the fill entry is drawn white and the fit entry in another colour.
        assertNotEquals(white, ((TextView) more.findViewById(R.id.fit)).getCurrentTextColor());
        assertEquals(white, ((TextView) more.findViewById(R.id.fill)).getCurrentTextColor());
        ((SeekBar) more.findViewById(R.id.seekBar_brightness)).setProgress(40);
        // Progress is taken as a percentage: 40 becomes 0.4 window brightness and is saved as
        // well.
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.4f, prefs.getBrightness(), 0.001f);
        click(more, R.id.swdecoder);
        assertFalse(prefs.isHardwareDecoder());
        click(more, R.id.layMirror);
        // Mirroring needs a TextureView so the view can be flipped with a negative x scale.
        assertTrue(playerView.getVideoSurfaceView() instanceof TextureView);
        assertEquals(-1f, playerView.getVideoSurfaceView().getScaleX(), 0f);
        click(more, R.id.llcut);
        // Night mode dims the window by setting its alpha to 0.5.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);

        // Each option closes the options dialog, so it is reopened for cast.
        click(more(activity), R.id.cast);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming cast opens the system wireless display settings.
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        click(activity.getWindow().getDecorView(), R.id.share);
        // Share wraps the send intent in a chooser.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("a.wav", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream is handed out through the app's file provider with a read grant, not as a raw
        // file URI.
        assertEquals(app.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void screenshotPlaylistSheetBatteryAndDelete() throws Exception {
        // Delete needs a media store, so the fake one is installed for this test.
        FakeMediaStore.install();
        ArrayList<VideoItem> list = videos(5000, "a.wav", "b.wav");
        VideoPlayerActivity activity = open(list, 0);
        SimpleExoPlayer player = player(activity);
        View root = activity.getWindow().getDecorView();

        player.setPlayWhenReady(false);
        player.seekTo(0, 0);
        // The retriever has no frames of its own; a 4 by 4 frame is registered at time 0, matching
        // the paused position.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.parse(list.get(0).getDATA()), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        click(root, R.id.camera);
        String[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Video Player").list();
        // The screenshot is saved as a PNG under Pictures/Video Player, named after the video
        // followed by an underscore.
        assertTrue(shots[0].startsWith("a.wav_") && shots[0].endsWith(".png"));

        click(root, R.id.playlist);
        RecyclerView rows = latestDialog().findViewById(R.id.r1);
        // The sheet's list is measured and laid out by hand so a view holder exists for position
        // 1.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 800);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals("b.wav", title(activity));

        // Battery level arrives by broadcast and is shown as a percentage.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        idle();
        assertEquals("57%", ((TextView) root.findViewById(R.id.batteryTxt)).getText().toString());
        ((PlayerView) root.findViewById(R.id.player_view)).hideController();
        // The battery indicator shows while the controller is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.frembatery).getVisibility());

        ContentValues row = new ContentValues();
        // Indexes the current clip, b.wav after the playlist jump, so delete has a media row to
        // remove.
        row.put("_data", list.get(1).getDATA());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        click(more(activity), R.id.lldelete);
        click(latestDialog(), R.id.tvDeleteTxt);
        // Request code 3 with -1, which is RESULT_OK, stands for the system granting the delete;
        // the player then finishes and no media rows are left.
        activity.onActivityResult(3, -1, null);
        assertTrue(activity.isFinishing());
        List<String> left = new ArrayList<>();
        try (android.database.Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) left.add(c.getString(c.getColumnIndex("_data")));
        }
        assertTrue(left.isEmpty());
    }

    @Test
    public void trimEditAndCompressOpenTheEditorWithTheList() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav", "b.wav"), 1);
        // Each pair is a button id and the VideoRegistry counter value expected after that button
        // is pressed.
        int[][] buttons = {{R.id.ivTrimmer, 2}, {R.id.ivEditor, 1}, {R.id.ivCompressor, 5}};
        for (int[] button : buttons) {
            click(activity.getWindow().getDecorView(), button[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TrimVideoActivity.class.getName(), intent.getComponent().getClassName());
            // The editor gets the same position and full list the player was opened with.
            assertEquals(1, intent.getIntExtra("position", -1));
            assertEquals(2, ((List<?>) intent.getSerializableExtra("list")).size());
            assertEquals(button[1], VideoRegistry.counter);
        }
    }
}

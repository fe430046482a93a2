/*
 * Drives the video player screen through its dialogs and menu items under Robolectric, and checks
 * what each choice changes in the player, the alarm service or the started activities. Each test
 * opens the player on a list of generated audio items through the shared base class. It then
 * clicks a view by id, reads the dialog or intent that follows, and asserts on the ExoPlayer
 * instance. Checks that depend on loaded media, such as track groups, cues or the ready state,
 * wait on a described condition with until instead of asserting right away.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.app.videoplayerapp.filemanager.FilePicker;
import com.app.videoplayerapp.service.MyBroadcastReceiver;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import app.folder.model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerDialogsTest extends PlayerTestBase {

    @Test
    public void audioTrackDialogSelectsTheChosenTrack() throws Exception {
        ArrayList<VideoItem> list = videos(5000, "a.wav");
        wav(app.getCacheDir(), "a.wav", 5000, 1, 2);
        VideoPlayerActivity activity = open(list, 0);
        SimpleExoPlayer player = player(activity);
        // The track dialog is opened only after the player reports track groups, so its rows come
        // from the loaded item.
        until("tracks are known", () -> player.getCurrentTrackGroups().length > 0);
        click(activity.getWindow().getDecorView(), R.id.audiotrack);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ArrayList<android.view.View> rows = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; if
        // nothing matches, rows.get(0) throws and the test fails there.
        dialog.getWindow().getDecorView().findViewsWithText(rows, "Mono", android.view.View.FIND_VIEWS_WITH_TEXT);
        CheckedTextView track = (CheckedTextView) rows.get(0);
        track.performClick();
        // Only the positive button applies the checked row; the last assertion confirms that this
        // also closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Renderer index 1 is assumed to be audio. The type assertion on the next line verifies
        // this, so a change in renderer order fails there instead of checking the wrong renderer.
        int audioRenderer = 1;
        assertEquals(C.TRACK_TYPE_AUDIO, player.getRendererType(audioRenderer));
        // The override is looked up against the track groups currently mapped to that renderer, so
        // it must match the loaded media.
        assertTrue(activity.trackSelector.getParameters()
                .hasSelectionOverride(audioRenderer, activity.trackSelector.getCurrentMappedTrackInfo().getTrackGroups(audioRenderer)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void subtitleFilePickedFromStorageIsShownWithTheVideo() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The file system holds a subtitle file and a plain text file side by side, so the
        // picker's filtering can be checked.
        try (FileWriter srt = new FileWriter(new File(storage, "talk.srt"))) {
            srt.write("1\n00:00:00,000 --> 00:00:04,000\nHello there\n\n");
        }
        new File(storage, "notes.txt").createNewFile();
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        click(more(activity), R.id.subtitlee);
        click(latestDialog(), R.id.txtoffline);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The player starts the picker with request code 25; the next test delivers its result
        // directly under the same code.
        assertEquals(25, pick.requestCode);

        // The picker is built from the intent the player started, so it gets the same extras the
        // player sent.
        FilePicker picker = Robolectric.buildActivity(FilePicker.class, pick.intent).setup().get();
        ListView files = picker.findViewById(R.id.file_picker_list);
        int row = -1;
        // Every row is compared against notes.txt, so the filter is checked across the whole list;
        // row keeps -1 when talk.srt is not listed.
        for (int i = 0; i < files.getCount(); i++) {
            assertFalse("notes.txt".equals(files.getItemAtPosition(i)));
            if ("talk.srt".equals(files.getItemAtPosition(i))) row = i;
        }
        files.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        // Activities built separately do not pass results to each other here, so the picker's
        // result code and intent are delivered back to the player by hand.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        SimpleExoPlayer player = player(activity);
        // The cue spans 0 to 4 s, so it is active from the start. contentEquals is used because
        // the cue text is a CharSequence.
        until("the subtitle shows", () -> player.getCurrentCues().size() == 1
                && "Hello there".contentEquals(player.getCurrentCues().get(0).text));
    }

    @Test
    public void subtitleOnAListStaysWithThePlayingVideo() throws Exception {
        File srt = new File(app.getCacheDir(), "b.srt");
        try (FileWriter w = new FileWriter(srt)) {
            // This cue runs to 9 s, so it is still active at the 2 s position the test seeks to
            // below.
            w.write("1\n00:00:00,000 --> 00:00:09,000\nHello there\n\n");
        }
        VideoPlayerActivity activity = open(videos(5000, "a.wav", "b.wav"), 1);
        SimpleExoPlayer player = player(activity);
        until("ready", () -> player.getPlaybackState() == Player.STATE_READY);
        // The test seeks to 2 s inside item 1 before attaching the subtitle, so it can then check
        // that the list item and the position survive the reload.
        player.seekTo(1, 2000);
        click(more(activity), R.id.subtitlee);
        // The picker is skipped: this is the result it would return, with request code 25 and the
        // path in file_path.
        activity.onActivityResult(25, Activity.RESULT_OK, new Intent().putExtra("file_path", srt.getPath()));
        until("the cue shows", () -> player.getCurrentCues().size() == 1);
        assertEquals(1, player.getCurrentWindowIndex());
        assertTrue(player.getCurrentPosition() >= 2000);

        click(more(activity), R.id.subtitlee);
        click(latestDialog(), R.id.txtnone);
        // Choosing none must clear the cues while the player stays ready on the same item instead
        // of restarting the list.
        until("the cue is off as it plays on", () -> player.getCurrentCues().isEmpty() && player.getPlaybackState() == Player.STATE_READY);
        assertEquals(1, player.getCurrentWindowIndex());
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItsAlarmFires() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        click(more(activity), R.id.min10);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Ten minutes is 600000 ms ahead of now; the 5000 ms tolerance absorbs the time between
        // scheduling and this check.
        assertEquals(10 * 60 * 1000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        // The alarm fires because its PendingIntent is sent directly, not because the clock is
        // advanced.
        alarm.operation.send();
        idle();
        // STATE_IDLE after the broadcast shows that the receiver stopped the player.
        assertEquals(Player.STATE_IDLE, player(activity).getPlaybackState());
    }

    @Test
    public void turnOffCancelsTheSleepTimer() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        click(more(activity), R.id.min30);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Exactly one alarm exists after choosing 30 minutes; turning off must remove it, not add
        // another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        click(more(activity), R.id.turnoff);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void equalizerOpensOnThePlayersAudioSession() throws Exception {
        VideoPlayerActivity activity = open(videos(5000, "a.wav"), 0);
        click(more(activity), R.id.equalizer);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default tells a missing extra apart from a real session id.
        assertEquals(player(activity).getAudioSessionId(), intent.getIntExtra("audio_session_id", -1));
    }
}

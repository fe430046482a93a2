package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.videoplayerapp.service.PlayerService;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.folder.model.VideoItem;

/** Steps shared by the player tests: small WAV media, opening the player, running ExoPlayer. */
public abstract class PlayerTestBase {
    protected Application app;
    /** The PlayerService the player binds; Robolectric hands out the binder registered here. */
    protected PlayerService playerService;

    @Before
    public void registerPlayerService() {
        app = RuntimeEnvironment.getApplication();
        playerService = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), playerService.onBind(null));
    }

    /**
     * A silent 8 kHz mono A-law WAV. No renderer here takes A-law, so the player's time moves with
     * the test clock.
     */
    protected File wav(File dir, String name, int ms) throws IOException {
        return wav(dir, name, ms, 6, 1);
    }

    /** A silent 8 kHz mono WAV of the given format (1 with 2 bytes a sample is PCM) and length. */
    protected File wav(File dir, String name, int ms, int format, int bytes) throws IOException {
        int size = 8 * ms * bytes;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) format)
                .putShort((short) 1).putInt(8000).putInt(8000 * bytes).putShort((short) bytes).putShort((short) (8 * bytes))
                .put("data".getBytes()).putInt(size);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** One list entry per name, as the lists build them; each clip lasts ms. */
    protected ArrayList<VideoItem> videos(int ms, String... names) throws IOException {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String name : names) {
            File file = wav(app.getCacheDir(), name, ms);
            list.add(new VideoItem("1", "10 KB", "video/wav", file.getAbsolutePath(), name, "00:05", "b", ""));
        }
        return list;
    }

    /** Opens the player as a list does when a video is tapped. */
    protected VideoPlayerActivity open(ArrayList<VideoItem> list, int position) {
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("list", list).putExtra("position", position)
                .putExtra("current", 0L);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static SimpleExoPlayer player(Activity activity) {
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ExoPlayer's own thread and the main looper run until the condition holds. */
    protected static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    protected static View click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue(view.performClick());
        idle();
        return view;
    }

    protected static View click(Dialog dialog, int id) {
        return click(dialog.getWindow().getDecorView(), id);
    }

    /** The More options dialog, opened from its button. */
    protected static Dialog more(Activity activity) {
        click(activity.getWindow().getDecorView(), R.id.imgMore);
        return ShadowDialog.getLatestDialog();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A finger pressed at (x1, y1), moved to (x2, y2) and lifted; x and y are fractions of the view. */
    protected static void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth(), h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2 * w, (y1 + y2) / 2 * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2 * w, y2 * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
        idle();
    }
}

package com.app.videoplayerapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

import app.folder.model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PlayerScratchTest {
    static File wav(String name, int ms) throws Exception {
        int rate = 8000, n = rate * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(b.array()); }
        return f;
    }

    @Test
    public void scratch() throws Exception {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String n : new String[]{"a.wav", "b.wav"}) {
            File f = wav(n, 300);
            list.add(new VideoItem("1", "1 KB", "audio/wav", f.getAbsolutePath(), n, "00:01", "b", ""));
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("list", list).putExtra("position", 0).putExtra("current", 0L);
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
        SimpleExoPlayer p = (SimpleExoPlayer) ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
        System.out.println("title " + ((TextView) a.findViewById(R.id.title)).getText());
        for (int k = 0; k < 300; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            if (k % 20 == 0) System.out.println(k + " state " + p.getPlaybackState() + " idx " + p.getCurrentWindowIndex() + " pos " + p.getCurrentPosition() + " pwr " + p.getPlayWhenReady() + " dur " + p.getDuration() + " session " + p.getAudioSessionId() + " title " + ((TextView) a.findViewById(R.id.title)).getText());
        }
    }
}

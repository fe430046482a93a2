/*
 * Runs TrimVideoActivity in three modes, chosen by the static VideoRegistry.counter before the
 * screen is built: 2 is the trimmer, 1 the editor with filters and 5 the compressor, each
 * recognised by its toolbar title. Each test opens the screen on the clip made in setUp, works its
 * controls and saves through the toolbar. save then checks the launched preview, the output folder
 * under Downloads, the media scan and that the screen finished. The io scheduler is swapped for a
 * trampoline so io work runs on the calling thread, and tearDown undoes the swap.
 */
package com.app.videoplayerapp.vdoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.VideoRegistry;
import com.google.android.material.slider.RangeSlider;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Issue 8 jobs 2-4: the trimmer, editor and compressor screen, from input to the saved file. */
@RunWith(RobolectricTestRunner.class)
public class TrimVideoActivityTest {
    private String path;

    @Before
    public void setUp() throws Exception {
        path = EditorVideos.make("10", "DCIM", "beach.mp4");
        // The trampoline runs work subscribed on the io scheduler synchronously on the caller's
        // thread, so saving has finished before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // reset clears every RxJava hook, not only the io handler, so no later test inherits this
        // class's scheduler swap.
        RxJavaPlugins.reset();
    }

    private TrimVideoActivity open(int counter) {
        // Being static, the mode persists between tests, so it is set again before every activity
        // is built.
        VideoRegistry.counter = counter;
        return EditorVideos.open(TrimVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrimVideoActivity.class).putExtra("videoPath", path));
    }

    private static String text(TrimVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves, checks the file in the folder My Creation lists and the preview's "path"; returns the file. */
    private static File save(TrimVideoActivity activity, String folder) {
        activity.findViewById(R.id.toolbar_menu_title).performClick();
        // The preview gets the output path as its "path" extra, and the rest of save checks that
        // file.
        String saved = EditorVideos.started(activity, VideoPreviewActivity.class).getStringExtra("path");
        // The expected parent is Downloads/Video Player 126/ plus the mode's subfolder, e.g. "Trim
        // Videos" for the trimmer. Only the parent is compared, so the file name itself is not
        // fixed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Video Player 126/" + folder);
        File file = new File(saved);
        assertEquals(dir, file.getParentFile());
        // The scanner shadow records every path it was asked to scan, which shows the output was
        // handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertTrue(activity.isFinishing());
        return file;
    }

    @Test
    public void trimmerShowsFramesAndRangeAndSavesTheRange() throws Exception {
        TrimVideoActivity trimmer = open(2);
        assertEquals("Video Trimmer", text(trimmer, R.id.toolbar_title));
        assertEquals(path, shadowOf(trimmer.mSurfaceView).getVideoPath());
        // In trimmer mode the filter list is hidden.
        assertEquals(View.GONE, trimmer.effect.getVisibility());

        RecyclerView strip = trimmer.mRecyclerView;
        // The frame strip fills asynchronously, so the loop polls up to 100 times, 20 ms apart
        // (about 2 s in all). Each round idles the main looper so posted updates land, and the
        // loop stops as soon as 10 frames exist.
        for (int i = 0; i < 100 && strip.getAdapter().getItemCount() < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, strip.getAdapter().getItemCount());
        // RecyclerView creates child views only during layout, so the strip is measured and laid
        // out at 1080x200 before its children are counted. All 10 frames must be on screen.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        assertEquals(10, strip.getChildCount());

        // With the whole 10 s clip selected, the tip reads 10 s. Moving the slider thumbs to 2 and
        // 6 selects 6 - 2 = 4 s.
        assertEquals("10 s selected", text(trimmer, R.id.video_shoot_tip));
        ((RangeSlider) trimmer.findViewById(R.id.range_slider)).setValues(2f, 6f);
        assertEquals("4 s selected", text(trimmer, R.id.video_shoot_tip));

        File saved = save(trimmer, "Trim Videos");
        // The trimmed output is expected to be the full 3000 + 700 bytes the shadow tracks hold.
        assertEquals(EditorVideos.VIDEO_BYTES + EditorVideos.AUDIO_BYTES, saved.length());
    }

    @Test
    public void playerFormOpensTheListedVideo() {
        // Position 1 in the intent picks this item over the empty VideoItem at 0. The intent has
        // no videoPath extra, so the surface must get the path from the list entry.
        VideoItem item = new VideoItem("1", "3 KB", "video/mp4", path, "beach.mp4", "00:10", "10", "320x240");
        VideoRegistry.counter = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimVideoActivity.class)
                .putExtra("position", 1)
                .putExtra("list", (Serializable) new ArrayList<>(Arrays.asList(new VideoItem(), item)));
        TrimVideoActivity trimmer = EditorVideos.open(TrimVideoActivity.class, intent);
        assertEquals(path, shadowOf(trimmer.mSurfaceView).getVideoPath());
    }

    @Test
    public void editorShowsFiltersPreviewsTheChosenOneAndSaves() {
        TrimVideoActivity editor = open(1);
        assertEquals("Video Editor", text(editor, R.id.toolbar_title));
        RecyclerView filters = editor.effect;
        // Layout at 1080x300 creates the view holders that findViewHolderForAdapterPosition
        // returns. There are six filter rows, and row 2 must be Sepia.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        assertEquals(6, filters.getAdapter().getItemCount());
        View sepia = filters.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Sepia", ((TextView) sepia.findViewById(R.id.tv)).getText().toString());

        sepia.performClick();
        // The chosen filter's name becomes the surface's content description, which is how the
        // test sees which filter is being previewed.
        assertEquals("Sepia", editor.mSurfaceView.getContentDescription().toString());

        assertTrue(save(editor, "Editor Videos").length() > 0);
    }

    @Test
    public void compressorReencodesAtALowerBitRateAndCopiesAudio() {
        // A one-element array lets the anonymous codec record the configured bit rate, since it
        // cannot assign to a local variable.
        int[] bitRate = new int[1];
        // Registers a fake AVC encoder with 512-byte input and output buffers that copies each
        // input buffer to output unchanged, so re-encoding keeps byte counts. onConfigured
        // captures the KEY_BIT_RATE the screen asks for.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(512, 512,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface,
                                             android.media.MediaCrypto crypto, int flags) {
                        bitRate[0] = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    }
                }));
        TrimVideoActivity compressor = open(5);
        assertEquals("Video Compressor", text(compressor, R.id.toolbar_title));
        // The compressor hides the trim controls.
        assertEquals(View.GONE, compressor.mLlTrimContainer.getVisibility());

        File saved = save(compressor, "Compress Videos");
        // The source was registered at 800_000 bit/s, so the expected 400_000 is half of it. Audio
        // copied untouched and video passed through the fake encoder keep the total at 3700 bytes.
        assertEquals(400_000, bitRate[0]);
        assertEquals(EditorVideos.VIDEO_BYTES + EditorVideos.AUDIO_BYTES, saved.length());
    }
}

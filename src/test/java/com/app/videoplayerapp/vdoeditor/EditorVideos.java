/*
 * Builds the fixtures the editor tests share. make registers a clip with MediaStore, writes that
 * many bytes to the path MediaStore assigns, and tells Robolectric's extractor and metadata
 * shadows which tracks and duration to serve for that exact path. started drains the main looper,
 * then checks which screen an activity launched. open builds an activity through setup and drains
 * the looper again. The intent returned by started can go straight into open, which is how tests
 * follow a click from one screen to the next.
 */
package com.app.videoplayerapp.vdoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test videos: known to MediaStore, on disk, with tracks and a duration the platform shadows serve. */
final class EditorVideos {
    /**
     * Payload sizes of the two fake tracks. The file on disk is their sum, 3000 + 700 = 3700
     * bytes, so tests that pass both tracks through unchanged expect exactly that length.
     */
    static final int VIDEO_BYTES = 3000, AUDIO_BYTES = 700;

    private EditorVideos() {
    }

    /**
     * A 10 s clip in {@code folder} (DCIM or Movies, as MediaStore allows), registered with MediaStore
     * first, which picks its path: 3000 bytes of 320x240 H.264 video at 800 kbit/s, 700 bytes of AAC.
     */
    static String make(String bucketId, String folder, String name) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // SIZE is the same 3700 bytes written below, so the MediaStore row and the file agree.
        values.put(MediaStore.Video.Media.SIZE, VIDEO_BYTES + AUDIO_BYTES);
        values.put(MediaStore.Video.Media.DURATION, 10_000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, 1_700_000_000L);
        values.put(MediaStore.Video.Media.BUCKET_ID, bucketId);
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        // The path is read back from the inserted row rather than built by hand, because
        // MediaStore derives DATA from RELATIVE_PATH and DISPLAY_NAME. The shadows below are keyed
        // by this exact string.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        }
        File file = new File(path);
        // The folder may not exist yet in the test file system, so it is created before the file
        // is opened for writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[VIDEO_BYTES + AUDIO_BYTES]);
        }
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        video.setInteger(MediaFormat.KEY_BIT_RATE, 800_000);
        // Both tracks are registered under the same data source, so an extractor opened on this
        // path sees two tracks: video first, then audio, each with the given payload size.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[VIDEO_BYTES]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[AUDIO_BYTES]);
        // The retriever serves the duration as a string, matching the 10_000 ms DURATION in the
        // MediaStore row.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        return path;
    }

    /** The intent {@code from} started last, after checking it opens {@code expected}. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        // A click handler's launch may be posted rather than run at once, so the looper is idled
        // first; otherwise getNextStartedActivity could find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity from creation to a resumed, visible state. Idling afterwards
        // runs work posted during that run before the caller inspects the screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}

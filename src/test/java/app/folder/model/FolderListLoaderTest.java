/*
 * Fills Robolectric's media provider with three videos in two buckets, then checks that
 * FolderListLoader groups them into folders with counts and sizes and lists one bucket's videos in
 * the order each sort type asks for. DATE_MODIFIED is given in seconds and DURATION in
 * milliseconds.
 */
package app.folder.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderListLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Robolectric's media provider names the bucket after the first folder of the relative path. */
    private void insert(String bucketId, String folder, String name, long size, long modifiedSec, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modifiedSec);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.BUCKET_ID, bucketId);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void videosAreGroupedByBucketCountedAndSortedByTheAskedType() {
        // Bucket 10 gets b.mp4 and a.mp4, which gives a count of 2 and a size of 3000 + 1000 =
        // 4000. Bucket 20 holds only m.mp4.
        insert("10", "DCIM", "b.mp4", 3000, 1_600_000_000L, 65_000);
        insert("20", "Movies", "m.mp4", 500, 1_700_000_000L, 1_000);
        insert("10", "DCIM", "a.mp4", 1000, 1_650_000_000L, 3_725_000);

        List<FolderItem2> folders = new FolderListLoader(context).getFolderList();
        assertEquals(2, folders.size());
        FolderItem2 camera = folders.get(0);
        assertEquals("10", camera.bid);
        assertEquals("DCIM", camera.getBucket());
        assertEquals("2", camera.getCount());
        assertEquals(4000, camera.getFolderSize());
        assertEquals("1", folders.get(1).getCount());

        List<VideoItem> byName = new FolderListLoader(context).getAllVideo("10", 0);
        assertEquals("a.mp4", byName.get(0).getDISPLAY_NAME());
        // 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s.
        assertEquals("01:02:05", byName.get(0).getDURATION());
        assertEquals(1000, byName.get(0).getVideoSize());
        List<VideoItem> bySize = new FolderListLoader(context).getAllVideo("10", 2);
        // a.mp4 is smaller and newer than b.mp4, and type 1 is expected to put b.mp4 first
        // instead.
        assertEquals("a.mp4", bySize.get(0).getDISPLAY_NAME());
        assertEquals("b.mp4", new FolderListLoader(context).getAllVideo("10", 1).get(0).getDISPLAY_NAME());
        // Only the two bucket-10 videos are listed, not m.mp4 from bucket 20.
        assertEquals(2, bySize.size());
    }
}

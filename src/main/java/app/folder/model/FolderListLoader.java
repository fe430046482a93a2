/*
 * Queries MediaStore's external video table and turns each row into a VideoItem with display-ready
 * size, duration and date text. getFolderList runs an unfiltered query and folds the videos into
 * one FolderItem2 per bucket id, summing the count and bytes and keeping the newest date.
 * getAllVideo runs a query filtered to one bucket, with an ORDER BY picked from the sort table.
 * Both go through query, which closes its cursor even when reading fails and returns an empty list
 * when the resolver gives no cursor.
 */
package app.folder.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's videos from MediaStore: grouped into folders by bucket, or the videos of one
 * bucket. A null cursor gives an empty list.
 */
public class FolderListLoader {
    /** ORDER BY for each sort type: 0 name, 1 date, 2 size, 3 duration. */
    private static final String[] SORT_ORDERS = {
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};

    /**
     * Used for the content resolver and for the locale-aware byte formatting.
     */
    private final Context context;

    public FolderListLoader(Context context) {
        this.context = context;
    }

    /** Every folder holding videos, in the order MediaStore lists their first video. */
    public ArrayList<FolderItem2> getFolderList() {
        // LinkedHashMap keeps buckets in first-seen order while still giving lookup by bucket id.
        LinkedHashMap<String, FolderItem2> folders = new LinkedHashMap<>();
        for (VideoItem video : query(null, null, null)) {
            FolderItem2 folder = folders.get(video.BUCKET_ID);
            if (folder == null) {
                folder = new FolderItem2();
                folder.bid = video.BUCKET_ID;
                folder.bucket = video.bucketName;
                // count is kept as text and bumped by parsing and reformatting on each video, so
                // this "0" becomes "1" just below for the first video.
                folder.count = "0";
                // Only the first video's path is kept; callers take its parent as the folder's
                // path.
                folder.data = video.DATA;
                folders.put(video.BUCKET_ID, folder);
            }
            folder.count = String.valueOf(Integer.parseInt(folder.count) + 1);
            folder.folderSize += video.videoSize;
            // Dates are zero-padded yyyy-MM-dd strings, so string order matches date order;
            // folder.date starts as "", so the first video's date always wins.
            if (video.DATE.compareTo(folder.date) > 0) folder.date = video.DATE;
        }
        for (FolderItem2 folder : folders.values()) {
            // Sizes are formatted only after every video of the folder has been summed.
            folder.size = Formatter.formatFileSize(context, folder.folderSize);
        }
        return new ArrayList<>(folders.values());
    }

    /** The videos of one bucket, sorted by sortType (0 name, 1 date, 2 size, 3 duration). */
    public List<VideoItem> getAllVideo(String bucketId, int sortType) {
        // An out-of-range sort type, such as -1 or 4, gives a null order, which leaves the order
        // to the provider.
        String order = sortType >= 0 && sortType < SORT_ORDERS.length ? SORT_ORDERS[sortType] : null;
        return query(MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, order);
    }

    private ArrayList<VideoItem> query(String selection, String[] args, String order) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // A null projection asks for every column; the getColumnIndexOrThrow calls below throw if
        // one is missing.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, args, order);
        if (cursor == null) return videos;
        // One formatter serves the whole query, and Locale.US keeps the digits ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            while (cursor.moveToNext()) {
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                VideoItem video = new VideoItem(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
                        Formatter.formatFileSize(context, size),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)),
                        data,
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                        formatDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)));
                video.videoSize = size;
                // DATE_MODIFIED is in seconds while Date takes milliseconds, hence the factor of
                // 1000.
                video.DATE = dateFormat.format(new Date(
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000L));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                // When MediaStore gives no bucket name, the name of the file's parent directory
                // stands in.
                video.bucketName = bucket != null ? bucket : new File(data).getParentFile().getName();
                videos.add(video);
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is always closed.
            cursor.close();
        }
        return videos;
    }

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from one hour up. */
    private static String formatDuration(long ms) {
        // Integer division drops the millisecond remainder: 3725000 ms gives 3725 s, shown as
        // 01:02:05, while 59999 ms gives 59 s, shown as 00:59.
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}

/*
 * Scans MediaStore for videos in three output folders and refills shared VideoRegistry lists with
 * a VideoItem built from each row. It also holds helpers that format durations and sizes and color
 * keyword matches. Each load method clears its list, queries by a path LIKE pattern, skips rows
 * whose file is gone and stamps each item with the file's modified date. loadTrimmedVideos fills
 * selectedVideos, loadEditedVideos fills queue and loadCompressedVideos fills videos.
 */
package com.app.videoplayerapp.vdoeditor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.VideoRegistry;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaScanner {

    /**
     * Turns a millisecond string into MM:SS, or HH:MM:SS once an hour is reached, by keeping the
     * minutes and seconds left after whole hours and minutes. Example: 3725000 gives 1 h, then 62
     * - 60 = 2 min and 3725 - 3720 = 5 s, so 01:02:05, while 65000 gives 01:05. Text that does not
     * parse as an int gives 00:00, and so do values above Integer.MAX_VALUE, which is about 24.8
     * days.
     */
    private static String formatDuration(String duration) {
        int mDuration = 0;
        try {
            mDuration = Integer.parseInt(duration);
        } catch (Exception e) {
            return "00:00";
        }
        long h = TimeUnit.MILLISECONDS.toHours(mDuration);
        long m = TimeUnit.MILLISECONDS.toMinutes(mDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mDuration));
        long s = TimeUnit.MILLISECONDS.toSeconds(mDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mDuration));
        if (h > 0) {
            return String.format("%02d:%02d:%02d", h, m, s);
        } else {
            return String.format("%02d:%02d", m, s);
        }
    }

    /**
     * The Range suppression silences the lint warning that getColumnIndex may return -1.
     */
    @SuppressLint("Range")
    public static void loadTrimmedVideos(Context context) {
        // The LIKE pattern has % on both sides, so it matches any path that contains the Trim
        // Videos folder under Download, subfolders included. The null projection asks for every
        // column, and the null sort order leaves the provider's default order.
        String selection = MediaStore.Video.Media.DATA + " like?";
        String[] selectionArgs = {"%/Download/Video Player 126/Trim Videos/%"};
        String sortOrder = null; // Optional: sort by a specific column

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                sortOrder
        );

        // A null cursor leaves selectedVideos untouched, so it keeps the items from the previous
        // scan.
        if (cursor != null) {
            try {
                // The list is cleared at each scan, so an empty result empties it.
                VideoRegistry.selectedVideos.clear();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        File videoFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                        // Rows whose file no longer exists on disk are skipped, so the list can be
                        // shorter than the cursor.
                        if (videoFile.exists()) {
                            Date lastModified = new Date(videoFile.lastModified());
                            // The date uses the device's default locale and time zone, and a new
                            // formatter is created for each row.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String dateString = sdf.format(lastModified);

                            // Size and duration are read as longs and passed through
                            // formatFileSize and formatDuration, so the item receives display text
                            // such as 4.76 MB and 01:05 rather than raw numbers.
                            VideoRegistry.selectedVideos.add(new VideoItem(
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)),
                                    formatFileSize(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)))),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)),
                                    formatDuration(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)))),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION))
                            ));
                            // The date is set on the item just added, which is always the last
                            // element.
                            VideoRegistry.selectedVideos.get(VideoRegistry.selectedVideos.size() - 1).setDATE(dateString);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                // A failure stops the scan at that row, and the items added so far stay in the
                // list.
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor on both the normal path and the failing one.
                cursor.close();
            }
        }
    }

    /**
     * The same scan as loadTrimmedVideos, for the Editor Videos folder, refilling
     * VideoRegistry.queue. A null cursor leaves queue as it was.
     */
    @SuppressLint("Range")
    public static void loadEditedVideos(Context context) {
        String selection = MediaStore.Video.Media.DATA + " like?";
        String[] selectionArgs = {"%/Download/Video Player 126/Editor Videos/%"};
        String sortOrder = null; // Optional: sort by a specific column

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                sortOrder
        );

        if (cursor != null) {
            try {
                VideoRegistry.queue.clear();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        File videoFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                        if (videoFile.exists()) {
                            Date lastModified = new Date(videoFile.lastModified());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String dateString = sdf.format(lastModified);

                            VideoRegistry.queue.add(new VideoItem(
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)),
                                    formatFileSize(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)))),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)),
                                    formatDuration(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)))),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION))
                            ));
                            VideoRegistry.queue.get(VideoRegistry.queue.size() - 1).setDATE(dateString);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * The same scan for the Compress Videos folder, refilling VideoRegistry.videos. A null cursor
     * leaves videos as it was.
     */
    @SuppressLint("Range")
    public static void loadCompressedVideos(Context context) {
        String selection = MediaStore.Video.Media.DATA + " like?";
        String[] selectionArgs = {"%/Download/Video Player 126/Compress Videos/%"};
        String sortOrder = null; // Optional: sort by a specific column

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                sortOrder
        );

        if (cursor != null) {
            try {
                VideoRegistry.videos.clear();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        File videoFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                        if (videoFile.exists()) {
                            Date lastModified = new Date(videoFile.lastModified());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String dateString = sdf.format(lastModified);

                            VideoRegistry.videos.add(new VideoItem(
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)),
                                    formatFileSize(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)))),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)),
                                    formatDuration(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)))),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)),
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION))
                            ));
                            VideoRegistry.videos.get(VideoRegistry.videos.size() - 1).setDATE(dateString);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Colors every occurrence of keyword in word, ignoring case. It matches on lowercased copies
     * and applies the spans at the same offsets in the original text. Example: the word My Video
     * with the keyword vid gives one span from 3 to 6.
     */
    public static SpannableStringBuilder highlightKeyword(Context context, String word, String keyword) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(word);

        // The keyword is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(keyword.toLowerCase()));
        Matcher matcher = pattern.matcher(word.toLowerCase());
        while (matcher.find()) {
            // Each match gets its own new span. SPAN_INCLUSIVE_INCLUSIVE makes text inserted at
            // either edge of a match take the color as well.
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.border_color_blue)),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        }
        return spannableStringBuilder;
    }

    /**
     * Formats a byte count, given as a decimal string, as KB below 1024 KB, as MB below 1024 MB
     * and as GB otherwise, with at most two decimals rounded down. Example: 1536 gives 1.5 KB.
     * 5000000 is 4882.8 KB, which is not below 1024, so it becomes 4.768 MB, shown as 4.76 MB.
     */
    private static String formatFileSize(String size) {

        // A null size falls back to this value, which formats as 0.12 KB; the load methods here
        // always pass a number.
        String mSize = "123";

        if (size != null) {
            mSize = size;
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // Double.parseDouble throws on text that is not numeric, and inside the load methods that
        // exception reaches their catch block.
        return Double.parseDouble(mSize) / 1024 < 1024 ?
                decimalFormat.format(Double.parseDouble(mSize) / 1024) + " KB" :
                Double.parseDouble(mSize) / (1024 * 1024) < 1024 ?
                        decimalFormat.format(Double.parseDouble(mSize) / (1024 * 1024)) + " MB" :
                        decimalFormat.format(Double.parseDouble(mSize) / (1024 * 1024 * 1024)) + " GB";
    }

}

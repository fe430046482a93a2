package com.app.videoplayerapp.vdoeditor.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.app.videoplayerapp.vdoeditor.model.SelectableVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.Observable;

/**
 * Video helpers for the editor: the device's video list, thumbnails, durations and saved frames.
 */
public class VideoUtils {

    /** Emits the device's videos, newest first, once on subscribe, then completes. */
    public static Observable<ArrayList<SelectableVideo>> loadVideos(Context context) {
        return Observable.fromCallable(() -> {
            ArrayList<SelectableVideo> videos = new ArrayList<>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            if (cursor == null) return videos;
            try {
                while (cursor.moveToNext()) {
                    videos.add(new SelectableVideo(
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
                }
            } finally {
                cursor.close();
            }
            return videos;
        });
    }

    /** What Glide loads for a video's thumbnail: the file itself (Glide takes a frame of it). */
    public static Uri getThumbnailSource(String videoPath) {
        return Uri.fromFile(new File(videoPath));
    }

    /** Seconds as "MM:SS", or "H:MM:SS" from one hour up. */
    public static String formatDuration(long seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }

    /** Writes the bitmap as a JPEG into outDir; returns its path, or null if it cannot be written. */
    public static String saveBitmap(Bitmap bitmap, String outDir, String fileName) {
        File file = new File(outDir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

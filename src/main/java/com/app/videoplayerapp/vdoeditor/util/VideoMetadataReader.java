/*
 * Opens one video file with a MediaMetadataRetriever in the constructor and fails early for an
 * empty path, a missing file or a data source the retriever rejects. extractDuration reads the
 * duration metadata, and release frees the retriever once the caller is done.
 */
package com.app.videoplayerapp.vdoeditor.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class VideoMetadataReader {

    private long durationMs = 0;
    private MediaMetadataRetriever retriever;

    public VideoMetadataReader(String path) {
        if(TextUtils.isEmpty(path)) {
            throw new RuntimeException("path must be not null !");
        }
        File file = new File(path);
        if(!file.exists()) {
            throw new RuntimeException("path file   not exists !");
        }
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
        } catch (RuntimeException e) {
            // A file that is not valid media: the retriever is released before the failure goes on.
            release();
            throw e;
        }
    }

    public String extractDuration() {
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The raw string is returned as it is, while durationMs keeps the parsed milliseconds, or
        // 0 when the key is missing or empty. Text that is not numeric throws
        // NumberFormatException.
        durationMs = TextUtils.isEmpty(duration) ? 0 : Long.valueOf(duration);
        return duration;
    }

    public void release() {
        if(retriever == null) {
            return;
        }

        // An IOException from release is rethrown unchecked.
        try {
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}

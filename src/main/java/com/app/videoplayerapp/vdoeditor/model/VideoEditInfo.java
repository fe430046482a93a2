/*
 * Holds one extracted frame's image path and its time in milliseconds; FrameExtractor posts one in
 * each Handler message.
 */
package com.app.videoplayerapp.vdoeditor.model;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}

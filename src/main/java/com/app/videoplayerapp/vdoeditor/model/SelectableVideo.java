package com.app.videoplayerapp.vdoeditor.model;

/**
 * One device video in the editor's picker grid. The type is "" for videos ("BANNER" marks an ad row).
 */
public class SelectableVideo {
    private String videoPath;
    private String videoName;
    private long duration;
    private String type = "";

    public SelectableVideo(String videoPath, String videoName, long duration) {
        this.videoPath = videoPath;
        this.videoName = videoName;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }
}

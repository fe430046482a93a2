/*
 * Plain holder for one video row. The public upper-case fields mirror MediaStore column names and
 * are filled by FolderListLoader through the constructor; the loader then sets the package-private
 * DATE, videoSize and bucketName directly.
 */
package app.folder.model;

import java.io.Serializable;

/**
 * One video as the lists show it. SIZE and DURATION hold display text; videoSize holds the size in
 * bytes. Travels in intents (Serializable) and in the stored playlist (Gson).
 */
public class VideoItem implements Serializable {
    public String _ID;
    public String SIZE;
    public String MIME_TYPE;
    public String DATA;
    public String DISPLAY_NAME;
    public String DURATION;
    public String BUCKET_ID;
    public String RESOLUTION;
    /**
     * Starts as "" so that a date comparison on an item whose date was never set does not hit
     * null.
     */
    String DATE = "";
    /**
     * Raw byte count, which the loader sums per folder; SIZE holds only the formatted text.
     */
    long videoSize;
    String itemType = "";
    /** Folder name, filled by FolderListLoader for grouping only. */
    transient String bucketName;

    /**
     * Leaves every field at its default, for code such as Gson that builds the object first and
     * fills its fields afterwards.
     */
    public VideoItem() {
    }

    public VideoItem(String _ID, String SIZE, String MIME_TYPE, String DATA, String DISPLAY_NAME, String DURATION, String BUCKET_ID, String RESOLUTION) {
        this._ID = _ID;
        this.SIZE = SIZE;
        this.MIME_TYPE = MIME_TYPE;
        this.DATA = DATA;
        this.DISPLAY_NAME = DISPLAY_NAME;
        this.DURATION = DURATION;
        this.BUCKET_ID = BUCKET_ID;
        this.RESOLUTION = RESOLUTION;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public void setDISPLAY_NAME(String DISPLAY_NAME) {
        this.DISPLAY_NAME = DISPLAY_NAME;
    }

    public String getDURATION() {
        return DURATION;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }

    public String getSIZE() {
        return SIZE;
    }

    public void setSIZE(String SIZE) {
        this.SIZE = SIZE;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getRESOLUTION() {
        return RESOLUTION;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getItemType() {
        return itemType;
    }
}

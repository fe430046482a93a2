package app.folder.model;

/**
 * A hidden or deleted video, stored as JSON: the folder it came from and its display name.
 */
public class HiddenVideo {
    private String oldPath;
    private String name;

    public HiddenVideo(String oldPath, String name) {
        this.oldPath = oldPath;
        this.name = name;
    }

    public String getOldPath() {
        return oldPath;
    }

    public String getName() {
        return name;
    }
}

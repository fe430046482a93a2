package app.folder.model;

/**
 * One folder (MediaStore bucket) of videos, built by FolderListLoader.
 */
public class FolderItem2 {
    public String bid;
    public String bucket;
    public String count;
    String size;
    long folderSize;
    String date = "";
    String data;
    String itemType = "";

    public String getBucket() {
        return bucket;
    }

    public String getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }

    public long getFolderSize() {
        return folderSize;
    }

    /** Path of one video in the folder; its parent is the folder's path. */
    public String getData() {
        return data;
    }

    public String getItemType() {
        return itemType;
    }
}

package app.folder.model;

/**
 * One tile of the theme picker: a drawable and whether it is the chosen one.
 */
public class FolderItem {
    int index;
    int drawable;
    boolean selected;
    String name;

    public FolderItem(int index, int drawable, boolean selected, String name) {
        this.index = index;
        this.drawable = drawable;
        this.selected = selected;
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

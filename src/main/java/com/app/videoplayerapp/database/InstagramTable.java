/*
 * Plain record of one row: category, title and link are fixed by the constructor, while rowId
 * starts at 0, which lets an insert assign a fresh key, until setRowId is called.
 */
package com.app.videoplayerapp.database;

public class InstagramTable {


    String category,title,link;
    int rowId;

    public InstagramTable(String category, String title, String link) {
        this.category = category;
        this.title = title;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
}

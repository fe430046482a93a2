package com.app.videoplayerapp.database;

/**
 * One twitter_data row. id stays 0 until the DAO reads the row back, and an insert with 0 lets the database
 * choose the id.
 */
public class AudioRecord {


    String category,title,link;
    int id;

    public AudioRecord(String category, String title, String link) {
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
        return id;
    }
}

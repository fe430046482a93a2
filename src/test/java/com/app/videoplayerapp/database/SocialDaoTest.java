/*
 * Checks the social-video DAO built by DBUtils. Rows inserted into each of three tables come back
 * in insertion order, and deleting by the row ids from those lists removes only the chosen rows.
 */
package com.app.videoplayerapp.database;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialDaoTest {
    /**
     * A fresh DAO for each test, taken from a rebuilt database.
     */
    private SocialDao dao;

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build the database again against this
        // test's application, instead of reusing one left by an earlier test.
        DBUtils.instance = null;
        // Called on the main thread, as TickyVideoListActivity does.
        dao = DBUtils.getInstance(RuntimeEnvironment.getApplication()).getSocialDao();
    }

    @Test
    public void insertedRowsAreListedAndDeletedByTheirRowIds() {
        dao.insertFacebookVideo(new FacebookTable("Funny", "f1", "https://f/1"));
        dao.insertFacebookVideo(new FacebookTable("Funny", "f2", "https://f/2"));
        dao.insertInstagramVideo(new InstagramTable("Music", "i1", "https://i/1"));
        dao.insertInstagramVideo(new InstagramTable("Music", "i2", "https://i/2"));
        // The twitter methods take and return AudioRecord, with the same three-argument shape as
        // the other tables.
        dao.insertTwitterVideo(new AudioRecord("News", "t1", "https://t/1"));
        dao.insertTwitterVideo(new AudioRecord("News", "t2", "https://t/2"));

        List<FacebookTable> facebook = dao.getFacebookVideos();
        List<InstagramTable> instagram = dao.getInstagramVideos();
        List<AudioRecord> twitter = dao.getTwitterVideos();
        assertEquals(2, facebook.size());
        // Index 1 holds the second insert, which shows the list keeps insertion order.
        assertEquals("https://i/2", instagram.get(1).getLink());

        // The list screen collects getRowId() of the checked rows and deletes by those ids.
        dao.deleteFacebookVideos(Arrays.asList(facebook.get(0).getRowId()));
        dao.deleteInstagramVideos(Arrays.asList(instagram.get(0).getRowId()));
        dao.deleteTwitterVideos(Arrays.asList(twitter.get(0).getRowId()));

        // After deleting the first row of each table, the second insert is the only row left in
        // each one.
        assertEquals(1, dao.getFacebookVideos().size());
        assertEquals("f2", dao.getFacebookVideos().get(0).getTitle());
        assertEquals("i2", dao.getInstagramVideos().get(0).getTitle());
        assertEquals("t2", dao.getTwitterVideos().get(0).getTitle());
    }
}

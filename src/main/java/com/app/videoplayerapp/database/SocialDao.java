package com.app.videoplayerapp.database;

import java.util.List;

/**
 * twitter_data rows are read and written as AudioRecord. Each delete takes primary key values of
 * its own table.
 */
public interface SocialDao {

     List<FacebookTable> getAllFacebook();

    void insertFacebook(FacebookTable facebookTable);

    void deleteInstagramByIds(List<Integer> Instaid);

     List<InstagramTable> getAllInstagram();

    void deleteTwitterByIds(List<Integer> Instaid);

    void insertTwitter(AudioRecord twitterTable);


     List<AudioRecord> getAllTwitter();


    void deleteFacebookByIds(List<Integer> tId);

    void insertInstagram(InstagramTable instagramTable);


}

/*
 * Declares a read, an insert and a bulk delete for each of three link tables, with deletes taking
 * lists of row ids.
 */
package com.app.videoplayerapp.database;

import java.util.List;

public interface SocialDao {

    List<FacebookTable> getFacebookVideos();

    void insertFacebookVideo(FacebookTable facebookTable);

    void deleteInstagramVideos(List<Integer> ids);

    List<InstagramTable> getInstagramVideos();

    void deleteTwitterVideos(List<Integer> ids);

    void insertTwitterVideo(AudioRecord twitterTable);


    List<AudioRecord> getTwitterVideos();


    void deleteFacebookVideos(List<Integer> ids);

    void insertInstagramVideo(InstagramTable instagramTable);


}

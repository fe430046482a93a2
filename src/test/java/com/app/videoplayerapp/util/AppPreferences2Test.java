/*
 * Checks that AppPreferences2 exposes one stored value under several accessor names. The private
 * list reads back through getHiddenVideos and getPrivateVideos, the recycle list through four
 * getters, and the player's saved playlist and position through the last-played getters. Values
 * are JSON strings from Gson, decoded with a TypeToken so the element types survive. Here the
 * no-argument getInstance is called only after getInstance(context).
 */
package com.app.videoplayerapp.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPreferences2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void videoHiddenUnderOneListNameIsFoundUnderTheOthers() {
        AppPreferences2 prefs = AppPreferences2.getInstance(context);
        // The folder list hides under "private list"; the vault unhides from "hidden videos".
        prefs.setPrivateList(new Gson().toJson(Arrays.asList(new HiddenVideo("/sdcard/Movies", "a.mp4"))));
        prefs.setRecycleList(new Gson().toJson(Arrays.asList(new HiddenVideo("/sdcard/DCIM", "b.mp4"))));

        // Gson needs the TypeToken for ArrayList<HiddenVideo>, because the element type cannot be
        // recovered from a plain Class.
        List<HiddenVideo> hidden = new Gson().fromJson(prefs.getHiddenVideos(),
                new TypeToken<ArrayList<HiddenVideo>>() {}.getType());
        assertEquals("a.mp4", hidden.get(0).getName());
        assertEquals("/sdcard/Movies", hidden.get(0).getOldPath());
        // The getters are compared as raw strings, so they must return the very same stored value,
        // not just equal lists.
        assertEquals(prefs.getHiddenVideos(), prefs.getPrivateVideos());
        assertEquals(prefs.getRecycleList(), prefs.getDeletedList());
        assertEquals(prefs.getRecycleList(), prefs.getRecycledVideos());
        assertEquals(prefs.getRecycleList(), prefs.getRecycleVideos());
    }

    @Test
    public void playlistSavedByThePlayerIsTheLastPlayedOfTheHomeScreen() {
        VideoItem video = new VideoItem("1", "1 MB", "video/mp4", "/sdcard/Movies/a.mp4", "a.mp4", "00:10", "7", "640x480");
        // getInstance(context) runs first, and the no-argument calls below depend on that order.
        AppPreferences2.getInstance(context);
        AppPreferences2.getInstance().setPlaylist(new Gson().toJson(Arrays.asList(video, video)));
        AppPreferences2.getInstance().setPlaylistPosition(1);

        AppPreferences2 prefs = AppPreferences2.getInstance(context);
        List<VideoItem> played = new Gson().fromJson(prefs.getLastPlayed(),
                new TypeToken<ArrayList<VideoItem>>() {}.getType());
        assertEquals("/sdcard/Movies/a.mp4", played.get(1).getDATA());
        // After the Gson round trip, a VideoItem built with the eight-argument constructor reads
        // back an empty item type.
        assertEquals("", played.get(1).getItemType());
        assertEquals(1, prefs.getLastPlayedPosition());

        // Clearing the session resets the playlist to an empty string and the position to 0.
        prefs.clearPlaybackSession();
        assertEquals("", prefs.getLastPlayed());
        assertEquals(0, prefs.getLastPlayedPosition());
    }
}

/*
 * Holds app-wide mutable lists and a counter in public static fields, shared by every caller in
 * the process; nothing here clears or synchronizes them.
 */
package com.app.videoplayerapp.util;

import app.folder.model.VideoItem;

import java.util.ArrayList;

public class VideoRegistry {
	public static ArrayList<VideoItem> videos = new ArrayList<>();
	public static ArrayList<VideoItem> selectedVideos = new ArrayList<>();
	public static ArrayList<VideoItem> queue = new ArrayList<>();
	public static ArrayList<?> folders = new ArrayList<>();
	public static ArrayList<?> albums = new ArrayList<>();
	public static ArrayList<?> tracks = new ArrayList<>();
	public static int counter = 0;
}

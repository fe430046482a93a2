package com.app.videoplayerapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App settings and lists, in AppPreferences' style. Callers use several names for one meaning;
 * each meaning is stored under one key: the hidden list (private/hidden names), the recycle list
 * (recycle/recycled/deleted names), the last-played session (playlist/last-played names) and the
 * sort mode (sort mode/type). Seen flags and saved positions, both keyed by display name, live in
 * files of their own.
 */
public class AppPreferences2 {

	private final String hiddenKey = "hidden_videos";
	private final String recycleKey = "recycle_videos";
	private final String playlistKey = "last_played";
	private final String playlistPositionKey = "last_played_position";
	private final String sortModeKey = "sort_mode";
	private final String ascendingKey = "ascending";
	private final String gridViewKey = "grid_view";
	private final String resumeActionKey = "resume_action";
	private final String firstLaunchKey = "first_launch_done";
	private final String speedKey = "playback_speed";
	private final String brightnessKey = "brightness";
	private final String orientationKey = "orientation_mode";
	private final String sleepTimerKey = "sleep_timer";
	private final String hardwareDecoderKey = "hardware_decoder";
	private final String repeatOneKey = "repeat_one";
	private final String lockedKey = "locked";
	private final String showBatteryKey = "show_battery";
	private final String autoPlayNextKey = "auto_play_next";
	private static final String SEEN_FILE = "seen_videos";
	private static final String POSITION_FILE = "video_positions";

	@SuppressLint("StaticFieldLeak")
	private static AppPreferences2 instance;
	private final Context context;
	private final SharedPreferences preferences;

	private AppPreferences2(Context context){
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** One instance per application object (each Robolectric test starts a new one). */
	public static AppPreferences2 getInstance(Context context){
		if(instance == null || instance.context != context.getApplicationContext())
			instance = new AppPreferences2(context.getApplicationContext());
		return instance;
	}

	/** The instance already made by getInstance(Context). */
	public static AppPreferences2 getInstance(){
		return instance;
	}

	/** Getters read the stored values directly, so there is nothing to reload. */
	public void refresh(){
	}

	private void putString(String key, String value){
		preferences.edit().putString(key, value).apply();
	}

	// Hidden (private) list: JSON of HiddenVideo, "" when empty.
	public String getHiddenVideos(){
		return preferences.getString(hiddenKey, "");
	}

	public void setHiddenVideos(String json){
		putString(hiddenKey, json);
	}

	public String getPrivateVideos(){
		return getHiddenVideos();
	}

	public void setPrivateVideos(String json){
		setHiddenVideos(json);
	}

	public String getPrivateList(){
		return getHiddenVideos();
	}

	public void setPrivateList(String json){
		setHiddenVideos(json);
	}

	public String getHiddenVideosJson(){
		return getHiddenVideos();
	}

	// Recycle (deleted) list: JSON of HiddenVideo, "" when empty.
	public String getRecycleVideos(){
		return preferences.getString(recycleKey, "");
	}

	public void setRecycleVideos(String json){
		putString(recycleKey, json);
	}

	public String getRecycleList(){
		return getRecycleVideos();
	}

	public void setRecycleList(String json){
		setRecycleVideos(json);
	}

	public String getRecycledVideos(){
		return getRecycleVideos();
	}

	public void setRecycledVideos(String json){
		setRecycleVideos(json);
	}

	public String getDeletedList(){
		return getRecycleVideos();
	}

	public void setDeletedList(String json){
		setRecycleVideos(json);
	}

	// Seen ("new" badge) flag per display name, false until the video is opened.
	public void setVideoSeen(Context context, boolean seen, String name){
		context.getSharedPreferences(SEEN_FILE, Context.MODE_PRIVATE).edit().putBoolean(name, seen).apply();
	}

	public boolean isVideoSeen(Context context, String name){
		return context.getSharedPreferences(SEEN_FILE, Context.MODE_PRIVATE).getBoolean(name, false);
	}

	public void setVideoOpened(Context context, boolean seen, String name){
		setVideoSeen(context, seen, name);
	}

	public boolean isVideoOpened(Context context, String name){
		return isVideoSeen(context, name);
	}

	public boolean isSeen(Context context, String name){
		return isVideoSeen(context, name);
	}

	public void addRecentVideo(Context context, boolean seen, String name){
		setVideoSeen(context, seen, name);
	}

	// Saved playback position per display name; 0 means nothing saved.
	public void savePosition(Context context, long position, String name){
		context.getSharedPreferences(POSITION_FILE, Context.MODE_PRIVATE).edit().putLong(name, position).apply();
	}

	public long getSavedPosition(Context context, String name){
		return context.getSharedPreferences(POSITION_FILE, Context.MODE_PRIVATE).getLong(name, 0);
	}

	// Last-played session: the player writes the playlist, the home screen reads it back.
	public void setPlaylist(String json){
		putString(playlistKey, json);
	}

	public void setPlaylistPosition(int position){
		preferences.edit().putInt(playlistPositionKey, position).apply();
	}

	public String getLastPlayed(){
		return preferences.getString(playlistKey, "");
	}

	public int getLastPlayedPosition(){
		return preferences.getInt(playlistPositionKey, 0);
	}

	public void clearPlaybackSession(){
		preferences.edit().putString(playlistKey, "").putInt(playlistPositionKey, 0).apply();
	}

	// Sorting and layout. Sort modes: 0 name, 1 date, 2 size, 3 count/duration.
	public int getSortMode(){
		return preferences.getInt(sortModeKey, 0);
	}

	public void setSortMode(int mode){
		preferences.edit().putInt(sortModeKey, mode).apply();
	}

	public int getSortType(){
		return getSortMode();
	}

	public boolean isAscending(){
		return preferences.getBoolean(ascendingKey, true);
	}

	public void setAscending(boolean ascending){
		preferences.edit().putBoolean(ascendingKey, ascending).apply();
	}

	public boolean isGridView(){
		return preferences.getBoolean(gridViewKey, false);
	}

	public void setGridView(boolean gridView){
		preferences.edit().putBoolean(gridViewKey, gridView).apply();
	}

	// Player settings.
	/** -1 (neither 0 "continue" nor 1 "start over") asks the user with the resume dialog. */
	public int getResumeAction(){
		return preferences.getInt(resumeActionKey, -1);
	}

	public void setResumeAction(int action){
		preferences.edit().putInt(resumeActionKey, action).apply();
	}

	public boolean isFirstLaunchDone(){
		return preferences.getBoolean(firstLaunchKey, false);
	}

	public void setFirstLaunchDone(boolean done){
		preferences.edit().putBoolean(firstLaunchKey, done).apply();
	}

	public float getPlaybackSpeed(){
		return preferences.getFloat(speedKey, 1.0f);
	}

	public void setPlaybackSpeed(float speed){
		preferences.edit().putFloat(speedKey, speed).apply();
	}

	/** A window brightness, 0..1; -1 (the default) follows the system setting. */
	public float getBrightness(){
		return preferences.getFloat(brightnessKey, -1f);
	}

	public void setBrightness(float brightness){
		preferences.edit().putFloat(brightnessKey, brightness).apply();
	}

	public int getOrientationMode(){
		return preferences.getInt(orientationKey, 0);
	}

	public void setOrientationMode(int mode){
		preferences.edit().putInt(orientationKey, mode).apply();
	}

	/** Minutes; 0 is off. */
	public int getSleepTimer(){
		return preferences.getInt(sleepTimerKey, 0);
	}

	public void setSleepTimer(int minutes){
		preferences.edit().putInt(sleepTimerKey, minutes).apply();
	}

	public boolean isHardwareDecoder(){
		return preferences.getBoolean(hardwareDecoderKey, true);
	}

	public void setHardwareDecoder(boolean hardware){
		preferences.edit().putBoolean(hardwareDecoderKey, hardware).apply();
	}

	public void setRepeatOne(boolean repeatOne){
		preferences.edit().putBoolean(repeatOneKey, repeatOne).apply();
	}

	public boolean isLocked(){
		return preferences.getBoolean(lockedKey, false);
	}

	public void setLocked(boolean locked){
		preferences.edit().putBoolean(lockedKey, locked).apply();
	}

	public boolean isShowBattery(){
		return preferences.getBoolean(showBatteryKey, true);
	}

	public void setShowBattery(boolean show){
		preferences.edit().putBoolean(showBatteryKey, show).apply();
	}

	public boolean isAutoPlayNext(){
		return preferences.getBoolean(autoPlayNextKey, true);
	}

	public void setAutoPlayNext(boolean autoPlayNext){
		preferences.edit().putBoolean(autoPlayNextKey, autoPlayNext).apply();
	}
}

/*
 * Lazily created singleton over the app's default SharedPreferences; getOpacity reads the stored
 * opacity string and falls back to "0.0" when it is absent.
 */
package com.app.videoplayerapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

public class AppPreferences {
	
	private final String opacityKey = "opacity";
	private final String blurKey = "blur";
	private final String blur1Key = "blur1";
	private final String opacity1Key = "opacity1";

	@SuppressLint("StaticFieldLeak")
	private static AppPreferences instance;
	private final SharedPreferences preferences;

	public static Drawable background = null;

	private AppPreferences(Context context){
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static AppPreferences getInstance(Context context){
		if(instance == null)
			instance = new AppPreferences(context);
		return instance;
	}

	public String getOpacity(){
		return preferences.getString(opacityKey, "0.0");
	}

}

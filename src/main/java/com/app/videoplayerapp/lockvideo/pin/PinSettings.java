package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PinSettings {
    private final SharedPreferences prefs;
    private final Gson gson;

    public PinSettings(Context context) {
        // This is the same "MyPref" file that PinPrefs uses. Mode 0 is MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("MyPref", 0);
        this.gson = new Gson();
    }
}

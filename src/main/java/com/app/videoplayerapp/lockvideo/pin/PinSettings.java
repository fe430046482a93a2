package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PinSettings {
    private final SharedPreferences prefs;
    private final Gson gson;

    public PinSettings(Context context) {
        // This is the same "MyPref" file that PinPrefs uses.
        this.prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.gson = new Gson();
    }
}

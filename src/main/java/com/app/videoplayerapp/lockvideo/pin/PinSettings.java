package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.content.SharedPreferences;

import c.d.c.e_2;

public class PinSettings {
    private final SharedPreferences prefs;
    private final e_2 gson;

    public PinSettings(Context context) {
        // This is the same "MyPref" file that PinPrefs uses. Mode 0 is MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("MyPref", 0);
        this.gson = new e_2();
    }
}

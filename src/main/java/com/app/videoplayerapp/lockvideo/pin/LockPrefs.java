/*
 * Reads and writes strings in the private "APP_Calculatorlock" preferences file and logs each key
 * under the "Utils" tag. This file is separate from the "MyPref" file that PinPrefs uses.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LockPrefs {
    public static String getLockPref(Context context, String key) {
        Log.d("Utils", "Get:" + key);
        // A key that was never saved reads as an empty string.
        return context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putLockPref(Context context, String str, String str2) {
        Log.d("Utils", "Saving:" + str);
        SharedPreferences.Editor edit = context.getSharedPreferences("APP_Calculatorlock", Context.MODE_PRIVATE).edit();
        edit.putString(str, str2);
        edit.apply();
    }
}

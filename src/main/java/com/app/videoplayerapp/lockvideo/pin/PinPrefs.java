/*
 * String access to the private "MyPref" preferences file, the same file PinSettings opens.
 * SetLockPinPasswordActivity stores the security question and answer here.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.content.SharedPreferences;

public class PinPrefs {
    public static String getPref(Context context, String str) {
        // A missing key reads as "0"; use getPrefOrDefault to choose another default.
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(str, "0");
    }

    public static String getPrefOrDefault(Context context, String str, String str2) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(str, str2);
    }

    public static void putPref(Context context, String str, String str2) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        edit.putString(str, str2);
        // apply updates the in-memory values at once and writes to disk in the background.
        edit.apply();
    }
}

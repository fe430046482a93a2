/*
 * Stores int settings in the private preferences file "MyPref"; getSavedInt returns defValue when
 * the key was never saved.
 */
package com.app.videoplayerapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil
{
    public static int getSavedInt(Context context, String prefName, int defValue) {

        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 - for private mode
        return pref.getInt(prefName, defValue);
    }

    public static void saveInt(Context context, String prefName, int value) {

        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(prefName, value);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // not checked here.
        editor.commit(); // commit changes
    }
}

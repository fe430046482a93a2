/*
 * Static helpers that read resources, screen width and strings through the application context in
 * MyApp.appContext, so they need no Context argument but do need that field set before use.
 */
package com.app.videoplayerapp.vdoeditor.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {
    public static Resources getResources() {
        return getContext().getResources();
    }

    public static Context getContext() {
        return MyApp.appContext;
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
     * density 2.75 is 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float)dp * density + 0.5F);
    }

    public static String getString(int id){
        return getResources().getString(id);
    }
}

package com.app.videoplayerapp.vdoeditor.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps the application context for helpers that have none of their own.
 */
public class MyApp extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}

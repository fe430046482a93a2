package com.app.videoplayerapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the sleep-timer alarm and sends "Stop_play_video", which the player listens for to
 * stop playback.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("Stop_play_video").setPackage(context.getPackageName()));
    }
}

package com.app.videoplayerapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background sound service. The player only stops it before it starts its own playback.
 */
public class BackgroundSoundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

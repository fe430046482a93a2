package com.app.videoplayerapp.service;

/**
 * Holds the length of the sleep timer last chosen in the player, in milliseconds (0 when it is
 * turned off). The alarm itself goes to MyBroadcastReceiver.
 */
public class MyService {
    public static long sleepTimeMillis;
}

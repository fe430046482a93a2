package com.app.videoplayerapp.equalizer;

/**
 * What the equalizer screen keeps while the app runs, so reopening the screen restores it.
 */
public class EqualizerState {
    /** True once the band levels below have been captured or set. */
    public static boolean bandsSaved = false;
    /** 0 = Custom (the saved band levels), n = device preset n-1. */
    public static int presetIndex = 0;
    /** Band levels in millibels, indexed by band; sized for devices with more than five bands. */
    public static int[] savedBandLevels = new int[32];
    public static EqualizerSettings settings = null;
    public static boolean equalizerActive = false;
    public static short bassStrength = 0;
    public static short reverbPreset = 0;
    /** Chart grid line width, in pixels, before the screen's 1.1 factor. */
    public static int strokeMultiplier = 1;
}

package com.app.videoplayerapp.equalizer;

/**
 * Marker for the equalizer package; EqualizerActivity takes its log tag from this class's name.
 */
public final class EqualizerHelper {
    private EqualizerHelper() {
    }
}

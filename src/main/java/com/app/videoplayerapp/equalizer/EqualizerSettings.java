package com.app.videoplayerapp.equalizer;

/**
 * The equalizer's chosen values: bass strength (0..1000), reverb preset, the level of each band
 * in millibels and the selected preset position (0 = Custom).
 */
public class EqualizerSettings {
    private short bassStrength;
    private short reverbPreset;
    private int presetPos;
    private final int[] seekbarpos = new int[5];

    public short getBassStrength() {
        return bassStrength;
    }

    public void setBassStrength(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public short getReverbPreset() {
        return reverbPreset;
    }

    public void setReverbPreset(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }

    public int[] getSeekbarpos() {
        return seekbarpos;
    }

    public void setPresetPos(int presetPos) {
        this.presetPos = presetPos;
    }
}

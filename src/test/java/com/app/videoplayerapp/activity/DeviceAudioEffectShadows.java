package com.app.videoplayerapp.activity;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Test-side shadows giving the audio effects the values a device's effects report, where
 * Robolectric's own shadows have none: a -15..15 dB band range, centre frequencies and two presets
 * for the Equalizer, and a readable 2-byte strength/preset for BassBoost and PresetReverb (the
 * base shadow writes 4 bytes into their 2-byte reads).
 */
public class DeviceAudioEffectShadows {
    static final String[] PRESET_NAMES = {"Normal", "Classical"};
    static final short[][] PRESET_LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}};
    private static final int[] CENTER_FREQS = {60000, 230000, 910000, 3600000, 14000000};

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    static Optional<ByteBuffer> shortValue(int value) {
        return Optional.of(buffer(2).putShort(0, (short) value));
    }

    static int intAt(ByteBuffer b, int index) {
        return b.duplicate().order(ByteOrder.nativeOrder()).getInt(index);
    }

    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            switch (intAt(param, 0)) {
                case 1: // PARAM_LEVEL_RANGE
                    return Optional.of(buffer(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
                case 3: // PARAM_CENTER_FREQ
                    return Optional.of(buffer(4).putInt(0, CENTER_FREQS[intAt(param, 4)]));
                case 7: // PARAM_GET_NUM_OF_PRESETS
                    return shortValue(PRESET_NAMES.length);
                case 8: { // PARAM_GET_PRESET_NAME, zero-terminated
                    byte[] name = PRESET_NAMES[intAt(param, 4)].getBytes();
                    return Optional.of(ByteBuffer.wrap(java.util.Arrays.copyOf(name, name.length + 1)));
                }
                default:
                    return super.getDefaultParameter(param);
            }
        }

        /** Choosing a preset sets every band to that preset's level, as the platform does. */
        @Override
        @Implementation
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            if (intAt(ByteBuffer.wrap(param), 0) == 6) { // PARAM_CURRENT_PRESET
                short[] levels = PRESET_LEVELS[buffer(2).put(value, 0, 2).getShort(0)];
                for (int band = 0; band < levels.length; band++) {
                    super.native_setParameter(8, buffer(8).putInt(0, 2).putInt(4, band).array(),
                            2, buffer(2).putShort(0, levels[band]).array());
                }
            }
            return super.native_setParameter(psize, param, vsize, value);
        }
    }

    /** Strength 0 until set, read as the 2-byte value BassBoost expects. */
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            return intAt(param, 0) == 1 ? shortValue(0) : super.getDefaultParameter(param);
        }
    }

    /** Preset NONE until set, read as the 2-byte value PresetReverb expects. */
    @Implements(PresetReverb.class)
    public static class DevicePresetReverb extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            return intAt(param, 0) == 0 ? shortValue(PresetReverb.PRESET_NONE) : super.getDefaultParameter(param);
        }
    }
}

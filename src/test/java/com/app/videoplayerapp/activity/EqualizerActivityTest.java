/*
 * Robolectric tests that open the equalizer screen on audio session 77 with the device-like effect
 * shadows. They act on the band sliders, the preset list, the preset spinner, the knobs and the
 * on/off switch, then check both the views and the Equalizer, BassBoost and PresetReverb the
 * screen holds. The effects are read from the activity's private fields by reflection, so those
 * field names are part of what the tests depend on. EqualizerState's static fields outlive any one
 * activity: they are reset before each test, and the reopen test relies on them carrying settings
 * from the first screen to the second.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.equalizer.EqualizerState;
import com.db.chart.view.LineChartView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shadows give the Equalizer a -1500..1500 millibel band range and the two presets Normal and
 * Classical, so the preset levels asserted below come from PRESET_LEVELS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceAudioEffectShadows.DeviceEqualizer.class, DeviceAudioEffectShadows.DeviceBassBoost.class,
        DeviceAudioEffectShadows.DevicePresetReverb.class})
public class EqualizerActivityTest {

    @Before
    public void freshProcess() {
        // These app statics keep saved levels, the preset and the knob values between screens, so
        // each test starts with none of them set.
        EqualizerState.bandsSaved = false;
        EqualizerState.presetIndex = 0;
        EqualizerState.savedBandLevels = new int[32];
        EqualizerState.settings = null;
        EqualizerState.bassStrength = 0;
        EqualizerState.reverbPreset = 0;
    }

    private ActivityController<EqualizerActivity> open() {
        Intent intent = new Intent().putExtra("audio_session_id", 77);
        ActivityController<EqualizerActivity> controller =
                Robolectric.buildActivity(EqualizerActivity.class, intent).setup();
        // Runs the work that setup posted to the main looper, so the views and effects are in
        // their final state when a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The effects the screen attached, from its fields. */
    private static Equalizer eq(EqualizerActivity a) {
        // The field is looked up by name, so renaming the activity's field breaks these three
        // helpers.
        return ReflectionHelpers.getField(a, "equalizer");
    }

    private static BassBoost bass(EqualizerActivity a) {
        return ReflectionHelpers.getField(a, "bassBoost");
    }

    private static PresetReverb reverb(EqualizerActivity a) {
        return ReflectionHelpers.getField(a, "presetReverb");
    }

    /** Band sliders carry their band index as id once the screen is up. */
    private static SeekBar band(EqualizerActivity a, int index) {
        return a.findViewById(index);
    }

    private static void tapTop(View knob) {
        long t = SystemClock.uptimeMillis();
        // Presses and releases at the knob's horizontal centre, 2 px below its top edge; the tests
        // expect one such tap to give bass strength 526 and the large-room reverb.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, knob.getWidth() / 2f, 2, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, knob.getWidth() / 2f, 2, 0));
    }

    @Test
    public void bandSliderSetsLevelAndRedrawsChart() {
        EqualizerActivity a = open().get();
        band(a, 1).setProgress(2000);
        // Progress is the level offset by 1500: 2000 - 1500 = 500 mB on band 1.
        assertEquals(500, eq(a).getBandLevel((short) 1));
        LineChartView chart = a.findViewById(R.id.lineChart);
        // The chart plots raw progress, so point 1 of the first line is 2000, not 500.
        assertEquals(2000f, chart.getData().get(0).getValue(1), 0f);
    }

    @Test
    public void presetsApplyAndMoveSliders() {
        EqualizerActivity a = open().get();
        RecyclerView list = a.findViewById(R.id.rvEqualizer);
        // The list has eleven entries; position 1 is Normal, the device's preset 0, whose levels
        // are {300, 0, 0, 0, 300}.
        assertEquals(11, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // "Normal" = device preset 0
        // Band 0's level of 300 plus the 1500 offset gives progress 1800.
        assertEquals(1800, band(a, 0).getProgress());
        assertEquals(300, eq(a).getBandLevel((short) 4));

        Spinner spinner = a.findViewById(R.id.equalizer_preset_spinner);
        // In the spinner the device presets start at index 1, so Classical, device preset 1, is
        // item 2.
        assertEquals("Classical", spinner.getAdapter().getItem(2));
        spinner.setSelection(2);
        // The spinner's selection callback runs from the looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, eq(a).getCurrentPreset());
        // Classical's band 2 level of -200 plus 1500 gives 1300; the shadow sets every band when a
        // preset is chosen.
        assertEquals(1300, band(a, 2).getProgress());
    }

    @Test
    public void knobsSetBassStrengthAndReverbPreset() {
        EqualizerActivity a = open().get();
        tapTop(a.findViewById(R.id.controllerBass));
        tapTop(a.findViewById(R.id.controller3D));
        assertEquals(526, bass(a).getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEROOM, reverb(a).getPreset());
    }

    @Test
    public void switchTurnsEffectsAndControlsOff() {
        EqualizerActivity a = open().get();
        // One click turns all three effects off and disables the sliders, the bass knob and the
        // bass/3D row.
        a.findViewById(R.id.equalizer_switch).performClick();
        assertFalse(eq(a).getEnabled());
        assertFalse(bass(a).getEnabled());
        assertFalse(reverb(a).getEnabled());
        assertFalse(band(a, 0).isEnabled());
        assertFalse(a.findViewById(R.id.controllerBass).isEnabled());
        assertFalse(a.findViewById(R.id.llBass3D).isEnabled());
        RecyclerView list = a.findViewById(R.id.rvEqualizer);
        // Normal would move band 0 to 1800, so 1500 shows it kept the flat level 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1500, band(a, 0).getProgress()); // preset taps ignored while off

        // A second click turns the effects and the bass/3D row back on.
        a.findViewById(R.id.equalizer_switch).performClick();
        assertTrue(eq(a).getEnabled());
        assertTrue(a.findViewById(R.id.llBass3D).isEnabled());
    }

    @Test
    public void settingsStayWhenReopened() {
        ActivityController<EqualizerActivity> first = open();
        band(first.get(), 3).setProgress(2100);
        tapTop(first.get().findViewById(R.id.controllerBass));
        tapTop(first.get().findViewById(R.id.controller3D));
        // The first screen is destroyed before the second opens, so the values below can only come
        // from the saved EqualizerState.
        first.pause().stop().destroy();

        EqualizerActivity a = open().get();
        assertEquals(2100, band(a, 3).getProgress());
        // Progress 2100 is restored and applied again: 2100 - 1500 = 600 mB on band 3.
        assertEquals(600, eq(a).getBandLevel((short) 3));
        assertEquals(526, bass(a).getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEROOM, reverb(a).getPreset());
    }

    @Test
    public void backGoesThroughAdAndFinishes() {
        EqualizerActivity a = open().get();
        // Once the click returns, the back button has left the screen finishing.
        a.findViewById(R.id.equalizer_back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}

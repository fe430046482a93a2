/*
 * Attaches Equalizer, BassBoost and PresetReverb effects to the audio session id passed in the
 * intent, and keeps them in step with five vertical band sliders, two rotary controllers, a preset
 * spinner, a horizontal preset list and a line chart. onCreate creates and enables the effects
 * first. It then restores them from the static EqualizerState (saved band levels or a preset
 * index, bass strength, reverb preset) and wires the views so that each control change writes to
 * the effect and back into EqualizerState and its settings object. The seek bars and chart hold
 * each band as an offset from the device's minimum band level, so they share one scale that starts
 * at zero. onDestroy releases the three effects and clears the active flag.
 */
package com.app.videoplayerapp.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.model.LineSet;
import com.google.android.material.color.MaterialColors;

import com.app.videoplayerapp.equalizer.AnalogController;
import com.app.videoplayerapp.equalizer.EqualizerHelper;
import com.app.videoplayerapp.equalizer.EqualizerSettings;
import com.app.videoplayerapp.equalizer.EqualizerState;
import com.app.videoplayerapp.equalizer.PresetAdapter;
import com.app.videoplayerapp.util.AdsManager;
import com.db.chart.view.LineChartView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the preset listener so that taps on rows of the horizontal preset list arrive in
 * onPresetSelected.
 */
public class EqualizerActivity extends BackgroundThemeActivity implements PresetAdapter.OnPresetSelectedListener {
    private static final String TAG = EqualizerHelper.class.getSimpleName();
    private static int btnColor = Color.parseColor("#3D5DF8");
    private static int defaultValue = 0;
    private static int shadowColor = -16776961;
    private static int secondaryColor = -7829368;
    private static int textColor = -1;
    private static int visualizerMainColor = -1;
    private int audioSessionId;
    private BassBoost bassBoost;
    private AnalogController bassController;
    /**
     * One entry per band: the band's level minus the device minimum, in millibels. The chart is
     * redrawn from this array whenever a band changes.
     */
    private float[] bandLevels;
    /**
     * Filled with the five layout seek bars in onCreate; both preset handlers index it 0 to 4 to
     * move the bars to a preset's levels.
     */
    private SeekBar[] bandSeekBars = new SeekBar[5];
    private LineSet chartData;
    private Context context;
    private Equalizer equalizer;
    private LineChartView lineChart;
    private PresetAdapter presetAdapter;
    private RecyclerView presetList;
    /**
     * The same list instance is handed to PresetAdapter. Position 0 is the custom entry and
     * position n selects device preset n-1 in onPresetSelected.
     */
    private List<String> presetNames = new ArrayList();
    private Spinner presetSpinner;
    private PresetReverb presetReverb;
    private AnalogController reverbController;
    private VerticalSeekBar slider1;
    private VerticalSeekBar slider2;
    private VerticalSeekBar slider3;
    private VerticalSeekBar slider4;
    private VerticalSeekBar slider5;
    /**
     * Shown as the title only when equalizerFragmentTitleResId is 0 and this string is not empty.
     */
    private static String equalizerFragmentTitle = "";
    private static int equalizerFragmentTitleResId = 0;
    private TextView titleTextView;
    private int themePos;
    private int myColor;

    @Override
    public void onBackPressed() {
        // Finishing is passed as the callback, so the activity closes when AdsManager invokes it
        // rather than right away.
        AdsManager.showInterstitialAd(this, () -> finishActivity2());
    }

    private void finishActivity2() {
        finish();
    }

    /**
     * Position of the 3D controller on its 0 to 19 scale, derived from a reverb preset as preset *
     * 19 / 6.
     */
    private int reverbProgress = 0;

    /**
     * The order matters because a row's position is used directly as the preset index, with the
     * first row treated as custom.
     */
    private void loadPresetNames() {
        this.presetNames.add("Costume");
        this.presetNames.add("Normal");
        this.presetNames.add("Classical");
        this.presetNames.add("Dance");
        this.presetNames.add("Flat");
        this.presetNames.add("Folk");
        this.presetNames.add("Heavy Metal");
        this.presetNames.add("Hip Hop");
        this.presetNames.add("Jazz");
        this.presetNames.add("Pop");
        this.presetNames.add("Rock");
    }

    /**
     * Picks one thumb drawable from the saved theme position: 1 to 4 each have their own drawable.
     * The branch sets four sliders and records the resource, and the fifth slider is set after the
     * switch.
     */
    private void setSliderThumbs() {
        int i = this.themePos;
        Resources resources;
        int i2;
        switch (i) {
            case 1:
                this.slider1.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_1));
                this.slider2.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_1));
                this.slider3.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_1));
                this.slider4.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_1));
                resources = getResources();
                i2 = R.drawable.ic_equalizer_button_1;
                break;
            case 2:
                this.slider1.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_2));
                this.slider2.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_2));
                this.slider3.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_2));
                this.slider4.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_2));
                resources = getResources();
                i2 = R.drawable.ic_equalizer_button_2;
                break;
            case 3:
                this.slider1.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_3));
                this.slider2.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_3));
                this.slider3.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_3));
                this.slider4.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_3));
                resources = getResources();
                i2 = R.drawable.ic_equalizer_button_3;
                break;
            case 4:
                this.slider1.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_4));
                this.slider2.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_4));
                this.slider3.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_4));
                this.slider4.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_4));
                resources = getResources();
                i2 = R.drawable.ic_equalizer_button_4;
                break;
            default:
                // Theme 0 and any unknown theme use the default thumb
                this.slider1.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_5));
                this.slider2.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_5));
                this.slider3.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_5));
                this.slider4.setThumb(getResources().getDrawable(R.drawable.ic_equalizer_button_5));
                resources = getResources();
                i2 = R.drawable.ic_equalizer_button_5;
                break;
        }
        // The fifth slider gets the same drawable that the chosen branch recorded in resources and
        // i2.
        this.slider5.setThumb(resources.getDrawable(i2));
    }

    /**
     * Builds "Custom" followed by the device's preset names, so spinner position i maps to device
     * preset i - 1. For example, position 1 calls usePreset(0).
     */
    public void setupPresetSpinner() {
        List arrayList = new ArrayList();
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.context, R.layout.spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        arrayList.add("Custom");
        for (short preset = (short) 0; preset < this.equalizer.getNumberOfPresets(); preset = (short) (preset + 1)) {
            arrayList.add(this.equalizer.getPresetName(preset));
        }
        this.presetSpinner.setAdapter(arrayAdapter);
        // A saved selection is restored only for a device preset; a custom state leaves the
        // spinner at position 0.
        if (EqualizerState.bandsSaved) {
            int i = EqualizerState.presetIndex;
            if (i != 0) {
                this.presetSpinner.setSelection(i);
            }
        }
        this.presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // Choosing "Custom" leaves the bands as they are and only records position 0 in
                // the settings below.
                if (i != 0) {
                    try {
                        EqualizerActivity.this.equalizer.usePreset((short) (i - 1));
                        EqualizerState.presetIndex = i;
                        // Band levels are turned into bar positions by subtracting this minimum.
                        // With a range of -1500 to 1500, a level of 300 becomes progress 1800.
                        short s = EqualizerActivity.this.equalizer.getBandLevelRange()[0];
                        for (short s2 = (short) 0; s2 < (short) 5; s2 = (short) (s2 + 1)) {
                            // setProgress fires the bar's own onProgressChanged, which applies the
                            // same level to the band again. onStartTrackingTouch is not called, so
                            // the preset index set above survives.
                            EqualizerActivity.this.bandSeekBars[s2].setProgress(EqualizerActivity.this.equalizer.getBandLevel(s2) - s);
                            EqualizerActivity.this.bandLevels[s2] = (float) (EqualizerActivity.this.equalizer.getBandLevel(s2) - s);
                            // The saved levels and the settings positions hold absolute millibel
                            // values, not the zero-based offsets used by the bars and chart.
                            EqualizerState.savedBandLevels[s2] = EqualizerActivity.this.equalizer.getBandLevel(s2);
                            EqualizerState.settings.getSeekbarpos()[s2] = (int) EqualizerActivity.this.equalizer.getBandLevel(s2);
                        }
                        EqualizerActivity.this.chartData.updateValues(EqualizerActivity.this.bandLevels);
                        EqualizerActivity.this.lineChart.notifyDataUpdate();
                    } catch (Exception unused) {
                        // Any failure while applying the preset, including usePreset throwing,
                        // ends in a short toast; 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(EqualizerActivity.this.context, "Error while updating Equalizer", 0).show();
                    }
                }
                EqualizerState.settings.setPresetPos(i);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // The theme's primary colour tints the rotary controllers, the chart line and the grid
        // paint.
        myColor = MaterialColors.getColor(this, R.attr.colorPrimary, R.attr.colorPrimary);
        // The saved theme position defaults to 1 and is used later only to choose the slider
        // thumbs.
        themePos = getSharedPreferences("theme", 0).getInt("pos", 1);
        // From Android 11 the window draws behind transparent status and navigation bars; older
        // versions instead lay out with no limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        this.context = this;
        // Stays true while this screen exists and is reset in onDestroy.
        EqualizerState.equalizerActive = true;
        // Falls back to session id 1 when the caller passes no "audio_session_id" extra.
        this.audioSessionId = getIntent().getIntExtra("audio_session_id", 1);
        // First use only: no reverb preset and a bass strength of 52 on BassBoost's 0 to 1000
        // scale.
        if (EqualizerState.settings == null) {
            EqualizerState.settings = new EqualizerSettings();
            EqualizerState.settings.setReverbPreset(PresetReverb.PRESET_NONE);
            EqualizerState.settings.setBassStrength((short) 52);
        }
        // All three effects use priority 0 on the same session, so they act on the same audio
        // output.
        this.equalizer = new Equalizer(0, this.audioSessionId);
        this.bassBoost = new BassBoost(0, this.audioSessionId);
        this.bassBoost.setEnabled(true);
        BassBoost.Settings settings = this.bassBoost.getProperties();
        // The settings are rebuilt from the string form of the current properties, and only the
        // strength is then replaced before applying them.
        settings = new BassBoost.Settings(settings.toString());
        settings.strength = EqualizerState.settings.getBassStrength();
        this.bassBoost.setProperties(settings);
        this.presetReverb = new PresetReverb(0, this.audioSessionId);
        this.presetReverb.setPreset(EqualizerState.settings.getReverbPreset());
        this.presetReverb.setEnabled(true);
        this.equalizer.setEnabled(true);
        // Preset index 0 means custom, so each device band gets its saved absolute level;
        // otherwise the stored spinner position, minus the leading "Custom" entry, selects the
        // device preset.
        if (EqualizerState.presetIndex == 0) {
            for (short s = (short) 0; s < this.equalizer.getNumberOfBands(); s = (short) (s + 1)) {
                this.equalizer.setBandLevel(s, (short) EqualizerState.savedBandLevels[s]);
            }
        } else {
            // presetIndex counts the leading "Custom" entry, device presets start at 1
            this.equalizer.usePreset((short) (EqualizerState.presetIndex - 1));
        }
        ImageView imageView = findViewById(R.id.equalizer_back_btn);

        // The on-screen back arrow goes through onBackPressed, so it shows the same interstitial
        // before finishing.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EqualizerActivity.this.onBackPressed();
            }
        });
        imageView.setColorFilter(textColor);
        this.titleTextView = (TextView) findViewById(R.id.equalizer_fragment_title);
        this.titleTextView.setTextColor(textColor);
        // A non-zero resource id takes priority over the string; if the lookup throws, the title
        // from the layout stays.
        if (equalizerFragmentTitleResId != 0) {
            try {
                this.titleTextView.setText(getString(equalizerFragmentTitleResId));
            } catch (Exception unused) {
            }
        } else if (!TextUtils.isEmpty(equalizerFragmentTitle)) {
            this.titleTextView.setText(equalizerFragmentTitle);
        }
        // These fields are bound before the band loop changes the bars' ids, and they are used
        // later by the switch and by setSliderThumbs.
        this.slider1 = (VerticalSeekBar) findViewById(R.id.seekBar1);
        this.slider2 = (VerticalSeekBar) findViewById(R.id.seekBar2);
        this.slider3 = (VerticalSeekBar) findViewById(R.id.seekBar3);
        this.slider4 = (VerticalSeekBar) findViewById(R.id.seekBar4);
        this.slider5 = (VerticalSeekBar) findViewById(R.id.seekBar5);

        this.presetSpinner = (Spinner) findViewById(R.id.equalizer_preset_spinner);
        this.presetList = (RecyclerView) findViewById(R.id.rvEqualizer);
        // The adapter gets this activity as its listener, and its selection is later driven by
        // onPresetSelected.
        this.presetAdapter = new PresetAdapter(this.presetNames, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.presetList.setLayoutManager(layoutManager);
        this.presetList.setItemAnimator(new DefaultItemAnimator());
        this.presetList.setAdapter(this.presetAdapter);
        loadPresetNames();

        this.bassController = (AnalogController) findViewById(R.id.controllerBass);
        this.reverbController = (AnalogController) findViewById(R.id.controller3D);
        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.equalizer_switch);
        // Starts checked to match the effects enabled above. Toggling it enables or disables the
        // sliders, the controllers, the spinner, the adapter flag and all three effects together.
        switchCompat.setChecked(true);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                LinearLayout llBass3D = findViewById(R.id.llBass3D);
                llBass3D.setEnabled(z);
                llBass3D.setClickable(z);

                // Update All Sliders
                EqualizerActivity.this.slider1.setEnabled(z);
                EqualizerActivity.this.slider2.setEnabled(z);
                EqualizerActivity.this.slider3.setEnabled(z);
                EqualizerActivity.this.slider4.setEnabled(z);
                EqualizerActivity.this.slider5.setEnabled(z);

                // Update Controllers
                EqualizerActivity.this.bassController.setEnabled(z);
                EqualizerActivity.this.reverbController.setEnabled(z);

                // Spinner + Equalizer Logic
                EqualizerActivity.this.presetSpinner.setEnabled(z);
                EqualizerActivity.this.equalizer.setEnabled(z);
                EqualizerActivity.this.bassBoost.setEnabled(z);
                EqualizerActivity.this.presetReverb.setEnabled(z);
                // Flag read by the preset adapter so the horizontal list follows the switch.
                EqualizerActivity.this.presetAdapter.enabled = z;
            }
        });


        this.presetSpinner = (Spinner) findViewById(R.id.equalizer_preset_spinner);
        // The spinner's background drawable is tinted with the text colour.
        this.presetSpinner.getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        this.lineChart = (LineChartView) findViewById(R.id.lineChart);
        // Used only as the chart grid paint.
        Paint paint = new Paint();
        this.chartData = new LineSet();
        this.bassController.setLabel("BASS");
        this.reverbController.setLabel("3D");
        this.bassController.progressPaint.setColor(myColor);
        this.bassController.indicatorPaint.setColor(myColor);
        this.bassController.invalidate();
        this.reverbController.progressPaint.setColor(myColor);
        this.reverbController.indicatorPaint.setColor(myColor);
        this.reverbController.invalidate();
        // Bass strength on BassBoost's 0 to 1000 scale. It stays 0 if reading it from the effect
        // throws.
        short s2 = (short) 0;
        // When bands were saved on an earlier visit, the controllers start from EqualizerState;
        // otherwise the effects are queried.
        if (EqualizerState.bandsSaved) {
            s2 = EqualizerState.bassStrength;
            // Reverb presets 0 to 6 map onto the controller's 0 to 19 range: preset 6 gives 19 and
            // preset 3 gives 57 / 6 = 9.
            this.reverbProgress = (EqualizerState.reverbPreset * 19) / 6;
        } else {
            if (this.bassBoost != null) {
                try {
                    s2 = this.bassBoost.getRoundedStrength();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.presetReverb != null) {
                try {
                    this.reverbProgress = (this.presetReverb.getPreset() * 19) / 6;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Scales strength 0 to 1000 down to 0 to 19: 526 gives 9994 / 1000 = 9, while the default
        // 52 gives 988 / 1000 = 0.
        int i2 = (s2 * 19) / 1000;
        // A result of 0 is shown as progress 1, and a reverb progress of 0 is treated the same way
        // below.
        if (i2 == 0) {
            this.bassController.setProgress(1);
        } else {
            this.bassController.setProgress(i2);
        }
        if (this.reverbProgress != 0) {
            this.reverbController.setProgress(this.reverbProgress);
        } else {
            this.reverbController.setProgress(1);
        }
        this.bassController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            public void onProgressChanged(int progress) {
                // 52.63158 is about 1000 / 19, so progress 19 gives strength 1000 and progress 9
                // gives 473.
                EqualizerState.bassStrength = (short) (int) (progress * 52.63158F);
                try {
                    // EqualizerState is updated before the call; the settings object only changes
                    // if setStrength does not throw.
                    EqualizerActivity.this.bassBoost.setStrength(EqualizerState.bassStrength);
                    EqualizerState.settings.setBassStrength(EqualizerState.bassStrength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.reverbController.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            public void onProgressChanged(int progress) {
                // Inverse of the preset-to-progress mapping: progress 19 gives preset 6, and
                // progress 9 gives 54 / 19 = 2.
                EqualizerState.reverbPreset = (short) ((progress * 6) / 19);
                EqualizerState.settings.setReverbPreset(EqualizerState.reverbPreset);
                try {
                    EqualizerActivity.this.presetReverb.setPreset(EqualizerState.reverbPreset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EqualizerActivity.this.reverbProgress = progress;
            }
        });
        // Exactly five bands are shown, matching the five sliders in the layout.
        this.bandLevels = new float[5];
        // Minimum and maximum band levels in millibels, captured as finals for the seek bar
        // listeners.
        final short s3 = this.equalizer.getBandLevelRange()[0];
        final short s4 = this.equalizer.getBandLevelRange()[1];
        for (short s6 = (short) 0; s6 < 5; s6 = (short) (s6 + 1)) {
            TextView textView = new TextView(this.context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            textView.setGravity(1);
            textView.setTextColor(textColor);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example, 60000
            // becomes "60Hz". The label is copied onto the layout text view below.
            textView.setText((this.equalizer.getCenterFreq(s6) / 1000) + "Hz");
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setOrientation(1);
            TextView textView2 = new TextView(this.context);
            textView2.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
            textView2.setTextColor(textColor);
            textView2.setText((s3 / 100) + "dB");
            TextView maxLevelText = new TextView(this.context);
            textView2.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            maxLevelText.setTextColor(textColor);
            maxLevelText.setText((s4 / 100) + "dB");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.weight = 1.0f;
            SeekBar seekBar = new SeekBar(this.context);
            TextView textView3 = new TextView(this.context);
            // Picks the layout seek bar and label for band index 0 to 4.
            if (s6 != (short) 0) {
                if (s6 != (short) 1) {
                    if (s6 != (short) 2) {
                        if (s6 != (short) 3) {
                            if (s6 == (short) 4) {
                                seekBar = (SeekBar) findViewById(R.id.seekBar5);
                                textView3 = (TextView) findViewById(R.id.textView5);
                            }
                        } else {
                            seekBar = (SeekBar) findViewById(R.id.seekBar4);
                            textView3 = (TextView) findViewById(R.id.textView4);
                        }
                    } else {
                        seekBar = (SeekBar) findViewById(R.id.seekBar3);
                        textView3 = (TextView) findViewById(R.id.textView3);
                    }
                } else {
                    seekBar = (SeekBar) findViewById(R.id.seekBar2);
                    textView3 = (TextView) findViewById(R.id.textView2);
                }
            } else {
                seekBar = (SeekBar) findViewById(R.id.seekBar1);
                textView3 = (TextView) findViewById(R.id.textView1);
            }
            this.bandSeekBars[s6] = seekBar;
            // The band index becomes the view id so that the listener can index bandLevels and the
            // saved arrays with getId().
            seekBar.setId(s6);
            // Each bar spans the full level range; for -1500 to 1500 the max is 3000.
            seekBar.setMax(s4 - s3);
            textView3.setText(textView.getText());
            textView3.setTextColor(textColor);
            textView3.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // With saved bands, the bar and chart point come from the stored absolute level;
            // otherwise the device's current level is read, stored and the flag is set.
            if (EqualizerState.bandsSaved) {
                this.bandLevels[s6] = (float) (EqualizerState.savedBandLevels[s6] - s3);
                this.chartData.addPoint(textView.getText().toString(), this.bandLevels[s6]);
                seekBar.setProgress(EqualizerState.savedBandLevels[s6] - s3);
            } else {
                this.bandLevels[s6] = (float) (this.equalizer.getBandLevel(s6) - s3);
                this.chartData.addPoint(textView.getText().toString(), this.bandLevels[s6]);
                seekBar.setProgress(this.equalizer.getBandLevel(s6) - s3);
                EqualizerState.savedBandLevels[s6] = this.equalizer.getBandLevel(s6);
                EqualizerState.bandsSaved = true;
            }
            // The band index is copied into a final for use by the listener.
            final short s7 = s6;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                // Touching a bar turns the spinner back to "Custom" and records preset 0, so a
                // hand-tuned curve is saved as custom.
                public void onStartTrackingTouch(SeekBar seekBar) {
                    EqualizerActivity.this.presetSpinner.setSelection(0);
                    EqualizerState.presetIndex = 0;
                    EqualizerState.settings.setPresetPos(0);
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                    // Converts progress back to an absolute level: with a minimum of -1500,
                    // progress 1800 sets 300 millibels.
                    EqualizerActivity.this.equalizer.setBandLevel(s7, (short) (s3 + i));
                    // The level is read back from the effect so the chart shows what the device
                    // actually applied.
                    EqualizerActivity.this.bandLevels[seekBar.getId()] = (float) (EqualizerActivity.this.equalizer.getBandLevel(s7) - s3);
                    EqualizerState.savedBandLevels[seekBar.getId()] = s3 + i;
                    EqualizerState.settings.getSeekbarpos()[seekBar.getId()] = s3 + i;
                    EqualizerActivity.this.chartData.updateValues(EqualizerActivity.this.bandLevels);
                    EqualizerActivity.this.lineChart.notifyDataUpdate();
                }
            });
        }
        // Built after the bars exist, because its selection handler moves them to a preset's
        // levels.
        setupPresetSpinner();
        paint.setColor(myColor);
        paint.setStrokeWidth((float) (EqualizerState.strokeMultiplier * 1.1));
        this.chartData.setColor(myColor);
        this.chartData.setSmooth(true);
        this.chartData.setThickness(5.0f);
        this.lineChart.setXAxis(false);
        this.lineChart.setYAxis(false);
        this.lineChart.setYLabels(com.db.chart.view.AxisController.LabelPosition.NONE);
        this.lineChart.setXLabels(com.db.chart.view.AxisController.LabelPosition.NONE);
        this.lineChart.setGrid(com.db.chart.view.ChartView.GridType.NONE, 7, 10, paint);
        // Fixes the chart's value range so the line does not rescale as bands move.
        this.lineChart.setAxisBorderValues(-300, 3300);
        this.lineChart.addData(this.chartData);
        this.lineChart.show();
        Button button = new Button(this.context);
        button.setBackgroundColor(btnColor);
        button.setTextColor(textColor);
        // The thumbs are applied last, once all five slider fields are bound.
        setSliderThumbs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each effect is released only if it was created, and all three hold the same session.
        if (this.equalizer != null) {
            this.equalizer.release();
        }
        if (this.bassBoost != null) {
            this.bassBoost.release();
        }
        if (this.presetReverb != null) {
            this.presetReverb.release();
        }
        EqualizerState.equalizerActive = false;
    }

    @Override
    public void onPresetSelected(int index) {
        if (index != 0) {
            try {
                this.equalizer.usePreset((short) (index - 1));
                EqualizerState.presetIndex = index;
                short s = this.equalizer.getBandLevelRange()[0];
                for (short s2 = (short) 0; s2 < (short) 5; s2 = (short) (s2 + 1)) {
                    this.bandSeekBars[s2].setProgress(this.equalizer.getBandLevel(s2) - s);
                    this.bandLevels[s2] = (float) (this.equalizer.getBandLevel(s2) - s);
                    EqualizerState.savedBandLevels[s2] = this.equalizer.getBandLevel(s2);
                    EqualizerState.settings.getSeekbarpos()[s2] = (int) this.equalizer.getBandLevel(s2);
                }
                this.chartData.updateValues(this.bandLevels);
                this.lineChart.notifyDataUpdate();
            } catch (Exception unused) {
                Toast.makeText(this.context, "Error while updating Equalizer", 0).show();
            }
        }
        // Records the position even for 0, so choosing custom is persisted without touching the
        // bands.
        EqualizerState.settings.setPresetPos(index);
        this.presetAdapter.setSelectedPreset(index);
    }
}

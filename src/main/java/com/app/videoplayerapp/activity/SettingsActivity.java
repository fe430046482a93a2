/*
 * Binds three switches to stored preferences and two text rows to screen launches. The battery and
 * autoplay switches go through the AppPreferences2 singleton. The vibrate switch reads and writes
 * the string "1" or "0" under the key "vibrate" in PinPrefs.
 */
package com.app.videoplayerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.app.videoplayerapp.lockvideo.pin.ChangePassword;
import com.app.videoplayerapp.lockvideo.pin.PinPrefs;
import com.app.videoplayerapp.util.AppPreferences2;
import com.limest.videoeditor.videoplayer.videovault.R;

/**
 * Player and PIN pad options, and the two screens opened only from here: change PIN and saved
 * links. Each switch shows the stored value and stores what the user sets.
 */
public class SettingsActivity extends BackgroundThemeActivity {
    /**
     * Looked up once in onCreate from the activity_settings layout.
     */
    SwitchCompat showBatterySwitch, autoPlayNextSwitch, vibrateSwitch;
    TextView changePinBtn, savedLinksBtn;

    private void onChangePinClick(View view) {
        // ChangePassword is started with no extras.
        startActivity(new Intent(this, ChangePassword.class));
    }

    private void onSavedLinksClick(View view) {
        startActivity(new Intent(this, TickyVideoListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AppPreferences2 preferences = AppPreferences2.getInstance(this);

        showBatterySwitch = findViewById(R.id.swShowBattery);
        autoPlayNextSwitch = findViewById(R.id.swAutoPlayNext);
        vibrateSwitch = findViewById(R.id.swVibrate);
        changePinBtn = findViewById(R.id.tvChangePin);
        savedLinksBtn = findViewById(R.id.tvSavedLinks);

        // The stored value is set before the listener is attached, so loading it does not write it
        // back.
        showBatterySwitch.setChecked(preferences.isShowBattery());
        showBatterySwitch.setOnCheckedChangeListener((button, checked) -> preferences.setShowBattery(checked));
        autoPlayNextSwitch.setChecked(preferences.isAutoPlayNext());
        autoPlayNextSwitch.setOnCheckedChangeListener((button, checked) -> preferences.setAutoPlayNext(checked));
        // PinKeyboardView vibrates only when "vibrate" is "1".
        vibrateSwitch.setChecked(PinPrefs.getPref(this, "vibrate").equals("1"));
        // Writes on every toggle; any stored value other than "1" shows as off.
        vibrateSwitch.setOnCheckedChangeListener((button, checked) -> PinPrefs.putPref(this, "vibrate", checked ? "1" : "0"));

        // The method references keep each click handler a named method that takes the tapped view.
        changePinBtn.setOnClickListener(this::onChangePinClick);
        savedLinksBtn.setOnClickListener(this::onSavedLinksClick);
    }
}

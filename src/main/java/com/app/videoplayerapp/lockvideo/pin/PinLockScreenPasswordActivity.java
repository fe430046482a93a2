/*
 * Hands itself to the PinView as the authenticate-mode listener, so each full entry comes back as
 * onAuthSuccess or onAuthFailure; success leaves for the hidden list and failure keeps this screen
 * open for another try.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.content.Intent;
import android.os.Bundle;

import com.app.videoplayerapp.activity.BackgroundThemeActivity;
import com.app.videoplayerapp.activity.VideoHideListActivity;
import com.limest.videoeditor.videoplayer.videovault.R;

/**
 * Lock screen of the private folder: the stored PIN opens VideoHideListActivity.
 */
public class PinLockScreenPasswordActivity extends BackgroundThemeActivity implements PinAuthListener {
    PinView pinView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pin_lock_screen);
        pinView = findViewById(R.id.pinView);
        pinView.setModeAuthenticate(this);
    }

    @Override
    public void onAuthSuccess() {
        startActivity(new Intent(this, VideoHideListActivity.class));
        // Finished so that Back from the hidden list does not come back to this lock screen.
        finish();
    }

    @Override
    public void onAuthFailure() {
        pinView.setMessage("Wrong PIN, try again");
        pinView.reset();
    }
}

/*
 * Full-screen splash that passes AdsManager.showSplashAd the step to move on. openFirstScreen
 * picks LetsStartActivity if LETS_START (default false) is on, otherwise StartActivity if
 * START_SCREEN (default true) is on, otherwise StartVideoPlayerActivity.
 */
package com.app.videoplayerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

public class SplashActivity extends AppCompatActivity {
    private void openFirstScreen() {
        this.startActivity(AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.LETS_START, false) ?
                new Intent(this, LetsStartActivity.class) : AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.START_SCREEN, true) ?
                new Intent(this, StartActivity.class) : new Intent(this, StartVideoPlayerActivity.class));
        // Finishing removes the splash from the back stack.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_splash);
        AdsManager.showSplashAd(this, this::openFirstScreen);
    }
}

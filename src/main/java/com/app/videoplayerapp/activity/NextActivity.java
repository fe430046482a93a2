/*
 * Second intro screen; its start button runs AdsManager.showClickAd, then opens StartActivity when
 * the START_SCREEN flag (default true) is on, otherwise StartVideoPlayerActivity. Back follows two
 * ad-config flags, both defaulting to true: both on shows the exit ad, only the exit prompt on
 * opens ExitActivity, and the prompt off calls finishAffinity. The native ad container is hidden
 * unless NATIVE_ITEM, default false, is on.
 */
package com.app.videoplayerapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

public class NextActivity extends BackgroundThemeActivity {
    ImageView startButton;

    private void openNextScreen() {
        // Unlike the other intro screens, this one does not finish after starting the next screen,
        // so it stays in the back stack.
        this.startActivity(AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.START_SCREEN, true) ?
                new Intent(this, StartActivity.class) : new Intent(this, StartVideoPlayerActivity.class));
    }

    private void onStartClicked(View v) {
        AdsManager.showClickAd(this, this::openNextScreen);
    }

    @Override
    public void onBackPressed() {
        if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.EXIT_PROMPT, true)) {
            if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.EXIT_AD, true)) {
                AdsManager.exitAd.show(this);
            } else {
                startActivity(new Intent(this, ExitActivity.class));
            }
        } else {
            this.finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_next);
        if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.NATIVE_ITEM, false))
            AdsManager.loadNativeAd(this, false);
        else findViewById(R.id.container_native_item).setVisibility(View.GONE);
        Window window = getWindow();
        // Transparent system bars on API 30 and above; older versions let the layout run under
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.startButton = this.findViewById(R.id.ivStartBtn);
        this.startButton.setOnClickListener(view -> onStartClicked(view));
    }
}

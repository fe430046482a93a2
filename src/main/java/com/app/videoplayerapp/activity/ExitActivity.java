/*
 * Asks the user whether to leave the app. Yes closes the whole task stack through finishAffinity,
 * while No and the close icon just go back. A native ad is shown only when the EXIT_NATIVE
 * placement is enabled, otherwise its container is hidden. On destroy, AdsManager's adState and
 * adCounter are reset.
 */
package com.app.videoplayerapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

public class ExitActivity extends BackgroundThemeActivity {
    TextView yesButton;
    TextView noButton;
    ImageView closeButton;

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onNoClicked(View view) {
        onBackPressed();
    }

    private void onYesClicked(View view) {
        // finishAffinity finishes this activity and every activity below it in the task that
        // shares its affinity.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exit);

        // The placement defaults to off when no ad configuration value is present.
        boolean showNative = AdsManager.AdConfig.getBoolean(this, AdsManager.AdPlacement.EXIT_NATIVE, false);
        if (showNative) {
            AdsManager.showNativeAd(this, true);
        } else {
            findViewById(R.id.container_native_view).setVisibility(View.GONE);
        }

        noButton = findViewById(R.id.tvExitNo);
        yesButton = findViewById(R.id.tvExitYes);
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this::onCloseClicked);
        noButton.setOnClickListener(this::onNoClicked);
        yesButton.setOnClickListener(this::onYesClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsManager.adState = -2;
        AdsManager.adCounter = 0;
    }
}

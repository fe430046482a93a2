/*
 * Builds the start screen, whose six image buttons each open a feature screen. Every click first
 * goes through AdsManager.showInterstitial, with the matching open method passed as the callback.
 * Four of the open methods ask Dexter for read and write storage permissions and only start their
 * screen once both are granted. The editor, trimmer and compressor paths all start
 * VideoAlbumActivity and differ only in the value they write to the static VideoRegistry.counter
 * just before starting it. Back presses are routed to an exit dialog, an exit screen or
 * finishAffinity, depending on two ad config flags.
 */
package com.app.videoplayerapp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.VideoAlbumActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.List;

public class StartVideoPlayerActivity extends BackgroundThemeActivity {
    ImageView startVideoPlayerBtn, editorBtn, myCreationBtn, trimmerBtn, compressorBtn, settingsBtn;
    /**
     * Toast text shown by every permission-checked path when the storage request is not fully
     * granted.
     */
    String permissionMessage="Need to grant permission !";




    /**
     * The trimmer is not opened from the click itself; openTrimmer is handed to
     * AdsManager.showInterstitial as the callback, and every other button below follows the same
     * pattern.
     */
    private void onTrimmerClick(View view) {
        AdsManager.showInterstitial(this, this::openTrimmer);
    }

    private void openTrimmer() {
        // Both storage permissions are requested together, and the listener below decides what to
        // do from the combined report.
        Dexter.withContext(this).withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // A partial grant, such as read allowed and write refused, counts as a
                        // refusal here and only shows the toast.
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            Intent intent = new Intent(StartVideoPlayerActivity.this, VideoAlbumActivity.class);
                            // The value is written to the shared static before startActivity. The
                            // editor writes 1, the trimmer 2 and the compressor 5, so this number
                            // is the only thing that tells the three launches of the same activity
                            // apart.
                            VideoRegistry.counter=2;
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), permissionMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the token goes straight on to the system permission prompt,
                        // with no rationale screen of its own. The same handling is repeated in
                        // each permission-checked path below.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    private void onMyCreationClick(View view) {
        AdsManager.showInterstitial(this, this::openMyCreation);
    }

    /**
     * Starts MyCreationActivity once storage access is granted and writes no counter value.
     */
    private void openMyCreation() {
        Dexter.withContext(this).withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            startActivity(new Intent(getApplicationContext() , MyCreationActivity.class));
                        } else {
                            Toast.makeText(getApplicationContext(), permissionMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }
    private void onCompressorClick(View view) {
        AdsManager.showInterstitial(this, this::openCompressor);
    }

    private void openCompressor() {
        Dexter.withContext(this).withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            Intent intent = new Intent(StartVideoPlayerActivity.this, VideoAlbumActivity.class);
                            // The compressor path writes 5; see the trimmer path for the other
                            // values written to the same field.
                            VideoRegistry.counter = 5;
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), permissionMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    private void onStartClick(View view) {
        AdsManager.showInterstitial(this, this::openVideoFolder);
    }

    private void openVideoFolder() {
        Dexter.withContext(this).withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                           // The player path starts VideoFolderMainActivity and leaves
                           // VideoRegistry.counter untouched.
                           startActivity(new Intent(StartVideoPlayerActivity.this , VideoFolderMainActivity.class));
                        } else {
                            Toast.makeText(getApplicationContext(), permissionMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }


    private void onSettingsClick(View view) {
        AdsManager.showInterstitial(this, this::openSettings);
    }

    /**
     * Settings is the one path here that opens without a storage permission check.
     */
    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Both flags default to true when unset, so with no config the exit dialog is shown.
        // Turning off only EXIT_DIALOG_ENABLED opens ExitActivity instead, and turning off
        // EXIT_SCREEN_ENABLED makes back close this task's whole activity stack. Since
        // super.onBackPressed is never called, back never simply finishes this screen.
        if (AdsManager.AdConfig.getBoolean(this, AdsManager.AdPlacement.EXIT_SCREEN_ENABLED, true)) {
            if (AdsManager.AdConfig.getBoolean(this, AdsManager.AdPlacement.EXIT_DIALOG_ENABLED, true)) {
                AdsManager.screenFlow.showExitDialog(StartVideoPlayerActivity.this);
            } else {
                startActivity(new Intent(this, ExitActivity.class));
            }
        } else {
            finishAffinity();
        }
    }

    private void onEditorClick(View view) {

        AdsManager.showInterstitial(this , this::openEditor);
    }

    private void openEditor() {
        Dexter.withContext(this).withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            Intent intent = new Intent(StartVideoPlayerActivity.this, VideoAlbumActivity.class);
                            // The editor path writes 1 before opening the album screen.
                            VideoRegistry.counter=1;
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(),permissionMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_video_player);

        // This check comes after setContentView, and returning here skips the native ad, the
        // window styling and all the button wiring below.
        if (AdsManager.screenFlow.redirectIfNeeded(this)) {
            return;
        }

        // The native ad defaults to off; when it is not enabled the container is hidden so the
        // layout leaves no empty slot for it.
        if (AdsManager.AdConfig.getBoolean(StartVideoPlayerActivity.this, AdsManager.AdPlacement.START_NATIVE_ENABLED, false)) {
            AdsManager.loadNativeAd(this, false);
        } else {
            findViewById(R.id.container_native_item).setVisibility(View.GONE);
        }

        Window window = getWindow();

        // On API 30 and above the bars are made transparent while the window still draws their
        // backgrounds. Older versions instead let the layout extend past the screen limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        startVideoPlayerBtn = findViewById(R.id.ivStartVideoPlayerBtn);
        editorBtn = findViewById(R.id.ivEditorBtn);
        myCreationBtn = findViewById(R.id.ivMyCreationBtn);
        trimmerBtn = findViewById(R.id.ivTrimmerBtn);
        compressorBtn = findViewById(R.id.ivCompressorBtn);
        settingsBtn = findViewById(R.id.icSettingsBtn);

        // Each listener only forwards to its click handler, which shows the interstitial before
        // opening the matching screen.
        startVideoPlayerBtn.setOnClickListener(view -> onStartClick(view));

        editorBtn.setOnClickListener(view -> onEditorClick(view));

        trimmerBtn.setOnClickListener(view -> onTrimmerClick(view));

        myCreationBtn.setOnClickListener(view -> onMyCreationClick(view));

        compressorBtn.setOnClickListener(view -> onCompressorClick(view));

        settingsBtn.setOnClickListener(view -> onSettingsClick(view));


    }


}

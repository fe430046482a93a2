/*
 * Plays a finished video and lets the user share it or leave for the player screen. onCreate takes
 * the path from the intent, finds the views, starts the VideoView through setupVideoPlayer, wires
 * the buttons and asks the media scanner to index the file. The play and pause icons are shown one
 * at a time and track playback: clicks and onResume switch them, and completion restores play and
 * the thumbnail. Most shares send ACTION_SEND with a FileProvider URI under the authority package
 * name plus ".provider", while shareToAnyApp passes the URI reported by a MediaScannerConnection
 * scan. Back and home both leave through an ad callback to StartVideoPlayerActivity.
 */
package com.app.videoplayerapp.vdoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.app.videoplayerapp.activity.BackgroundThemeActivity;
import com.app.videoplayerapp.activity.StartVideoPlayerActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.util.FileUtils;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.util.Locale;

public class VideoPreviewActivity extends BackgroundThemeActivity {

    RelativeLayout mFlVideo;
    ImageView mIvPlay,mIvThumb;
    VideoView mVideoView;
    private ImageView backButton;
    private ImageView homeButton;
    private LinearLayout whatsappShare;
    private LinearLayout facebookShare;
    private LinearLayout instagramShare;
    private LinearLayout moreButton;
    ImageView pauseButton;

    /**
     * Set once in onCreate and read by playback, scanning and every share action.
     */
    String videoPath;
    String initialPath = videoPath;
    private int savedPosition = 0;
    private String thumbPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        // Which extra holds the path depends on VideoRegistry.counter: value 3 reads "VideoPath",
        // and any other value reads "path" and also "thumb". Keys are case-sensitive; without the
        // extra, videoPath stays null and new File(videoPath) below throws.
        if (VideoRegistry.counter == 3) {
            videoPath = getIntent().getStringExtra("VideoPath");
        } else {
            videoPath = getIntent().getStringExtra("path");
            thumbPath = getIntent().getStringExtra("thumb");
        }

        // When the banner placement is disabled, the native ad container is removed from the
        // layout.
        if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.BANNER, false)) {
            AdsManager.loadNativeAd(this, false);
        } else {
            findViewById(R.id.container_native_item).setVisibility(View.GONE);
        }

        mFlVideo = findViewById(R.id.fl);
        mVideoView = findViewById(R.id.videoView);
        mIvThumb = findViewById(R.id.iv_thumb);
        mIvPlay = findViewById(R.id.iv_play);
        pauseButton = findViewById(R.id.iv_pause);
        backButton = findViewById(R.id.btn_back);
        homeButton = findViewById(R.id.btnhome);
        whatsappShare = findViewById(R.id.share_whatsapp);
        facebookShare = findViewById(R.id.share_facebook);
        instagramShare = findViewById(R.id.share_instagram);
        moreButton = findViewById(R.id.btnmore);

        // Runs after all findViewById calls, because it uses mVideoView and its prepared callback
        // uses mFlVideo.
        setupVideoPlayer();

        backButton.setOnClickListener(this::handleBackClick);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // navigateToPlayer runs as the interstitial's callback; it finishes this screen
               // before starting StartVideoPlayerActivity.
               AdsManager.showInterstitialAd(VideoPreviewActivity.this, ()->navigateToPlayer());
            }

            private void navigateToPlayer() {
                finish();
                Intent intent = new Intent(VideoPreviewActivity.this, StartVideoPlayerActivity.class);
                startActivity(intent);
            }
        });
        mIvPlay.setOnClickListener(this::onPlayClick);
        pauseButton.setOnClickListener(this::onPauseClick);

        whatsappShare.setOnClickListener(this::onWhatsappClick);
        facebookShare.setOnClickListener(this::onFacebookClick);
        instagramShare.setOnClickListener(this::onInstagramClick);
        moreButton.setOnClickListener(this::onMoreClick);

        // Asks the media scanner to index the file, once per onCreate.
        scanMediaFile(getApplicationContext(), new File(videoPath));
    }

    private void onWhatsappClick(View view) {
        shareWhatsapp();
    }

    private void onFacebookClick(View view) {
        shareFacebook();
    }

    private void onInstagramClick(View view) {
        shareToInstagram();
    }

    private void onMoreClick(View view) {
        shareGeneric();
    }

    /**
     * Streams a FileProvider URI for videoPath to the single package set below and grants it read
     * access; if that package is absent, startActivity throws ActivityNotFoundException, which
     * shareFacebook catches.
     */
    private void shareToFacebook(String path, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri videoUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(videoPath));
        shareIntent.setType("video/*");
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(shareIntent);
    }

    /**
     * Shares the media-store uri reported by the scan through a chooser; MediaScannerConnection
     * reports a null uri when the scan fails.
     */
    private void shareToAnyApp(String path, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    /**
     * From API 19 a scan request is broadcast for the file URI; earlier versions scan through
     * MediaScannerConnection and only log the completed path.
     */
    public static void scanMediaFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("TAG", "onScanCompleted: " + path);
                }
            });
        }
    }

    /**
     * One catch covers both a path the FileProvider cannot map and a missing target app, and both
     * show the same toast.
     */
    private void shareToInstagram() {
        try {
            Uri videoUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "YOUR TEXT HERE");
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Instagram Not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    // Fits the video view into the container while keeping the video's aspect ratio.
    private void adjustVideoAspect(MediaPlayer mediaPlayer) {
        ViewGroup.LayoutParams videoViewParams = mVideoView.getLayoutParams();
        float videoRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        int availableWidth = mFlVideo.getWidth();
        int availableHeight = mFlVideo.getHeight();
        float availableRatio = (float) availableWidth / (float) availableHeight;

        // Example: a 1920x1080 video (ratio about 1.78) in a 1080x1920 container (0.5625) takes
        // this branch and becomes 1080 wide by 607 high; a video narrower than the container fills
        // its height instead. Sizes are read from mFlVideo at prepare time, so it must already be
        // laid out.
        if (videoRatio > availableRatio) {
            videoViewParams.width = availableWidth;
            videoViewParams.height = (int) (availableWidth / videoRatio);
        } else {
            videoViewParams.width = (int) (availableHeight * videoRatio);
            videoViewParams.height = availableHeight;
        }
        mVideoView.setLayoutParams(videoViewParams);
    }

    /**
     * Returns the screen to its stopped look: play icon and thumbnail shown, pause icon removed.
     */
    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        mIvPlay.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        mIvThumb.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the player screen and then finishes this one, so going back from there does not
     * return here.
     */
    private void openPlayerScreen() {
        Intent intent = new Intent(getApplicationContext(), StartVideoPlayerActivity.class);
        startActivity(intent);
        finish();
    }

    private void handleBackClick(View view) {
        onBackPressed();
    }

    /**
     * The play and pause icons are swapped so only one is visible, and the thumbnail is hidden so
     * the video surface shows.
     */
    private void onPlayClick(View view) {
        mIvThumb.setVisibility(View.GONE);
        mIvPlay.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        playVideo();
    }

    private void onPauseClick(View view) {
        mIvPlay.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        pauseVideo();
    }

    public void shareFacebook() {
        // Sharing starts only in the scan callback, which runs off the UI thread. The share is
        // started, and its failure shown, on the UI thread.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoPath}, null, (path, uri) -> runOnUiThread(() -> {
            try {
                shareToFacebook(path, uri);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Facebook Not Installed", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    public void shareGeneric() {
        try {
            // Only a videoPath equal to the text "Gif" takes the image branch; any other path is
            // scanned first and shared through shareToAnyApp.
            if (videoPath.equals("Gif")) {
                File f = new File(videoPath);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/gif");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, this.getPackageName() + ".provider", f));
                startActivity(Intent.createChooser(shareIntent, "Share Gif"));
            } else {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoPath}, null, (path, uri) -> shareToAnyApp(path, uri));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void shareWhatsapp() {
        try {

            // The list below is compared with a leading dot; Locale.ROOT keeps lowercasing
            // independent of the device language, so ".MP4" matches ".mp4".
            String extension = FileUtils.getFileExtension(videoPath).toLowerCase(Locale.ROOT);

            if (!extension.equals(".mp4") && !extension.equals(".avi") && !extension.equals(".mkv") && !extension.equals(".mov") && !extension.equals(".3gp")) {
                Toast.makeText(this, "Whatsapp " + extension + " not supported !", Toast.LENGTH_SHORT).show();
            } else {
                // Built before the scan so that a path the FileProvider cannot map is caught by
                // the outer try; the callback reuses this URI.
                Uri videoUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(videoPath));
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("video/*");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        // This callback runs off the UI thread, so the share starts on the UI
                        // thread, where a missing app can be shown.
                        runOnUiThread(() -> {
                            try {
                                startActivity(whatsappIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(VideoPreviewActivity.this, "Whatsapp Not Installed", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown before the scan starts, including a bad path, shows the same
            // not-installed toast.
            e.printStackTrace();
            Toast.makeText(this, "Whatsapp Not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void releaseVideo() {
        if (mVideoView != null) {
            // stopPlayback releases the player; the null check skips this when the view was never
            // found.
            mVideoView.stopPlayback();
        }
    }

    public void pauseVideo() {
        // Pauses only while playing, so a call from onPause when playback has already stopped does
        // nothing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    public void playVideo() {
        // No null check: callers rely on mVideoView having been found in onCreate.
        mVideoView.start();
    }

    protected void setupVideoPlayer() {
        // start is called before the video is prepared; VideoView records the request and begins
        // once preparation completes.
        mVideoView.setVideoPath(videoPath);
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            // Video dimensions are known only once the video is prepared, so the fit is computed
            // here.
            adjustVideoAspect(mediaPlayer);
        });

        mVideoView.setOnCompletionListener(mediaPlayer -> {
            onVideoCompleted(mediaPlayer);
        });

        playVideo();
    }

    @Override
    public void onBackPressed() {
        // Back leads to the player screen through the ad callback rather than to the previous
        // activity.
        AdsManager.showBackPressedAd(this,()->openPlayerScreen());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so playback is requested twice on first start; the
        // thumbnail visibility is left unchanged.
        playVideo();
        mIvPlay.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below API 19 only the status bar is hidden; from 19 the layout is kept stable while
        // immersive sticky mode is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}

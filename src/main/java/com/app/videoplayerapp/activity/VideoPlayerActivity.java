/*
 * Plays a list of local videos, or the single URI the activity was started with, in a full-screen
 * ExoPlayer view and surrounds it with player controls and tools: lock, resize, rotation, volume,
 * brightness, speed, repeat, subtitles, audio tracks, mirroring, dimming, a sleep timer, sharing,
 * screenshots, deletion, and hand-off to a floating window or the editing screen. onCreate reads
 * the "position", "list" and "current" extras, drops BANNER items, and builds one source per
 * video. It joins them into a single concatenated source, so currentIndex, the videos list and the
 * player's window index all use the same numbers. The playback position is saved per display name
 * on back and on destroy, and it is read again to decide whether to resume at start-up. Subtitle
 * switching shares the static mediaSource, mergedSource and subtitlesOff between the picker result
 * and the "none" option. The receivers and the PlayerService binding made in onCreate are released
 * in onDestroy.
 */
package com.app.videoplayerapp.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.adapter.PlaylistAdapter;
import app.player.track.AudioTrackDialog;
import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pedromassango.doubleclick.DoubleClick;
import com.pedromassango.doubleclick.DoubleClickListener;

import com.app.videoplayerapp.filemanager.FilePicker;
import com.app.videoplayerapp.service.BackgroundSoundService;
import com.app.videoplayerapp.service.FloatingWindow;
import com.app.videoplayerapp.service.MyBroadcastReceiver;
import com.app.videoplayerapp.service.MyService;
import com.app.videoplayerapp.service.PlayerService;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.app.videoplayerapp.util.PlayerTouchListener;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.TrimVideoActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most fields below hold views looked up in onCreate or inside dialogs, or flags that several
 * listeners test. Changing a flag in one place therefore changes how every listener that reads it
 * behaves.
 */
public class VideoPlayerActivity extends BackgroundThemeActivity {

    /**
     * The playlist source without any subtitle, assigned near the end of source building in
     * onCreate. The subtitle "none" option prepares this source, and subtitle loading falls back
     * to it when mediaSources is null. Because it is static, it is shared by every instance and
     * keeps its value after the activity ends, until the next onCreate replaces it.
     */
    private static MediaSource mediaSource;
    /**
     * Playable items only, in the same order as the sources in the concatenated source. Any index
     * taken from the player's window index is used directly on this list, so the two must stay the
     * same length and order.
     */
    private List<VideoItem> videos;
    /**
     * Index into videos and into the player's windows. It starts from the "position" extra minus
     * the number of banners at or before that position, and onPositionDiscontinuity updates it
     * when the player moves to another window.
     */
    private int currentIndex;
    /**
     * Registered for "Stop_play_video" in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This only stops playback. The player is released in onDestroy, so the activity stays
            // on screen with an idle player after this broadcast.
            VideoPlayerActivity.this.player.stop();
        }
    };
    /**
     * The single player built in onCreate with trackSelector. The same instance is handed to
     * PlayerService, PlayerTouchListener and PlaylistAdapter, and it is released in onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * The last track groups seen by onTracksChanged. They are compared by reference, so the
     * unsupported-track toasts appear once per new set of groups and not again for repeated
     * callbacks with the same set.
     */
    private TrackGroupArray trackGroups;
    /**
     * Built before the player so that the player and AudioTrackDialog work on the same selector
     * and its mapped track info.
     */
    DefaultTrackSelector trackSelector;
    /**
     * Default parameters, built once and applied to trackSelector in onCreate.
     */
    private DefaultTrackSelector.Parameters trackSelectionParams;
    /**
     * Binding to PlayerService hands the service this activity's player. serviceBound records
     * whether the connection is live.
     */
    private final ServiceConnection playerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The cast only works when the service returns PlayerService.LocalBinder, which means
            // a binding inside the same process.
            PlayerService playerService = ((PlayerService.LocalBinder) binder).getService();
            VideoPlayerActivity.this.playerService = playerService;
            // This runs when the connection arrives, after onCreate has already built and prepared
            // the player, so the service receives a non-null player.
            playerService.setPlayer(VideoPlayerActivity.this.player);
            VideoPlayerActivity.this.serviceBound = true;
            Log.e("Service Started ", " : ");
        }

        // This is called when the service's process goes away, not when onDestroy unbinds. After
        // that call serviceBound reads false.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VideoPlayerActivity.this.serviceBound = false;
            Log.e("Service Started ", " : " + VideoPlayerActivity.this.serviceBound);
        }
    };
    /**
     * Read from preferences in onCreate. When true, the controller visibility listener shows the
     * battery layout only while the controls are hidden.
     */
    private Boolean showBattery = false;
    /**
     * Start position in milliseconds from the "current" extra, or 0 when the extra is absent. It
     * is used on the first run, by resume action 1, by START OVER, and when the resume dialog is
     * dismissed without choosing a button.
     */
    private long resumePosition;
    /**
     * Set in onCreate from the real display metrics: widthPixels when the configuration
     * orientation is 1, otherwise heightPixels. Both title-width methods derive their width from
     * it.
     */
    private int screenWidth;
    private PlayerService playerService;
    private PlayerView playerView;
    LinearLayout bottomControls;
    LinearLayout centerLeftControls;
    RelativeLayout topControls;
    /**
     * Created only on API level O and above; on older versions it stays null.
     */
    private PictureInPictureParams.Builder pipParamsBuilder;
    private RelativeLayout controlLayout;
    private ImageView volumeDialogButton;
    private ImageView lockButton;
    private ImageView unlockButton;
    private ImageView resizeModeButton;
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton moreButton;
    private ImageView volumeButton;
    private ImageView speedButton;
    private ImageButton repeatButton;
    private ImageView popupButton;
    private ImageView rotateButton;
    private ImageView editorButton;
    private ImageView compressorButton;
    private ImageView trimmerButton;
    /**
     * The ad frame is toggled by onPlayerStateChanged only while both adEnabled and adShown are
     * true. The ad close button sets both to false, which stops that toggling.
     */
    private boolean adEnabled = true;
    private boolean adShown = false;
    /**
     * Stored mode 0, 1 or 2. Judging by the rotate button's toasts, 0 is auto rotate, 1 is
     * landscape locked and 2 is portrait locked. The rotate button cycles 0, 1, 2 and back to 0,
     * and onResume re-applies the stored mode.
     */
    private int orientationMode;
    private ImageView nightModeIcon;
    private TextView nightModeText;
    ImageView subtitleButton;
    TextView batteryText;
    LinearLayout batteryLayout;
    private MediaMetadataRetriever metadataRetriever;
    /**
     * The resize mode passed to playerView.setResizeMode. The values 0, 3 and 4 match the "fit",
     * "fill" and "zoom" entries of the More dialog, and the resize button cycles 0, 3, 4 and back
     * to 0.
     */
    private int resizeMode = 0;
    private ImageView audioTrackButton;
    private SeekBar volumeSeekBar;
    private TextView volumeLevelText;
    private ImageView mirrorIcon;
    private TextView mirrorText;
    /**
     * lockScreen and unlockScreen flip this flag instead of setting it, so the two calls must
     * alternate. While it is true, onBackPressed does nothing, and onPause calls unlockScreen.
     */
    private Boolean locked = false;
    /**
     * Starts false in every instance. The repeat button applies the mode for the opposite value
     * and then flips this flag.
     */
    private Boolean repeatOne = false;
    private Boolean hardwareDecoder = false;

    ImageView playlistButton;
    /**
     * The stream passed to setStreamVolume by showVolumeDialog and the More dialog slider. The
     * volume reads use the same literal 3, so the reads and writes target one stream.
     */
    private final int audioStreamType = 3;
    FrameLayout adFrame;
    FrameLayout videoAdFrame;
    ImageView adCloseButton;
    /**
     * The window's attribute object, taken once in onCreate. The brightness slider changes its
     * screenBrightness and passes it back through setAttributes.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Request code for the overlay-permission settings screen. onActivityResult checks the
     * permission again when this code returns.
     */
    private static final int REQUEST_PERMISSION = 2084;
    /**
     * True while the video surface is drawn with scaleX of -1. The mirror row and the mirror
     * switch both read and flip it.
     */
    Boolean mirrored = false;
    /**
     * Changed only by the double-click handler. Pauses made elsewhere (onPause, share, delete,
     * screenshot) leave it as it was.
     */
    private boolean playToggle = true;
    private TextView titleText;
    private TextView speedText;
    private TextView durationText;
    int themeColor;
    Boolean nightMode = false;
    private AudioManager audioManager;
    /**
     * Window brightness from preferences as a value between 0 and 1. The brightness slider shows
     * it multiplied by 100, so 0.6 appears as progress 60.
     */
    private float brightness;
    /**
     * The speed as a factor, for example 1.25, read from preferences and applied once in onCreate.
     */
    private float playbackSpeed;
    /**
     * Minutes for the sleep timer. The preset options set it to 0, 10, 30, 45 or 60, and the
     * custom slider sets it to any value of at least 1.
     */
    int sleepTimerMinutes;
    private PlaybackParameters playbackParams;
    /**
     * Created in onCreate before any source is built. It is reused for the subtitle source in
     * onActivityResult, so it must exist before a subtitle is picked.
     */
    DataSource.Factory dataSourceFactory;
    /**
     * One progressive source per entry of videos, in the same order. It stays null when the
     * activity was started with only a data URI.
     */
    MediaSource[] mediaSources;
    /**
     * The last source that includes a subtitle. It is null until a subtitle file is loaded, and
     * the "none" option switches between it and mediaSource.
     */
    MediaSource mergedSource;
    /**
     * SubRip text format built when a subtitle file is picked, and passed to the single-sample
     * source.
     */
    Format subtitleFormat;
    /**
     * True after the "none" option has loaded the plain source. The subtitle dialog's checkbox
     * mirrors this value.
     */
    boolean subtitlesOff = false;
    MediaSource subtitleSource;
    CheckBox noneSubtitleCheck;
    /**
     * The BATTERY_CHANGED broadcast is sticky, so registering this receiver delivers the current
     * level at once and then each change.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without a "level" extra shows "0%". A level of 57 shows "57%".
            int level = intent.getIntExtra("level", 0);
            VideoPlayerActivity.this.batteryText.setText(level + "%");
        }
    };
    /**
     * Written only by the service connection callbacks.
     */
    private boolean serviceBound;

    /**
     * GOTO SETTINGS closes this dialog and opens the overlay-permission screen. The result of that
     * screen comes back to onActivityResult under REQUEST_PERMISSION.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                VideoPlayerActivity.this.requestOverlayPermission();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }
    /**
     * Chooses the branch in deleteVideo. The delete dialog's dismiss listener sets it back to
     * false.
     */
    private boolean moveToRecycle = false;

    /**
     * Has two paths. When moveToRecycle is set, the current video is moved to the app's recycle
     * folder and recorded in the stored deleted list. Otherwise the video at position is removed
     * from storage.
     */
    private void deleteVideo(int position, Dialog dialog, View view) {
        // The recycle branch works on currentIndex, while the other branch uses position, which
        // showDeleteDialog captured from the player's window index when the dialog opened.
        if (moveToRecycle) {
            // An empty stored string means no deleted list exists yet, so a new list is started.
            // Otherwise the JSON is parsed as a HiddenVideo list and the new entry is appended to
            // it.
            String deletedJson = AppPreferences2.getInstance(this).getDeletedList();
            List list;
            if (!deletedJson.equalsIgnoreCase("")) {
                list = new Gson().fromJson(deletedJson, new TypeToken<ArrayList<HiddenVideo>>() {
                }.getType());
            } else {
                list = new ArrayList<>();
            }
            // The recycle folder is in the app-specific external files directory under the name
            // from the string resource. moveFile copies into it under the video's own file name.
            File recycleFolder = new File(String.valueOf(getExternalFilesDir(getResources().getString(R.string.recycler_folder_name))));
            // The file path comes from DATA of the current item, the same path the player's source
            // was built from.
            File videoFile = new File(videos.get(currentIndex).getDATA());

            Gson gson = new Gson();
            // The entry stores the parent folder and display name. It is saved, and the MediaStore
            // row deleted, only after the move; a failed move is only logged and changes nothing.
            try {
                moveFile(videoFile, recycleFolder);
                list.add(new HiddenVideo(videoFile.getParent(), videos.get(currentIndex).getDISPLAY_NAME()));
                AppPreferences2.getInstance(this).setDeletedList(gson.toJson(list));
                String[] selectionArgs = {videoFile.getAbsolutePath()};
                ContentResolver contentResolver = getContentResolver();
                Uri contentUri = MediaStore.Files.getContentUri("external");
                contentResolver.delete(contentUri, "_data=?", selectionArgs);
                if (videoFile.exists()) {
                    contentResolver.delete(contentUri, "_data=?", selectionArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // position indexes videos directly, which works because videos and the player windows
            // share indices.
            File videoFile = new File(videos.get(position).getDATA());
            // From API level R, a direct delete of another app's media needs user consent.
            // requestFileDeletion asks for it through a MediaStore write request, and the actual
            // delete and finish happen in onActivityResult under request code 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestFileDeletion(videoFile);
            } else {
                // Below API level R, the file and its MediaStore row are removed here, and the
                // activity finishes right away.
                videoFile.delete();
                String[] selectionArgs = {videoFile.getAbsolutePath()};
                ContentResolver contentResolver = getContentResolver();
                Uri contentUri = MediaStore.Files.getContentUri("external");
                contentResolver.delete(contentUri, "_data=?", selectionArgs);
                if (videoFile.exists()) {
                    contentResolver.delete(contentUri, "_data=?", selectionArgs);
                }
                finish();
            }
        }
        // The dialog is dismissed on both branches, which fires its dismiss listener and resets
        // moveToRecycle.
        dialog.dismiss();
    }

    /**
     * The three launchers differ only in the value put in VideoRegistry.counter (2 here, 1 for the
     * editor, 5 for the compressor). TrimVideoActivity receives that value through the static
     * field, not the intent. Results under request code 100 fall through to the super call in
     * onActivityResult.
     */
    private void launchCutter() {
        VideoRegistry.counter = 2;
        Intent intent = new Intent(this, TrimVideoActivity.class);
        intent.putExtra("position", currentIndex);
        // The cast holds because onCreate always assigns an ArrayList to videos. Its VideoItem
        // elements must be serializable for the extra to be written.
        intent.putExtra("list", (Serializable) videos);
        startActivityForResult(intent, 100);
    }

    /**
     * The cutter starts only from the callback that AdsManager.showInterstitial invokes.
     */
    private void clickCutter(View view) {
        AdsManager.showInterstitial(this, () -> launchCutter());
    }

    /**
     * Same launch as the cutter, with counter value 1.
     */
    private void launchEditor() {
        VideoRegistry.counter = 1;
        Intent intent = new Intent(this, TrimVideoActivity.class);
        intent.putExtra("position", currentIndex);
        intent.putExtra("list", (Serializable) videos);
        startActivityForResult(intent, 100);
    }

    private void clickEditor(View view) {
        AdsManager.showInterstitial(this, () -> launchEditor());
    }

    /**
     * Same launch as the cutter, with counter value 5.
     */
    private void launchCompressor() {
        VideoRegistry.counter = 5;
        Intent intent = new Intent(this, TrimVideoActivity.class);
        intent.putExtra("position", currentIndex);
        intent.putExtra("list", (Serializable) videos);
        startActivityForResult(intent, 100);
    }

    private void clickCompressor(View view) {
        AdsManager.showInterstitial(this, () -> launchCompressor());
    }

    /**
     * The slider runs from 0 to the stream's maximum and starts at the current volume. This dialog
     * and the volume button's dialog both write into the volumeLevelText and volumeSeekBar fields,
     * so those fields belong to whichever dialog opened last.
     */
    private void showVolumeDialog(View view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomDialog1);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.volume_dialog, (ViewGroup) null);
        this.volumeLevelText = (TextView) dialogView.findViewById(R.id.progress);
        this.volumeSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.imgClose);
        // Volume steps are device-specific integers, so the label shows the raw step count, for
        // example 7 out of 15, and not a percentage.
        int streamVolume = this.audioManager.getStreamVolume(3);
        this.volumeSeekBar.setMax(this.audioManager.getStreamMaxVolume(3));
        this.volumeSeekBar.setProgress(streamVolume);
        this.volumeLevelText.setText(Integer.toString(streamVolume));
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog volumeDialog = builder.create();
        // Each change, including a drag, sets the stream volume right away with flags 0, so no
        // system volume panel appears.
        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                VideoPlayerActivity.this.volumeLevelText.setText(Integer.toString(progress));
                VideoPlayerActivity.this.audioManager.setStreamVolume(VideoPlayerActivity.this.audioStreamType, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeDialog.dismiss();
            }
        });
        volumeDialog.show();
    }

    /**
     * The equalizer screen receives the session id under "audio_session_id", the key it must read
     * to attach to this player's audio.
     */
    private void openEqualizer(int audioSessionId) {
        Intent intent = new Intent(this, EqualizerActivity.class);
        intent.putExtra("audio_session_id", audioSessionId);
        startActivity(intent);
    }

    /**
     * Hides all three control groups and leaves only the unlock button visible, then records the
     * locked state in preferences.
     */
    private void lockScreen() {
        this.locked = !this.locked;
        this.bottomControls.setVisibility(View.INVISIBLE);
        this.centerLeftControls.setVisibility(View.INVISIBLE);
        this.topControls.setVisibility(View.INVISIBLE);
        this.unlockButton.setVisibility(View.VISIBLE);
        AppPreferences2.getInstance(getApplicationContext()).setLocked(Boolean.TRUE);
    }

    /**
     * The settings intent targets this package through a "package:" URI. The result returns to
     * onActivityResult under REQUEST_PERMISSION.
     */
    private void requestOverlayPermission() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
        } else {
            intent = null;
        }
        startActivityForResult(intent, REQUEST_PERMISSION);
    }

    /**
     * The activity finishes right after starting the service, so its onDestroy saves the position
     * and releases this player. FloatingWindow therefore starts from the passed values and not
     * from this player.
     */
    private void startFloatingWindow() {
        // Passes "position", "list" and "current" with the same keys onCreate reads, and then
        // finishes. FloatingWindow takes over from the index and the value of player.getCurrentPosition().
        Intent intent = new Intent(this, FloatingWindow.class);
        intent.putExtra("position", this.currentIndex);
        intent.putExtra("list", (Serializable) videos);
        intent.putExtra("current", this.player.getCurrentPosition());
        startService(intent);
        finish();
    }

    /**
     * Sets every view in the list to white, so the caller can then highlight the one selected
     * entry with themeColor.
     */
    private void resetTextColors(List<TextView> list) {
        for (TextView textView : list) {
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Takes a percentage, not a factor. Example: 125 shows "125", builds PlaybackParameters with 1.25 and stores
     * 1.25 as the speed preference.
     */
    private void setPlaybackSpeed(int speedPercent) {
        this.speedText.setText(Integer.toString(speedPercent));
        float speed = ((float) speedPercent) / 100.0f;
        this.playbackParams = new PlaybackParameters(speed);
        this.player.setPlaybackParameters(this.playbackParams);
        AppPreferences2.getInstance(getApplicationContext()).setPlaybackSpeed(speed);
    }

    /**
     * The click sound is created here, but only the equalizer launch depends on it being present
     * in the interstitial callback.
     */
    private void openEqualizerWithSound() {
        this.clickSound = MediaPlayer.create(this, R.raw.button_18);
        // The session id is read before the interstitial shows, so the equalizer receives this
        // player's id even if the ad takes a while.
        int audioSessionId = this.player.getAudioSessionId();
        // The session id is the video player's own, so the equalizer acts on what is playing.
        // The equalizer opens from the interstitial callback.
        AdsManager.showInterstitial(this, () -> openEqualizer(audioSessionId));
    }

    private MediaPlayer clickSound;

    /**
     * Gives the title the full stored screen width. onCreate calls this when the configuration
     * orientation is not 1.
     */
    private void setTitleFullWidth() {
        ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
        layoutParams.width = this.screenWidth;
        this.titleText.setLayoutParams(layoutParams);
    }

    /**
     * Integer division by 7. For example, a screenWidth of 1080 gives a title width of 154 pixels.
     */
    private void setTitleCompactWidth() {
        ViewGroup.LayoutParams layoutParams = titleText.getLayoutParams();
        layoutParams.width = this.screenWidth / 7;
        this.titleText.setLayoutParams(layoutParams);
    }

    /**
     * The reverse of lockScreen. It flips locked, shows the three control groups, hides the unlock
     * button and stores false.
     */
    private void unlockScreen() {
        this.locked = !this.locked;
        this.bottomControls.setVisibility(View.VISIBLE);
        this.centerLeftControls.setVisibility(View.VISIBLE);
        this.topControls.setVisibility(View.VISIBLE);
        this.unlockButton.setVisibility(View.INVISIBLE);
        AppPreferences2.getInstance(getApplicationContext()).setLocked(Boolean.FALSE);
    }

    @SuppressLint("Range")
    private String getVideoName() {
        Cursor query;
        // Assumes the launching intent carries a data URI.
        String scheme = getIntent().getData().getScheme();
        if (scheme.equals("file")) {
            return getIntent().getData().getLastPathSegment();
        }
        // The query runs only for "content" URIs, because the left side of the || stops evaluation
        // first, and an empty result returns before any column is read.
        if (!scheme.equals("content") || (query = getContentResolver().query(getIntent().getData(), null, null, null, null)) == null || !query.moveToFirst()) {
            return "";
        }
        return query.getString(query.getColumnIndex("_display_name"));
    }

    /**
     * Handles three request codes: REQUEST_PERMISSION for the overlay settings screen, 25 for the
     * subtitle file picker, and 3 for the MediaStore write request. Any other code goes to the
     * super implementation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_PERMISSION) {
            // The overlay settings screen sets no result, so the permission itself is checked. Once
            // granted it starts the floating window; otherwise the settings dialog shows and this
            // screen closes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
                startFloatingWindow();
            } else {
                showPermissionDialog();
                finish();
            }
        } else if (requestCode == 25) {
            // Proceeds only when the picker returns RESULT_OK together with a "file_path" extra. A
            // cancel or a result without a path changes nothing.
            if (resultCode == RESULT_OK && intent.hasExtra("file_path")) {
                File file = new File(Objects.requireNonNull(intent.getStringExtra("file_path")));
                Uri subtitleUri = Uri.fromFile(file);
                if (this.subtitleButton != null) {
                    // The format is fixed to SubRip with language "en", whatever file was chosen.
                    // This matches the ".srt" filter the picker was started with.
                    this.subtitleFormat = Format.createTextSampleFormat(null, "application/x-subrip", Format.NO_VALUE, "en");
                    // C.TIME_UNSET leaves the duration open, so the subtitle does not cut the
                    // merged video's duration short.
                    SingleSampleMediaSource subtitle = new SingleSampleMediaSource.Factory(this.dataSourceFactory).createMediaSource(subtitleUri, this.subtitleFormat, C.TIME_UNSET);
                    this.subtitleSource = subtitle;
                    // The subtitle is merged with the playing video's own source, which keeps its
                    // place in the list, so that video goes on from where it was. Picking a second
                    // file replaces the first subtitle instead of stacking another one.
                    MediaSource[] sources = mediaSources == null ? new MediaSource[]{mediaSource} : mediaSources.clone();
                    // Example: with three videos and currentIndex 1, the array becomes [v0,
                    // Merge(v1, subtitle), v2] and is joined again. With a single video, the one
                    // entry is merged and used directly.
                    sources[this.currentIndex] = new MergingMediaSource(sources[this.currentIndex], subtitle);
                    this.mergedSource = sources.length == 1 ? sources[0] : new ConcatenatingMediaSource(sources);
                    // Both flags false keep the current window and position, so playback goes on
                    // in the same video at the same time.
                    this.player.prepare(this.mergedSource, false, false);
                    this.player.setPlayWhenReady(true);
                    // The next "none" click removes the subtitle, and the subtitle dialog shows
                    // "none" unchecked.
                    this.subtitlesOff = false;
                }
            }
        } else if (requestCode == 3) {
            // pendingDeleteUris was filled by requestFileDeletion just before the write request.
            // After the user agrees, each URI is deleted and the activity finishes, because the
            // playing file is gone.
            if (resultCode == RESULT_OK) {
                for (Uri uri : this.pendingDeleteUris) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        getContentResolver().delete(uri, null, null);
                        finish();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Unlocking first restores the controls and stores the unlocked state, so the screen does not
     * come back locked. Playback is paused here, and onResume does not start it again.
     */
    @Override
    protected void onPause() {
        if (locked) {
            unlockScreen();
        }
        // Only playWhenReady changes; the position and sources are kept for when the user resumes.
        this.player.setPlayWhenReady(false);
        super.onPause();
    }

    /**
     * Re-applies the stored rotation mode each time the activity returns, until the rotate button
     * is pressed in this instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same mapping as the rotate button: mode 0 requests orientation 4 (auto rotate),
        // mode 1 requests 6 (landscape), and anything else requests 1 (portrait).
        if (this.autoOrientation) {
            this.orientationMode = AppPreferences2.getInstance(getApplicationContext()).getOrientationMode();
            int mode = this.orientationMode;
            if (mode == 0) {
                setRequestedOrientation(4);
            } else if (mode == 1) {
                setRequestedOrientation(6);
            } else {
                setRequestedOrientation(1);
            }
            this.rotateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate));
        }
    }

    /**
     * While locked, back presses are swallowed entirely. Otherwise the position of the current
     * window is saved under its display name before the back-press interstitial, and the activity
     * finishes from that interstitial's callback.
     */
    @Override
    public void onBackPressed() {
        // The window index comes from the player, not currentIndex, so the saved entry matches the
        // video that is actually shown.
        if (!locked) {
            int index = player.getCurrentWindowIndex();
            AppPreferences2.getInstance(this).savePosition(this, player.getContentPosition(), videos.get(index).DISPLAY_NAME);
            AdsManager.showBackPressInterstitial(this, () -> exitPlayer());
        }
    }

    private void exitPlayer() {
        finish();
    }

    /**
     * Every registration made in onCreate is undone here: both receivers, the service binding and
     * the player. An unregister call for a receiver that was never registered would throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The position is saved under the entry at player.getCurrentWindowIndex(), the same key showResumeDialog
        // reads.
        int index = player.getCurrentWindowIndex();
        AppPreferences2.getInstance(this).savePosition(this, player.getContentPosition(), videos.get(index).DISPLAY_NAME);
        // This receiver must have been registered in onCreate for this call to succeed.
        unregisterReceiver(this.stopReceiver);
        unbindService(this.playerServiceConnection);
        BroadcastReceiver broadcastReceiver = this.batteryReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        try {
            // player.stop() runs before release(), the same call the "Stop_play_video" broadcast makes.
            // Exceptions here are only logged.
            this.player.stop();
            this.player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when videos is empty. Otherwise it shows a cancelable confirmation whose delete
     * action passes the window index captured here.
     */
    public void showDeleteDialog() {

        // Captured when the dialog opens, so a playlist transition while the dialog is open does
        // not change which file is deleted.
        final int position = player.getCurrentWindowIndex();
        if (videos.size() != 0) {
            final Dialog dialog = new Dialog(this, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_delete_item);
            dialog.getWindow().setBackgroundDrawableResource(17170445);
            dialog.setCancelable(true);
            TextView cancelText = (TextView) dialog.findViewById(R.id.tvCancelTxt);
            TextView deleteText = (TextView) dialog.findViewById(R.id.tvDeleteTxt);
            cancelText.setOnClickListener(view -> {
                dialog.cancel();
            });
            // deleteVideo dismisses this dialog itself on both of its branches.
            deleteText.setOnClickListener(view -> {
                deleteVideo(position, dialog, view);
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Any dismissal resets moveToRecycle, so each dialog starts on the
                    // non-recycle path unless the flag is set again.
                    VideoPlayerActivity.this.moveToRecycle = false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Looks up the MediaStore video row whose "_data" equals the file's absolute path. If the row
     * has id 42, the result is the external video content URI with "42" appended. Without a
     * matching row, it returns null.
     */
    @SuppressLint("Range")
    public Uri getMediaUri(File file) {
        String absolutePath = file.getAbsolutePath();
        // The match is exact, so the path must be written the same way MediaStore stored it.
        Cursor query = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query == null || !query.moveToFirst()) {
            return null;
        }
        int id = query.getInt(query.getColumnIndex("_id"));
        query.close();
        // Appending the id as a path segment gives the single-item URI that MediaStore write
        // requests and deletes accept.
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
    }

    /**
     * Moves the file by copying it and then deleting the source, not by renaming, so it also works
     * across storage locations. The target keeps the source's file name, and an existing file of
     * that name is overwritten because FileOutputStream truncates it.
     */
    public void moveFile(File file, File targetDir) throws IOException {
        File targetFile = new File(targetDir, file.getName());
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(targetFile).getChannel();
            inChannel = new FileInputStream(file).getChannel();
            long size = inChannel.size();
            // transferTo may copy fewer bytes than asked, so it runs until the whole file is copied.
            for (long copied = 0; copied < size; ) {
                copied += inChannel.transferTo(copied, size - copied, outChannel);
            }
            inChannel.close();
            // The source is deleted only after the whole copy. If anything throws, both
            // channels are closed, the exception is rethrown and the source is left in place.
            file.delete();
        } catch (Throwable th) {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
            throw th;
        }
        inChannel.close();
        if (outChannel != null) {
            outChannel.close();
        }
    }

    /**
     * Replaced by each requestFileDeletion call and read when request code 3 returns.
     */
    ArrayList<Uri> pendingDeleteUris;

    /**
     * Only acts on API level R and above. The system shows its own consent screen for the URI, and
     * the answer comes back to onActivityResult with request code 3.
     */
    public void requestFileDeletion(File file) {
        pendingDeleteUris = new ArrayList<>();
        // The list holds only the one URI for this file.
        this.pendingDeleteUris.add(getMediaUri(file));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent writeRequest = MediaStore.createWriteRequest(getContentResolver(), this.pendingDeleteUris);
            try {
                startIntentSenderForResult(writeRequest.getIntentSender(), 3, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides where the current video starts. A saved position of 0 plays from resumePosition
     * without asking. Otherwise it asks RESUME or START OVER, and a checked "Use by default"
     * stores the choice as resume action 0 or 1, which onCreate then applies on later launches
     * without this dialog.
     */
    public void showResumeDialog() {
        // Cleared on each call, so a checkbox ticked in an earlier dialog does not carry over.
        this.useByDefault = false;
        this.resumeDialogShowing = true;
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.pcheckbox, (ViewGroup) null);
        final long savedPosition = AppPreferences2.getInstance(this).getSavedPosition(this, videos.get(this.currentIndex).getDISPLAY_NAME());
        // A position saved as exactly 0 is treated the same as no saved position.
        if (savedPosition == 0) {
            this.player.setPlayWhenReady(true);
            this.player.seekTo(this.currentIndex, this.resumePosition);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomDialog3);
            builder.setTitle(videos.get(this.currentIndex).getDISPLAY_NAME());
            builder.setMessage("Do you wish to resume from where you stopped?");
            builder.setView(dialogView);
            builder.setPositiveButton("RESUME", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    VideoPlayerActivity.this.resumeDialogShowing = false;
                    // Action 0 means "resume", the same value onCreate tests before seeking to the
                    // saved position.
                    if (VideoPlayerActivity.this.useByDefault) {
                        AppPreferences2.getInstance(VideoPlayerActivity.this).setResumeAction(0);
                    }
                    VideoPlayerActivity.this.player.setPlayWhenReady(true);
                    VideoPlayerActivity.this.player.seekTo(VideoPlayerActivity.this.currentIndex, savedPosition);
                }
            });
            builder.setNegativeButton("START OVER", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    VideoPlayerActivity.this.resumeDialogShowing = false;
                    if (VideoPlayerActivity.this.useByDefault) {
                        AppPreferences2.getInstance(VideoPlayerActivity.this).setResumeAction(1);
                    }
                    VideoPlayerActivity.this.player.setPlayWhenReady(true);
                    VideoPlayerActivity.this.player.seekTo(VideoPlayerActivity.this.currentIndex, VideoPlayerActivity.this.resumePosition);
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Both buttons clear resumeDialogShowing before the dialog is dismissed, so
                    // this fallback runs only when the dialog closes another way, such as back or
                    // a touch outside. It starts playback from resumePosition.
                    if (VideoPlayerActivity.this.resumeDialogShowing) {
                        VideoPlayerActivity.this.player.setPlayWhenReady(true);
                        VideoPlayerActivity.this.player.seekTo(VideoPlayerActivity.this.currentIndex, VideoPlayerActivity.this.resumePosition);
                    }
                }
            });
            builder.show();
            // The checkbox lives in dialogView, which was inflated before show(), so it can be
            // wired after show().
            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
            checkBox.setText("Use by default");
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    VideoPlayerActivity.this.useByDefault = isChecked;
                }
            });
        }
    }


    /**
     * Writes the frame as a PNG at quality 100 under the public Pictures/"Video Player" folder,
     * then asks the media scanner to index the new file. The toast shows only after the stream is
     * flushed and closed. Any exception, including a null bitmap, is only printed.
     */
    public void saveScreenshot(Bitmap bitmap) {
        OutputStream fileOutputStream;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Video Player/");
        folder.mkdirs();
        // The file name is the display name (often with its own extension), an underscore and a
        // timestamp from year down to seconds, followed by milliseconds with at least two digits.
        // Two captures in the same millisecond would use the same name.
        File imageFile = new File(folder, this.videos.get(this.currentIndex).getDISPLAY_NAME() + "_" + new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date()) + ".png");
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Toast.makeText(getApplicationContext(), "Saved to " + imageFile.getAbsolutePath(), 1).show();
            // Both scanner callbacks are empty. The scan only makes the picture visible to apps
            // that read MediaStore.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For configuration orientation 2, the decor view gets one set of system UI flags and nothing
     * else changes. For any other orientation, it gets a different set and the control layout is
     * made visible again.
     */
    private void applySystemUi(Configuration configuration) {
        View decorView = getWindow().getDecorView();
        if (configuration.orientation == 2) {
            decorView.setSystemUiVisibility(5894);
            return;
        }
        decorView.setSystemUiVisibility(256);
        this.controlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Re-applies the system UI flags after rotation, which the activity handles itself when this
     * method is called.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        applySystemUi(configuration);
    }

    /**
     * Dialogs take window focus. When focus returns, the flags are applied again for the current
     * configuration.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applySystemUi(getResources().getConfiguration());
        }
    }

    /**
     * Sets up the window, the receivers, the track selector and player, the sources from the
     * intent, the initial position and resume choice, and then every control's listener. The
     * player must exist before bindService and before any listener that reads it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoplayer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        themeColor = MaterialColors.getColor(this, R.attr.colorPrimary, R.attr.colorPrimary);
        metadataRetriever = new MediaMetadataRetriever();
        // The "Stop_play_video" broadcast calls player.stop() from outside the activity. It stays
        // registered until onDestroy.
        registerReceiver(stopReceiver, new IntentFilter("Stop_play_video"));
        controlLayout = (RelativeLayout) findViewById(R.id.control_layout);
        batteryText = (TextView) findViewById(R.id.batteryTxt);
        batteryLayout = (LinearLayout) findViewById(R.id.frembatery);
        adCloseButton = (ImageView) findViewById(R.id.adclosebtn);
        adFrame = (FrameLayout) findViewById(R.id.adfrm);
        videoAdFrame = (FrameLayout) findViewById(R.id.vadfrm);
        trimmerButton = (ImageView) findViewById(R.id.ivTrimmer);
        editorButton = (ImageView) findViewById(R.id.ivEditor);
        compressorButton = (ImageView) findViewById(R.id.ivCompressor);
        getIntent().getStringExtra("videoPathFromList");
        trimmerButton.setOnClickListener(v -> clickCutter(v));
        editorButton.setOnClickListener(v -> clickEditor(v));
        compressorButton.setOnClickListener(v -> clickCompressor(v));
        // Closing the ad hides its frame and clears both flags, so onPlayerStateChanged leaves the
        // frame hidden afterwards.
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.videoAdFrame.setVisibility(View.GONE);
                VideoPlayerActivity.this.adEnabled = false;
                VideoPlayerActivity.this.adShown = false;
            }
        });

        showBattery = AppPreferences2.getInstance(this).isShowBattery();
        // PictureInPictureParams exists only from API level O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.pipParamsBuilder = new PictureInPictureParams.Builder();
        }
        // Registered here and unregistered in onDestroy. It updates batteryText, which was looked
        // up a few lines above.
        registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics includes the area of the system bars, so screenWidth later holds the full
        // physical size.
        defaultDisplay.getRealMetrics(displayMetrics);
        this.brightness = AppPreferences2.getInstance(this).getBrightness();
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.playbackSpeed = AppPreferences2.getInstance(this).getPlaybackSpeed();

        this.orientationMode = AppPreferences2.getInstance(getApplicationContext()).getOrientationMode();
        playerView = (PlayerView) findViewById(R.id.player_view);
        // startIndex keeps the requested position unchanged, while currentIndex is decremented for
        // each banner found at or before it.
        int startIndex = currentIndex = getIntent().getIntExtra("position", 0);
        // A null list means the activity was opened with a data URI instead of a playlist.
        List list = (List) getIntent().getSerializableExtra("list");
        videos = new ArrayList<>();
        resumePosition = getIntent().getLongExtra("current", 0L);

        // Adaptive selection only matters for sources with several variants of a track;
        // progressive files usually offer one.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelectionParams = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector.setParameters(trackSelectionParams);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Before this player starts, it clears the app's notifications and stops
        // BackgroundSoundService.
        notificationManager.cancelAll();
        stopService(new Intent(this, BackgroundSoundService.class));
        MediaSource source;
        // The user agent string is built from the package name and is sent by any network-backed
        // source this factory creates.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Example: list [V, BANNER, V, V] with position 3. The banner at index 1 is at or
                // before 3, so currentIndex becomes 2, and videos [V0, V2, V3] has the same item
                // at index 2. A banner at exactly startIndex also counts.
                if (!((VideoItem) list.get(i)).getItemType().equalsIgnoreCase("BANNER")) {
                    videos.add((VideoItem) list.get(i));
                } else if (i <= startIndex) {
                    // banners before the selected item shift its index
                    currentIndex--;
                }
            }
            mediaSources = new MediaSource[videos.size()];
            for (int i = 0; i < videos.size(); i++) {
                // DATA is parsed as a URI. A plain path has no scheme, and ExoPlayer's default
                // data source reads such a URI as a local file.
                mediaSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videos.get(i).DATA));
            }
            MediaSource[] sources = mediaSources;

            // A single video is used as the source directly. Two or more go into new ConcatenatingMediaSource(...) in
            // list order, so source order, the videos order and currentIndex all use the same
            // indices.
            source = sources.length == 1 ? sources[0] : new ConcatenatingMediaSource(sources);
        } else {
            // The intent's data URI is played as a single progressive source.
            source = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(getIntent().getDataString()));
            // The URI becomes the one entry of videos, so the title, resume and save code below
            // find it at index 0.
            VideoItem uriVideo = new VideoItem();
            uriVideo.setDATA(getIntent().getDataString());
            uriVideo.setDISPLAY_NAME(getVideoName());
            videos.add(uriVideo);
        }
        mediaSource = source;

        lp = getWindow().getAttributes();
        // Changes only this window's brightness, not the system setting, and the value comes from
        // the last slider position saved in preferences.
        lp.screenBrightness = this.brightness;
        getWindow().setAttributes(lp);
        // The speed factor from preferences. The speed dialog later stores its own value through
        // setPlaybackSpeed.
        PlaybackParameters speedParams = new PlaybackParameters(playbackSpeed);
        playbackParams = speedParams;
        player.setPlaybackParameters(speedParams);
        playerView.setPlayer(player);
        // PlayerService shows the playback notification for this player while bound.
        bindService(new Intent(this, PlayerService.class), this.playerServiceConnection, BIND_AUTO_CREATE);
        // Prepares the whole concatenated source. The seeks that follow pick the window and
        // position inside it.
        player.prepare(mediaSource);
        // Any exception from this first seekTo call is swallowed. The first-run path and resume action
        // 1 call seekTo again with the same arguments.
        try {
            player.seekTo(currentIndex, resumePosition);
        } catch (Exception ignored) {
        }
        // player.setPlayWhenReady(false) runs before the resume decision, so every branch below begins from the
        // same state. Only the chosen branch calls setPlayWhenReady(true).
        player.setPlayWhenReady(false);
        // Any stored value other than 0 or 1 shows the resume dialog. Action 0 seeks to the video's
        // saved position, as RESUME does. Action 1 repeats the seekTo call with resumePosition first.
        int resumeAction = AppPreferences2.getInstance(this).getResumeAction();
        // The first launch ever skips the resume logic, plays from resumePosition and marks the
        // first launch as done, so the resume dialog can appear only on later launches.
        if (AppPreferences2.getInstance(this).isFirstLaunchDone()) {
            if (resumeAction == 0) {
                player.setPlayWhenReady(true);
                player.seekTo(this.currentIndex, AppPreferences2.getInstance(this).getSavedPosition(this, videos.get(this.currentIndex).getDISPLAY_NAME()));
            } else if (resumeAction == 1) {
                player.setPlayWhenReady(true);
                player.seekTo(this.currentIndex, resumePosition);
            } else {
                showResumeDialog();
            }
        } else {
            player.setPlayWhenReady(true);
            player.seekTo(this.currentIndex, resumePosition);
            AppPreferences2.getInstance().setFirstLaunchDone(true);
        }

        // When showBattery is false, the battery layout's visibility is left as the layout sets
        // it. When true, the battery shows only while the controller is hidden, so the two never
        // overlap.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (VideoPlayerActivity.this.showBattery) {
                    VideoPlayerActivity.this.batteryLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        // A single tap does nothing here. A double tap toggles playWhenReady through playToggle.
        playerView.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
            }

            @Override
            public void onDoubleClick(View view) {
                boolean playWhenReady;
                // Each call flips playToggle and passes the new value to player.setPlayWhenReady. Starting
                // from true, the first call passes false.
                if (VideoPlayerActivity.this.playToggle) {
                    playWhenReady = false;
                } else {
                    playWhenReady = true;
                }
                VideoPlayerActivity.this.player.setPlayWhenReady(playWhenReady);
                VideoPlayerActivity.this.playToggle = playWhenReady;
            }
        }));

        this.bottomControls = (LinearLayout) findViewById(R.id.bottom_control);
        this.centerLeftControls = (LinearLayout) findViewById(R.id.center_left_control);

        this.topControls = (RelativeLayout) findViewById(R.id.top_control);
        this.rotateButton = (ImageView) findViewById(R.id.rotate);
        this.volumeDialogButton = (ImageView) findViewById(R.id.volume1);
        this.lockButton = (ImageView) findViewById(R.id.lock);
        this.unlockButton = (ImageView) findViewById(R.id.unlock);
        this.resizeModeButton = (ImageView) findViewById(R.id.exo_crop);
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.shareButton = (ImageButton) findViewById(R.id.share);
        this.moreButton = (ImageButton) findViewById(R.id.imgMore);
        this.volumeButton = (ImageView) findViewById(R.id.exo_volume);
        this.speedButton = (ImageView) findViewById(R.id.pspeed);
        this.repeatButton = (ImageButton) findViewById(R.id.repeat);
        this.popupButton = (ImageView) findViewById(R.id.popup);
        this.screenshotButton = (ImageView) findViewById(R.id.camera);
        this.favouriteButton = (ImageView) findViewById(R.id.favourite);
        this.audioTrackButton = (ImageView) findViewById(R.id.audiotrack);

        // The track dialog opens only when AudioTrackDialog.canShow reports something to choose
        // for trackSelector. Its dismiss callback clears audioDialogShown.
        audioTrackButton.setOnClickListener(new View.OnClickListener() {
            private void onTrackDialogDismissed(DialogInterface dialogInterface) {
                VideoPlayerActivity.this.audioDialogShown = false;
            }

            @Override
            public void onClick(View view) {
                // Both the flag and canShow must pass, so a player without choosable audio tracks
                // does not open an empty dialog.
                if (!VideoPlayerActivity.this.audioDialogShown && AudioTrackDialog.canShow(VideoPlayerActivity.this.trackSelector)) {
                    AudioTrackDialog.newInstance(VideoPlayerActivity.this.trackSelector, dialogInterface -> onTrackDialogDismissed(dialogInterface)).show(VideoPlayerActivity.this.getSupportFragmentManager(), null);
                }
            }
        });

        this.playlistButton = (ImageView) findViewById(R.id.playlist);
        this.durationText = (TextView) findViewById(R.id.exo_duration1);
        // Taken from the DURATION of the starting item as the VideoItem holds it.
        this.durationText.setText(videos.get(this.currentIndex).getDURATION());
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.finish();
            }
        });

        // Pauses, grabs a frame from the file at the player's position, saves it, and resumes only
        // if the player was set to play before.
        this.screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous value of player.getPlayWhenReady() decides whether player.setPlayWhenReady(true) and getPlaybackState() are
                // called again after the capture.
                boolean wasPlaying = VideoPlayerActivity.this.player.getPlayWhenReady();
                VideoPlayerActivity.this.player.setPlayWhenReady(false);
                VideoPlayerActivity.this.player.getPlaybackState();
                // The frame is decoded from the file by MediaMetadataRetriever, not from the
                // surface, so mirroring, zoom and subtitles do not show in the screenshot. The
                // data source is set again on every click, so the retriever follows the current
                // item.
                VideoPlayerActivity.this.metadataRetriever.setDataSource(VideoPlayerActivity.this, Uri.parse(((VideoItem) VideoPlayerActivity.this.videos.get(VideoPlayerActivity.this.currentIndex)).getDATA()));
                // getFrameAtTime takes microseconds, so the value of player.getCurrentPosition() is multiplied by
                // 1000. For example, 12,345 becomes 12,345,000.
                Bitmap frameAtTime = VideoPlayerActivity.this.metadataRetriever.getFrameAtTime(VideoPlayerActivity.this.player.getCurrentPosition() * 1000);
                VideoPlayerActivity.this.saveScreenshot(frameAtTime);
                if (wasPlaying) {
                    VideoPlayerActivity.this.player.setPlayWhenReady(true);
                    VideoPlayerActivity.this.player.getPlaybackState();
                }
            }
        });
        // Each click builds a new More dialog, looks up its views and wires every listener again.
        // State that must outlast a dialog (mirror, night mode, resize mode, timer) lives in
        // activity fields or preferences.
        this.moreButton.setOnClickListener(new View.OnClickListener() {

            private void onEqualizerClick(View view) {
                VideoPlayerActivity.this.openEqualizerWithSound();
            }

            // setChecked fires the mirror switch's own listener before the flag is updated. That
            // listener sees the old flag and applies the same scale, and then this method sets the
            // flag, so both paths end in the same state.
            private void onMirrorClick(SwitchCompat switchCompat, View view) {
                if (!VideoPlayerActivity.this.mirrored.booleanValue()) {
                    VideoPlayerActivity.this.playerView.getVideoSurfaceView().setScaleX(-1.0f);
                    switchCompat.setChecked(true);
                    VideoPlayerActivity.this.mirrored = true;
                    VideoPlayerActivity.this.mirrorText.setTextColor(VideoPlayerActivity.this.themeColor);
                    VideoPlayerActivity.this.mirrorIcon.setColorFilter(VideoPlayerActivity.this.themeColor, PorterDuff.Mode.MULTIPLY);
                    return;
                }
                VideoPlayerActivity.this.playerView.getVideoSurfaceView().setScaleX(1.0f);
                switchCompat.setChecked(false);
                VideoPlayerActivity.this.mirrored = false;
                VideoPlayerActivity.this.mirrorText.setTextColor(Color.parseColor("#FFFFFFFF"));
                VideoPlayerActivity.this.mirrorIcon.setColorFilter(Color.parseColor("#FFFFFFFF"), PorterDuff.Mode.MULTIPLY);
            }

            // Same check as the popup button. With permission granted, the floating window starts
            // and this activity finishes. Otherwise the overlay settings screen opens under
            // REQUEST_PERMISSION.
            private void onBackgroundPlayClick(View view) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(VideoPlayerActivity.this.getApplicationContext())) {
                    VideoPlayerActivity.this.startFloatingWindow();
                    return;
                }
                VideoPlayerActivity.this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + VideoPlayerActivity.this.getPackageName())), VideoPlayerActivity.REQUEST_PERMISSION);
            }

            @Override
            @SuppressLint({"ResourceType"})
            public void onClick(View view) {
                // The dialog uses the CustomDialog style, and its window is positioned after
                // show() at the end of this handler.
                final Dialog dialog = new Dialog(VideoPlayerActivity.this, R.style.CustomDialog);
                Window window = dialog.getWindow();
                LayoutInflater inflater = LayoutInflater.from(VideoPlayerActivity.this);
                final View dialogView = inflater.inflate(R.layout.more_dialog, (ViewGroup) null);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The controls are hidden while the More dialog is open.
                VideoPlayerActivity.this.controlLayout.setVisibility(View.GONE);
                LinearLayout shareLayout = (LinearLayout) dialogView.findViewById(R.id.llShareVideo);
                LinearLayout equalizerLayout = (LinearLayout) dialogView.findViewById(R.id.equalizer);
                final SwitchCompat nightSwitch = (SwitchCompat) dialogView.findViewById(R.id.nightswitch);
                final SwitchCompat mirrorSwitch = (SwitchCompat) dialogView.findViewById(R.id.mirrorswitch);
                LinearLayout nightModeLayout = (LinearLayout) dialogView.findViewById(R.id.llcut);
                LinearLayout deleteLayout = (LinearLayout) dialogView.findViewById(R.id.lldelete);
                final TextView hwDecoderText = (TextView) dialogView.findViewById(R.id.hwdecoder);
                final TextView swDecoderText = (TextView) dialogView.findViewById(R.id.swdecoder);
                final TextView min60Text = (TextView) dialogView.findViewById(R.id.min60);
                final TextView min30Text = (TextView) dialogView.findViewById(R.id.min30);
                final TextView min45Text = (TextView) dialogView.findViewById(R.id.min45);
                final TextView min10Text = (TextView) dialogView.findViewById(R.id.min10);
                final TextView customText = (TextView) dialogView.findViewById(R.id.custom);
                final TextView turnOffText = (TextView) dialogView.findViewById(R.id.turnoff);
                LinearLayout castLayout = (LinearLayout) dialogView.findViewById(R.id.cast);
                LinearLayout audioTrackLayout = (LinearLayout) dialogView.findViewById(R.id.llAudioTrack);
                LinearLayout mirrorLayout = (LinearLayout) dialogView.findViewById(R.id.layMirror);
                LinearLayout backgroundPlayLayout = (LinearLayout) dialogView.findViewById(R.id.layBackgroundPlay);
                ImageView imageView = (ImageView) dialogView.findViewById(R.id.favourite);
                VideoPlayerActivity.this.nightModeIcon = (ImageView) dialogView.findViewById(R.id.ivNightModeIcon);
                VideoPlayerActivity.this.nightModeText = (TextView) dialogView.findViewById(R.id.tvNightModeText);
                VideoPlayerActivity.this.mirrorIcon = (ImageView) dialogView.findViewById(R.id.ivMirrorImage);
                VideoPlayerActivity.this.mirrorText = (TextView) dialogView.findViewById(R.id.tvMirrortxt);
                VideoPlayerActivity.this.subtitleButton = (ImageView) dialogView.findViewById(R.id.subtitlee);

                equalizerLayout.setOnClickListener(v -> onEqualizerClick(v));
                // Same stream and range as the volume dialog, but without a number label.
                SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_volume);
                int streamVolume = VideoPlayerActivity.this.audioManager.getStreamVolume(3);
                seekBar.setMax(VideoPlayerActivity.this.audioManager.getStreamMaxVolume(3));
                seekBar.setProgress(streamVolume);
                MaterialColors.getColor(VideoPlayerActivity.this, R.attr.colorPrimary, R.attr.colorPrimary);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        seekBar.setProgress(progress);
                        VideoPlayerActivity.this.audioManager.setStreamVolume(VideoPlayerActivity.this.audioStreamType, progress, 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                final SeekBar brightnessSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_brightness);
                // The stored brightness is converted to a progress value, for example 0.6 gives
                // 60. The layout defines the slider's maximum.
                brightnessSeekBar.setProgress((int) (AppPreferences2.getInstance(VideoPlayerActivity.this).getBrightness() * 100.0f));
                brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress 45 gives screenBrightness 0.45. The same value is saved, and
                        // onCreate applies it on the next launch.
                        VideoPlayerActivity.this.lp.screenBrightness = ((float) progress) / 100.0f;
                        VideoPlayerActivity.this.getWindow().setAttributes(VideoPlayerActivity.this.lp);
                        seekBar.setProgress(progress);
                        AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setBrightness(VideoPlayerActivity.this.lp.screenBrightness);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // The listener is set on the subtitle button inside this More dialog, so it exists
                // only while a More dialog has been opened.
                VideoPlayerActivity.this.subtitleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivity.this, R.style.CustomDialog);
                        View subtitleView = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.subtitle_dialog, null);

                        TextView onlineText = (TextView) subtitleView.findViewById(R.id.txtonline);
                        TextView offlineText = (TextView) subtitleView.findViewById(R.id.txtoffline);
                        FrameLayout none = (FrameLayout) subtitleView.findViewById(R.id.txtnone);
                        VideoPlayerActivity.this.noneSubtitleCheck = (CheckBox) subtitleView.findViewById(R.id.none_check);
                        builder.setView(subtitleView);

                        final androidx.appcompat.app.AlertDialog subtitleDialog = builder.create();
                        WindowManager.LayoutParams attributes = subtitleDialog.getWindow().getAttributes();
                        attributes.gravity = 8388659;
                        attributes.x = view.getLeft();
                        attributes.y = view.getTop();
                        // The "none" box is checked exactly when subtitlesOff is true, which
                        // is when the plain source without the subtitle was loaded last.
                        VideoPlayerActivity.this.noneSubtitleCheck.setChecked(VideoPlayerActivity.this.subtitlesOff);
                        offlineText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                subtitleDialog.dismiss();
                                // The picker accepts only ".srt" files, which matches the SubRip
                                // format that onActivityResult builds for request code 25.
                                ArrayList<String> extensions = new ArrayList<>();
                                extensions.add(".srt");
                                Intent intent = new Intent(VideoPlayerActivity.this, FilePicker.class);
                                intent.putExtra("accepted_file_extensions", extensions);
                                VideoPlayerActivity.this.startActivityForResult(intent, 25);
                            }
                        });
                        none.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                subtitleDialog.dismiss();
                                // subtitlesOff: after a subtitle file is loaded
                                // it is false and mergedSource is playing. The first "none" click
                                // loads the plain mediaSource and sets it true. A second click
                                // loads mergedSource again, if one exists, and sets it back to
                                // false.
                                if (!subtitlesOff) {
                                    player.prepare(VideoPlayerActivity.mediaSource, false, false);
                                    player.setPlayWhenReady(true);
                                    subtitlesOff = true;
                                } else {
                                    if (mergedSource != null) {
                                        player.prepare(mergedSource, false, false);
                                        player.setPlayWhenReady(true);
                                    }
                                    subtitlesOff = false;
                                }
                            }
                        });
                        subtitleDialog.show();
                    }
                });
                mirrorLayout.setOnClickListener(v -> onMirrorClick(mirrorSwitch, v));
                backgroundPlayLayout.setOnClickListener(v -> onBackgroundPlayClick(v));

                dialog.setContentView(dialogView);
                // Highlights the stored timer choice. 0, 60, 30, 45 and 10 each highlight their
                // own option. Any other value, for example 25 from the custom slider, highlights
                // "custom". timerColor ends as the color for the custom entry.
                VideoPlayerActivity.this.sleepTimerMinutes = AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).getSleepTimer();
                int timerColor = VideoPlayerActivity.this.sleepTimerMinutes;
                if (timerColor == 0) {
                    turnOffText.setTextColor(VideoPlayerActivity.this.themeColor);
                    min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    timerColor = VideoPlayerActivity.this.getResources().getColor(R.color.white);
                } else if (timerColor == 60) {
                    turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min60Text.setTextColor(VideoPlayerActivity.this.themeColor);
                    min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    timerColor = VideoPlayerActivity.this.getResources().getColor(R.color.white);
                } else if (timerColor == 30) {
                    turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min30Text.setTextColor(VideoPlayerActivity.this.themeColor);
                    min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    timerColor = VideoPlayerActivity.this.getResources().getColor(R.color.white);
                } else if (timerColor == 45) {
                    turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min45Text.setTextColor(VideoPlayerActivity.this.themeColor);
                    min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    timerColor = VideoPlayerActivity.this.getResources().getColor(R.color.white);
                } else {
                    turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    if (timerColor == 10) {
                        min10Text.setTextColor(VideoPlayerActivity.this.themeColor);
                        timerColor = VideoPlayerActivity.this.getResources().getColor(R.color.white);
                    } else {
                        min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        timerColor = VideoPlayerActivity.this.themeColor;
                    }
                }
                customText.setTextColor(timerColor);
                castLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The message view is taken from the dialog returned by show(), because an
                        // AlertDialog builds its views only when shown. OKAY tries the wireless
                        // display settings, then a vendor-specific picker action, then the cast
                        // settings, each on the failure of the one before, and shows "Device not
                        // supported" if all three fail.
                        TextView messageView = ((TextView) new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivity.this, R.style.MyAlertDialogStyle).setCancelable(true).setTitle("Warning").setMessage("Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s").setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                try {
                                    VideoPlayerActivity.this.startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    try {
                                        VideoPlayerActivity.this.startActivity(new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"));
                                    } catch (Exception e2) {
                                        try {
                                            VideoPlayerActivity.this.startActivity(new Intent("android.settings.CAST_SETTINGS"));
                                        } catch (Exception e3) {
                                            Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), "Device not supported", 1).show();
                                        }
                                    }
                                }
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).show().findViewById(android.R.id.message));
                        // The message text is set to 14 after show(), and the More dialog is
                        // dismissed after the warning appears.
                        messageView.setTextSize(14.0f);
                        dialog.dismiss();
                    }
                });
                // Each preset stores its minutes, publishes the milliseconds in
                // MyService.sleepTimeMillis, and sets an alarm for MyBroadcastReceiver that long
                // from now.
                min60Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        min60Text.setTextColor(VideoPlayerActivity.this.themeColor);
                        turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        customText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setSleepTimer(60);
                        VideoPlayerActivity.this.sleepTimerMinutes = 60;
                        // 60 minutes × 60 × 1000 = 3,600,000 milliseconds.
                        long j = (((long) VideoPlayerActivity.this.sleepTimerMinutes) * 60 * 1000);
                        Log.e("nextSleepTimer", " : " + j);
                        MyService.sleepTimeMillis = j;
                        // Every timer option builds the PendingIntent with the same request code
                        // and the same intent, so they all refer to one PendingIntent. Setting a
                        // new alarm with it replaces the previous one, and cancel with it removes
                        // that alarm.
                        PendingIntent broadcast = PendingIntent.getBroadcast(VideoPlayerActivity.this.getApplicationContext(), 234324243, new Intent(VideoPlayerActivity.this.getApplicationContext(), MyBroadcastReceiver.class), 0);
                        ((AlarmManager) VideoPlayerActivity.this.getApplicationContext().getSystemService("alarm")).set(0, System.currentTimeMillis() + j, broadcast);
                        Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getApplicationContext().getResources().getString(R.string.sleep_timer_set, new Object[]{60}), 0).show();
                        dialog.dismiss();
                    }
                });
                // "Turn off" stores 0 and publishes 0 milliseconds, then cancels the alarm set by
                // any option.
                turnOffText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        turnOffText.setTextColor(VideoPlayerActivity.this.themeColor);
                        min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        customText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setSleepTimer(0);
                        VideoPlayerActivity.this.sleepTimerMinutes = 0;
                        long j = (((long) VideoPlayerActivity.this.sleepTimerMinutes) * 60 * 1000);
                        Log.e("nextSleepTimer", " : " + j);
                        MyService.sleepTimeMillis = j;
                        // Cancels the alarm a timer option set, through the same PendingIntent.
                        PendingIntent broadcast = PendingIntent.getBroadcast(VideoPlayerActivity.this.getApplicationContext(), 234324243, new Intent(VideoPlayerActivity.this.getApplicationContext(), MyBroadcastReceiver.class), 0);
                        ((AlarmManager) VideoPlayerActivity.this.getApplicationContext().getSystemService("alarm")).cancel(broadcast);
                        Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getApplicationContext().getResources().getString(R.string.sleep_timer_set, new Object[]{0}), 0).show();
                        dialog.dismiss();
                    }
                });
                // Same steps as the 60-minute option with 30, so the delay is 1,800,000
                // milliseconds.
                min30Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min30Text.setTextColor(VideoPlayerActivity.this.themeColor);
                        min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        customText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setSleepTimer(30);
                        VideoPlayerActivity.this.sleepTimerMinutes = 30;
                        long j = (((long) VideoPlayerActivity.this.sleepTimerMinutes) * 60 * 1000);
                        Log.e("nextSleepTimer", " : " + j);
                        MyService.sleepTimeMillis = j;
                        PendingIntent broadcast = PendingIntent.getBroadcast(VideoPlayerActivity.this.getApplicationContext(), 234324243, new Intent(VideoPlayerActivity.this.getApplicationContext(), MyBroadcastReceiver.class), 0);
                        ((AlarmManager) VideoPlayerActivity.this.getApplicationContext().getSystemService("alarm")).set(0, System.currentTimeMillis() + j, broadcast);
                        Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getApplicationContext().getResources().getString(R.string.sleep_timer_set, new Object[]{30}), 0).show();
                        dialog.dismiss();
                    }
                });
                // Same steps with 45, so the delay is 2,700,000 milliseconds.
                min45Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min45Text.setTextColor(VideoPlayerActivity.this.themeColor);
                        min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        customText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setSleepTimer(45);
                        VideoPlayerActivity.this.sleepTimerMinutes = 45;
                        long j = (((long) VideoPlayerActivity.this.sleepTimerMinutes) * 60 * 1000);
                        Log.e("nextSleepTimer", " : " + j);
                        MyService.sleepTimeMillis = j;
                        PendingIntent broadcast = PendingIntent.getBroadcast(VideoPlayerActivity.this.getApplicationContext(), 234324243, new Intent(VideoPlayerActivity.this.getApplicationContext(), MyBroadcastReceiver.class), 0);
                        ((AlarmManager) VideoPlayerActivity.this.getApplicationContext().getSystemService("alarm")).set(0, System.currentTimeMillis() + j, broadcast);
                        Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getApplicationContext().getResources().getString(R.string.sleep_timer_set, new Object[]{45}), 0).show();
                        dialog.dismiss();
                    }
                });
                // Same steps with 10, so the delay is 600,000 milliseconds.
                min10Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min10Text.setTextColor(VideoPlayerActivity.this.themeColor);
                        customText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setSleepTimer(10);
                        VideoPlayerActivity.this.sleepTimerMinutes = 10;
                        long j = (((long) VideoPlayerActivity.this.sleepTimerMinutes) * 60 * 1000);
                        Log.e("nextSleepTimer", " : " + j);
                        MyService.sleepTimeMillis = j;
                        PendingIntent broadcast = PendingIntent.getBroadcast(VideoPlayerActivity.this.getApplicationContext(), 234324243, new Intent(VideoPlayerActivity.this.getApplicationContext(), MyBroadcastReceiver.class), 0);
                        ((AlarmManager) VideoPlayerActivity.this.getApplicationContext().getSystemService("alarm")).set(0, System.currentTimeMillis() + j, broadcast);
                        Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getApplicationContext().getResources().getString(R.string.sleep_timer_set, new Object[]{10}), 0).show();
                        dialog.dismiss();
                    }
                });
                // Highlights "custom", closes the More dialog, and opens a slider dialog that
                // starts from the stored minutes.
                customText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        min60Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        turnOffText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min30Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min45Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        min10Text.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        customText.setTextColor(VideoPlayerActivity.this.themeColor);
                        // The More dialog is dismissed before the timer dialog is built, because
                        // the timer dialog uses its own builder and window.
                        dialog.dismiss();
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivity.this, R.style.CustomDialog1);
                        View timerView = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.dialog_sleep_timer_video, (ViewGroup) null);
                        final SeekBar timerSeekBar = (SeekBar) timerView.findViewById(R.id.seek_arc);
                        TextView titleView = (TextView) timerView.findViewById(R.id.txtTitle);
                        final TextView timerDisplay = (TextView) timerView.findViewById(R.id.timer_display);
                        TextView cancelView = (TextView) timerView.findViewById(R.id.txtCancel);
                        TextView disableView = (TextView) timerView.findViewById(R.id.txtDisable);
                        TextView saveView = (TextView) timerView.findViewById(R.id.txtSave);
                        TextView timerCancelView = (TextView) timerView.findViewById(R.id.timer_cancel);
                        builder.setView(timerView);
                        final androidx.appcompat.app.AlertDialog timerDialog = builder.create();
                        // Re-read from preferences so that the slider and its label start from the
                        // stored value, not from a preset clicked without saving.
                        VideoPlayerActivity.this.sleepTimerMinutes = AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).getSleepTimer();
                        timerDisplay.setText("Stop Playing After: " + VideoPlayerActivity.this.sleepTimerMinutes + " minute(s)");
                        timerSeekBar.setProgress(VideoPlayerActivity.this.sleepTimerMinutes);
                        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Progress below 1 is pushed back to 1, which fires this listener
                                // again with 1. The shortest custom timer is therefore one minute.
                                if (progress < 1) {
                                    timerSeekBar.setProgress(1);
                                    return;
                                }
                                VideoPlayerActivity.this.sleepTimerMinutes = progress;
                                timerDisplay.setText("Stop Playing After: " + VideoPlayerActivity.this.sleepTimerMinutes + " minute(s)");
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The value is stored when a drag ends. Save uses the field, which
                                // the listener already updated while dragging.
                                AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setSleepTimer(VideoPlayerActivity.this.sleepTimerMinutes);
                            }
                        });
                        saveView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int minutes = VideoPlayerActivity.this.sleepTimerMinutes;
                                // Computed in int before it is widened, so the product fits only
                                // up to 35,791 minutes. For example, 90 minutes gives 5,400,000.
                                long j = MyService.sleepTimeMillis = minutes * 60 * 1000;
                                // Same request code and intent as the presets, so a custom timer
                                // replaces any preset alarm.
                                PendingIntent broadcast = PendingIntent.getBroadcast(VideoPlayerActivity.this.getApplicationContext(), 234324243, new Intent(VideoPlayerActivity.this.getApplicationContext(), MyBroadcastReceiver.class), 0);
                                ((AlarmManager) VideoPlayerActivity.this.getApplicationContext().getSystemService("alarm")).set(0, System.currentTimeMillis() + j, broadcast);
                                Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getApplicationContext().getResources().getString(R.string.sleep_timer_set, new Object[]{Integer.valueOf(minutes)}), 0).show();
                                timerDialog.dismiss();
                            }
                        });
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timerDialog.dismiss();
                            }
                        });
                        disableView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancels the alarm and then the PendingIntent itself, using the
                                // same request code and intent as the alarms that were set.
                                PendingIntent broadcast = PendingIntent.getBroadcast(VideoPlayerActivity.this.getApplicationContext(), 234324243, new Intent(VideoPlayerActivity.this.getApplicationContext(), MyBroadcastReceiver.class), 0);
                                if (broadcast != null) {
                                    AlarmManager alarmManager = (AlarmManager) VideoPlayerActivity.this.getApplicationContext().getSystemService("alarm");
                                    alarmManager.cancel(broadcast);
                                    broadcast.cancel();
                                    Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getApplicationContext().getResources().getString(R.string.sleep_timer_canceled), 0).show();
                                }
                                timerDialog.dismiss();
                            }
                        });
                        timerDialog.show();
                    }
                });
                TextView fitText = (TextView) dialogView.findViewById(R.id.fit);
                TextView fillText = (TextView) dialogView.findViewById(R.id.fill);
                TextView zoomText = (TextView) dialogView.findViewById(R.id.zoom);
                // Collected so that resetTextColors can clear all three before one is highlighted.
                final List<TextView> resizeTexts = new ArrayList<>();
                resizeTexts.add(fitText);
                resizeTexts.add(fillText);
                resizeTexts.add(zoomText);
                VideoPlayerActivity.this.resetTextColors(resizeTexts);
                // Highlights the entry for the current resizeMode: 0 for fit, 3 for fill and 4 for
                // zoom.
                int mode = VideoPlayerActivity.this.resizeMode;
                if (mode == 0) {
                    fitText.setTextColor(VideoPlayerActivity.this.themeColor);
                } else if (mode == 3) {
                    fillText.setTextColor(VideoPlayerActivity.this.themeColor);
                } else if (mode == 4) {
                    zoomText.setTextColor(VideoPlayerActivity.this.themeColor);
                }
                // Each resize option clears the highlights, applies its mode, stores it in
                // resizeMode and highlights itself, so the resize button continues its cycle from
                // the chosen mode.
                fitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoPlayerActivity.this.resetTextColors(resizeTexts);
                        VideoPlayerActivity.this.playerView.setResizeMode(0);
                        VideoPlayerActivity.this.resizeModeButton.setImageResource(R.drawable.full);
                        VideoPlayerActivity.this.resizeMode = 0;
                        fitText.setTextColor(VideoPlayerActivity.this.themeColor);
                    }
                });
                fillText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoPlayerActivity.this.resetTextColors(resizeTexts);
                        VideoPlayerActivity.this.playerView.setResizeMode(3);
                        VideoPlayerActivity.this.resizeModeButton.setImageResource(R.drawable.fit);
                        VideoPlayerActivity.this.resizeMode = 3;
                        fillText.setTextColor(VideoPlayerActivity.this.themeColor);
                    }
                });
                zoomText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoPlayerActivity.this.resetTextColors(resizeTexts);
                        VideoPlayerActivity.this.playerView.setResizeMode(4);
                        VideoPlayerActivity.this.resizeModeButton.setImageResource(R.drawable.fit);
                        VideoPlayerActivity.this.resizeMode = 4;
                        zoomText.setTextColor(VideoPlayerActivity.this.themeColor);
                    }
                });
                // Both switches are set before their listeners are attached, so showing the
                // current state does not toggle anything.
                nightSwitch.setChecked(VideoPlayerActivity.this.nightMode.booleanValue());
                mirrorSwitch.setChecked(VideoPlayerActivity.this.mirrored.booleanValue());

                // The listener ignores isChecked and flips nightMode instead. Dimming is done
                // through the window's alpha, 0.5 when on and 1.0 when off, and the switch is
                // forced to match.
                nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (!nightMode) {
                            WindowManager.LayoutParams attributes = VideoPlayerActivity.this.getWindow().getAttributes();
                            attributes.alpha = 0.5f;
                            VideoPlayerActivity.this.getWindow().setAttributes(attributes);
                            nightSwitch.setChecked(true);
                            VideoPlayerActivity.this.nightMode = true;
                        } else {
                            WindowManager.LayoutParams attributes = VideoPlayerActivity.this.getWindow().getAttributes();
                            attributes.alpha = 1.0f;
                            VideoPlayerActivity.this.getWindow().setAttributes(attributes);
                            nightSwitch.setChecked(false);
                            VideoPlayerActivity.this.nightMode = false;
                        }
                    }
                });

                // As with night mode, the flag decides the action, not isChecked, so a switch
                // forced by onMirrorClick lands in the same state.
                mirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (!mirrored) {
                            playerView.getVideoSurfaceView().setScaleX(-1.0f);
                            mirrorSwitch.setChecked(true);
                            mirrored = true;
                        } else {
                            playerView.getVideoSurfaceView().setScaleX(1.0f);
                            mirrorSwitch.setChecked(false);
                            mirrored = false;
                        }
                    }
                });


                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // player.setPlayWhenReady(false) runs before the delete dialog, and nothing in the dialog
                        // reverses it.
                        VideoPlayerActivity.this.player.setPlayWhenReady(false);
                        VideoPlayerActivity.this.showDeleteDialog();
                    }
                });

                // Highlights the stored decoder choice. The two options below only store the new
                // choice and move the highlight.
                VideoPlayerActivity.this.hardwareDecoder = AppPreferences2.getInstance(VideoPlayerActivity.this).isHardwareDecoder();
                if (VideoPlayerActivity.this.hardwareDecoder.booleanValue()) {
                    swDecoderText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    hwDecoderText.setTextColor(VideoPlayerActivity.this.themeColor);
                } else {
                    hwDecoderText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                    swDecoderText.setTextColor(VideoPlayerActivity.this.themeColor);
                }
                // Software decoder: stores false and highlights this option.
                swDecoderText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        swDecoderText.setTextColor(VideoPlayerActivity.this.themeColor);
                        hwDecoderText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        AppPreferences2.getInstance(VideoPlayerActivity.this).setHardwareDecoder(false);
                    }
                });
                hwDecoderText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hwDecoderText.setTextColor(VideoPlayerActivity.this.themeColor);
                        swDecoderText.setTextColor(VideoPlayerActivity.this.getResources().getColor(R.color.white));
                        AppPreferences2.getInstance(VideoPlayerActivity.this).setHardwareDecoder(true);
                    }
                });


                VideoPlayerActivity.this.hardwareDecoder = AppPreferences2.getInstance(VideoPlayerActivity.this).isHardwareDecoder();

                // Closes the More dialog before opening the audio track dialog, under the same
                // canShow check as the audio track button.
                audioTrackLayout.setOnClickListener(new View.OnClickListener() {
                    private void onTrackDialogDismissed(DialogInterface dialogInterface) {
                        VideoPlayerActivity.this.audioDialogShown = false;
                    }

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (!VideoPlayerActivity.this.audioDialogShown && AudioTrackDialog.canShow(VideoPlayerActivity.this.trackSelector)) {
                            AudioTrackDialog.newInstance(VideoPlayerActivity.this.trackSelector, dialogInterface -> onTrackDialogDismissed(dialogInterface)).show(VideoPlayerActivity.this.getSupportFragmentManager(), null);
                        }
                    }
                });

                // Colors the night mode row from the current nightMode when the dialog opens.
                if (!VideoPlayerActivity.this.nightMode) {
                    VideoPlayerActivity.this.nightModeText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    VideoPlayerActivity.this.nightModeIcon.setColorFilter(Color.parseColor("#FFFFFFFF"), PorterDuff.Mode.MULTIPLY);
                } else {
                    VideoPlayerActivity.this.nightModeText.setTextColor(VideoPlayerActivity.this.themeColor);
                    VideoPlayerActivity.this.nightModeIcon.setColorFilter(VideoPlayerActivity.this.themeColor, PorterDuff.Mode.MULTIPLY);
                }
                // Flips dimming the same way the switch listener does, keeps the switch in step,
                // and closes the dialog.
                nightModeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!VideoPlayerActivity.this.nightMode) {
                            WindowManager.LayoutParams attributes = VideoPlayerActivity.this.getWindow().getAttributes();
                            attributes.alpha = 0.5f;
                            VideoPlayerActivity.this.getWindow().setAttributes(attributes);
                            nightSwitch.setChecked(true);
                            VideoPlayerActivity.this.nightMode = true;
                            VideoPlayerActivity.this.nightModeText.setTextColor(Color.parseColor("#FFFFFFFF"));
                            VideoPlayerActivity.this.nightModeIcon.setColorFilter(R.color.white, PorterDuff.Mode.MULTIPLY);
                        } else {
                            WindowManager.LayoutParams attributes = VideoPlayerActivity.this.getWindow().getAttributes();
                            attributes.alpha = 1.0f;
                            VideoPlayerActivity.this.getWindow().setAttributes(attributes);
                            nightSwitch.setChecked(false);
                            VideoPlayerActivity.this.nightMode = false;
                            VideoPlayerActivity.this.nightModeText.setTextColor(VideoPlayerActivity.this.themeColor);
                            VideoPlayerActivity.this.nightModeIcon.setColorFilter(VideoPlayerActivity.this.themeColor, PorterDuff.Mode.MULTIPLY);
                        }
                        dialog.dismiss();
                    }
                });
                // Pauses playback and shares the current file through the chooser. Any exception,
                // for example from FileProvider for a path outside its configured roots, is only
                // printed.
                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();
                            // The authority is the package name followed by ".provider", which
                            // must match the provider declared for the app.
                            Uri uri = FileProvider.getUriForFile(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getPackageName() + ".provider", new File(VideoPlayerActivity.this.videos.get(VideoPlayerActivity.this.currentIndex).getDATA()));
                            VideoPlayerActivity.this.player.setPlayWhenReady(false);
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("video/*");
                            intent.putExtra("android.intent.extra.STREAM", uri);
                            intent.putExtra("android.intent.extra.TEXT", ((VideoItem) VideoPlayerActivity.this.videos.get(VideoPlayerActivity.this.currentIndex)).getDISPLAY_NAME());
                            intent.putExtra("android.intent.extra.SUBJECT", ((VideoItem) VideoPlayerActivity.this.videos.get(VideoPlayerActivity.this.currentIndex)).getDISPLAY_NAME());
                            VideoPlayerActivity.this.startActivity(Intent.createChooser(intent, "Share Video"));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });

                dialog.show();
                window.setGravity(48);
                window.setLayout(-1, -2);
            }
        });

        // Pauses playback and sends the current video through a chooser, with the display name as
        // text and as subject.
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.player.setPlayWhenReady(false);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                // The stream goes through FileProvider, as the More dialog share does, with the read grant.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(VideoPlayerActivity.this.getApplicationContext(), VideoPlayerActivity.this.getPackageName() + ".provider", new File(VideoPlayerActivity.this.videos.get(VideoPlayerActivity.this.currentIndex).getDATA())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extra.TEXT", ((VideoItem) VideoPlayerActivity.this.videos.get(VideoPlayerActivity.this.currentIndex)).getDISPLAY_NAME());
                intent.putExtra("android.intent.extra.SUBJECT", ((VideoItem) VideoPlayerActivity.this.videos.get(VideoPlayerActivity.this.currentIndex)).getDISPLAY_NAME());
                VideoPlayerActivity.this.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });
        this.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.lockScreen();
            }
        });
        this.unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.unlockScreen();
            }
        });
        // Cycles 0, 3, 4 and back to 0, and updates both the view's resize mode and the button
        // icon. A value outside these three leaves everything unchanged.
        this.resizeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mode = VideoPlayerActivity.this.resizeMode;
                if (mode == 0) {
                    VideoPlayerActivity.this.playerView.setResizeMode(3);
                    VideoPlayerActivity.this.resizeMode = 3;
                    VideoPlayerActivity.this.resizeModeButton.setImageResource(R.drawable.fit);
                } else if (mode == 3) {
                    VideoPlayerActivity.this.playerView.setResizeMode(4);
                    VideoPlayerActivity.this.resizeModeButton.setImageResource(R.drawable.zoom);
                    VideoPlayerActivity.this.resizeMode = 4;
                } else if (mode == 4) {
                    VideoPlayerActivity.this.playerView.setResizeMode(0);
                    VideoPlayerActivity.this.resizeModeButton.setImageResource(R.drawable.full);
                    VideoPlayerActivity.this.resizeMode = 0;
                }
            }
        });
        // Builds the same volume dialog as showVolumeDialog.
        this.volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivity.this, R.style.CustomDialog1);
                View dialogView = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.volume_dialog, (ViewGroup) null);
                VideoPlayerActivity.this.volumeLevelText = (TextView) dialogView.findViewById(R.id.progress);
                VideoPlayerActivity.this.volumeSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar);
                ImageView imageView = (ImageView) dialogView.findViewById(R.id.imgClose);
                int streamVolume = VideoPlayerActivity.this.audioManager.getStreamVolume(3);
                VideoPlayerActivity.this.volumeSeekBar.setMax(VideoPlayerActivity.this.audioManager.getStreamMaxVolume(3));
                VideoPlayerActivity.this.volumeSeekBar.setProgress(streamVolume);
                VideoPlayerActivity.this.volumeLevelText.setText(Integer.toString(streamVolume));
                builder.setView(dialogView);
                final androidx.appcompat.app.AlertDialog volumeDialog = builder.create();
                VideoPlayerActivity.this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        seekBar.setProgress(progress);
                        VideoPlayerActivity.this.volumeLevelText.setText(Integer.toString(progress));
                        VideoPlayerActivity.this.audioManager.setStreamVolume(3, progress, 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        volumeDialog.dismiss();
                    }
                });
                volumeDialog.show();
            }
        });
        // The speed dialog shows and changes the speed as a percentage.
        this.speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivity.this, R.style.control);
                View dialogView = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.playback_dialog, (ViewGroup) null);
                ImageButton speedDownButton = (ImageButton) dialogView.findViewById(R.id.sdown);
                ImageButton speedUpButton = (ImageButton) dialogView.findViewById(R.id.sup);
                VideoPlayerActivity.this.speedText = (TextView) dialogView.findViewById(R.id.dspeed);
                // Starts from the stored factor times 100, for example 1.5 gives 150. The
                // AtomicInteger is only a mutable holder that both step buttons can change.
                final AtomicInteger atomicInteger = new AtomicInteger((int) (AppPreferences2.getInstance(VideoPlayerActivity.this).getPlaybackSpeed() * 100.0f));
                VideoPlayerActivity.this.speedText.setText(Integer.toString(atomicInteger.get()));
                // At or below 100, the step is 5 and a result below 24 is undone, so going down
                // from 100 stops at 25 (25 would become 20, and is restored to 25). Above 100, the
                // step is 10, for example 110 goes to 100.
                speedDownButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (atomicInteger.get() <= 100) {
                            atomicInteger.set(atomicInteger.get() - 5);
                            if (atomicInteger.get() < 24) {
                                atomicInteger.set(atomicInteger.get() + 5);
                            }
                        } else {
                            atomicInteger.set(atomicInteger.get() - 10);
                        }
                        VideoPlayerActivity.this.setPlaybackSpeed(atomicInteger.get());
                    }
                });
                // Below 100 the step is 5, at or above 100 it is 10, and a result above 401 is
                // undone, so going up from 100 stops at 400 (400 would become 410, and is restored
                // to 400).
                speedUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (atomicInteger.get() < 100) {
                            atomicInteger.set(atomicInteger.get() + 5);
                        } else {
                            atomicInteger.set(atomicInteger.get() + 10);
                            if (atomicInteger.get() > 401) {
                                atomicInteger.set(atomicInteger.get() - 10);
                            }
                        }
                        VideoPlayerActivity.this.setPlaybackSpeed(atomicInteger.get());
                    }
                });
                builder.setView(dialogView);
                builder.show();
            }
        });
        // Sets the repeat mode for the opposite of the current flag, stores it and changes the
        // icon. REPEAT_MODE_ONE replays the current window; REPEAT_MODE_OFF lets the playlist
        // continue.
        this.repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VideoPlayerActivity.this.repeatOne.booleanValue()) {
                    AppPreferences2.getInstance(VideoPlayerActivity.this).setRepeatOne(true);
                    VideoPlayerActivity.this.repeatButton.setImageResource(R.drawable.repeatone);
                    VideoPlayerActivity.this.player.setRepeatMode(Player.REPEAT_MODE_ONE);
                } else {
                    AppPreferences2.getInstance(VideoPlayerActivity.this).setRepeatOne(false);
                    VideoPlayerActivity.this.repeatButton.setImageResource(R.drawable.repeat);
                    VideoPlayerActivity.this.player.setRepeatMode(Player.REPEAT_MODE_OFF);
                }
                // The flag is flipped last, after the mode for its new value has already been
                // applied.
                VideoPlayerActivity.this.repeatOne = Boolean.valueOf(!VideoPlayerActivity.this.repeatOne.booleanValue());
            }
        });
        // Configuration orientation 1 takes widthPixels with the compact title, one seventh of the
        // width. Any other orientation takes heightPixels with a full-width title.
        this.titleText = (TextView) findViewById(R.id.title);
        if (getResources().getConfiguration().orientation == 1) {
            this.screenWidth = displayMetrics.widthPixels;
            setTitleCompactWidth();
        } else {
            this.screenWidth = displayMetrics.heightPixels;
            setTitleFullWidth();
        }
        // Stores the whole list as JSON and the current index in preferences.
        // onPositionDiscontinuity makes the same two writes when the index changes.
        if (this.videos != null) {
            this.titleText.setText(this.videos.get(this.currentIndex).DISPLAY_NAME);
            Gson gson = new Gson();
            List playlist = new ArrayList<>();
            playlist.addAll(this.videos);
            AppPreferences2.getInstance(getApplicationContext()).setPlaylist(gson.toJson(playlist));
            AppPreferences2.getInstance(getApplicationContext()).setPlaylistPosition(this.currentIndex);
        } else {
            this.titleText.setText(getVideoName());
        }
        this.volumeDialogButton.setOnClickListener(view -> showVolumeDialog(view));
        // The first press turns off the onResume re-application for this instance. Each press then
        // moves the stored mode one step (0 to 1, 1 to 2, anything else to 0) and requests the
        // matching orientation.
        this.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From here on, onResume no longer re-applies the stored mode, and the button
                // alone controls rotation.
                VideoPlayerActivity.this.autoOrientation = false;
                VideoPlayerActivity.this.orientationMode = AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).getOrientationMode();
                if (VideoPlayerActivity.this.orientationMode == 0) {
                    Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), "Landscape Locked", 0).show();
                    VideoPlayerActivity.this.rotateButton.setImageDrawable(VideoPlayerActivity.this.getResources().getDrawable(R.drawable.ic_rotate));
                    AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setOrientationMode(1);
                    VideoPlayerActivity.this.setRequestedOrientation(6);
                } else if (VideoPlayerActivity.this.orientationMode == 1) {
                    Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), "Portrait Locked", 0).show();
                    VideoPlayerActivity.this.rotateButton.setImageDrawable(VideoPlayerActivity.this.getResources().getDrawable(R.drawable.ic_rotate));
                    AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setOrientationMode(2);
                    VideoPlayerActivity.this.setRequestedOrientation(1);
                } else {
                    Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), "Auto Rotate", 0).show();
                    VideoPlayerActivity.this.rotateButton.setImageDrawable(VideoPlayerActivity.this.getResources().getDrawable(R.drawable.ic_rotate));
                    AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setOrientationMode(0);
                    VideoPlayerActivity.this.setRequestedOrientation(4);
                }
            }
        });
        // Reports unplayable tracks, keeps currentIndex and the title in step with the player, and
        // shows the ad frame while playback is paused.
        this.player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {
                // getCurrentMappedTrackInfo can be null before tracks are selected, so both checks
                // are skipped in that case.
                if (groups != VideoPlayerActivity.this.trackGroups) {
                    MappingTrackSelector.MappedTrackInfo trackInfo = VideoPlayerActivity.this.trackSelector.getCurrentMappedTrackInfo();
                    if (trackInfo != null) {
                        // As the toast texts state, video or audio tracks that are all unsupported
                        // are reported as unplayable.
                        if (trackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                            Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), "Media includes video tracks, but none are playable by this device", 0).show();
                        }
                        if (trackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                            Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), "Media includes audio tracks, but none are playable by this device", 0).show();
                        }
                    }
                    VideoPlayerActivity.this.trackGroups = groups;
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // When auto play next is off, an automatic move to the next item calls player.setPlayWhenReady(false).
                if (!AppPreferences2.getInstance().isAutoPlayNext() && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    VideoPlayerActivity.this.player.setPlayWhenReady(false);
                }
                // This runs for seeks and manual item changes too, not only for automatic
                // transitions.
                int index = VideoPlayerActivity.this.player.getCurrentWindowIndex();
                // Only a change of player.getCurrentWindowIndex() updates the title and rewrites the stored playlist
                // and position, using the same keys onCreate writes.
                if (index != VideoPlayerActivity.this.currentIndex) {
                    VideoPlayerActivity.this.currentIndex = index;
                    VideoPlayerActivity.this.titleText.setText(((VideoItem) VideoPlayerActivity.this.videos.get(index)).DISPLAY_NAME);
                    Gson gson = new Gson();
                    List playlist = new ArrayList<>();
                    playlist.addAll(VideoPlayerActivity.this.videos);
                    AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setPlaylist(gson.toJson(playlist));
                    AppPreferences2.getInstance(VideoPlayerActivity.this.getApplicationContext()).setPlaylistPosition(VideoPlayerActivity.this.currentIndex);
                }
            }

            // The first argument is playWhenReady. With both ad flags set, the frame is hidden
            // while playback is requested and shown while paused.
            @Override
            public void onPlayerStateChanged(boolean playing, int playbackState) {
                if (VideoPlayerActivity.this.adEnabled && VideoPlayerActivity.this.adShown) {
                    videoAdFrame.setVisibility(playing ? View.GONE : View.VISIBLE);
                }
            }
        });
        // Gestures on the player view go to PlayerTouchListener, which receives this player and
        // the audio manager.
        playerView.setOnTouchListener(new PlayerTouchListener(this, player, playerView, audioManager));

        // With overlay permission (or below API level M), playback moves to the floating window
        // and this activity finishes. Otherwise the settings screen opens, and onActivityResult
        // checks the permission again.
        this.popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(VideoPlayerActivity.this.getApplicationContext())) {
                    VideoPlayerActivity.this.startFloatingWindow();
                    return;
                }
                VideoPlayerActivity.this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + VideoPlayerActivity.this.getPackageName())), VideoPlayerActivity.REQUEST_PERMISSION);
            }
        });
        // Shows the playlist in a bottom sheet, hides the controls while it is open, and shows
        // them again on dismiss.
        this.playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog sheetDialog = new BottomSheetDialog(VideoPlayerActivity.this, R.style.CustomDialog);

                View sheetView = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.sheetdialog, (ViewGroup) null);
                RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.r1);
                ImageView imageView = (ImageView) sheetView.findViewById(R.id.backbutton);

                sheetDialog.setContentView(sheetView);
                VideoPlayerActivity.this.controlLayout.setVisibility(View.GONE);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sheetDialog.dismiss();
                    }
                });
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VideoPlayerActivity.this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // Called before the adapter is set. The layout manager keeps the position as
                // pending and scrolls to it on the first layout.
                recyclerView.getLayoutManager().scrollToPosition(VideoPlayerActivity.this.currentIndex);
                // The adapter receives the same videos list and player, so its indices match the
                // player's windows.
                recyclerView.setAdapter(new PlaylistAdapter(VideoPlayerActivity.this, VideoPlayerActivity.this.videos, VideoPlayerActivity.this.player));
                sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        VideoPlayerActivity.this.controlLayout.setVisibility(View.VISIBLE);
                    }
                });
                sheetDialog.show();
            }
        });
    }

    /**
     * True from the moment showResumeDialog starts until a RESUME or START OVER click, so the
     * dismiss listener can tell a button close from any other close.
     */
    private boolean resumeDialogShowing = false;
    /**
     * Bound to the "Use by default" checkbox. When true at the moment a button is clicked, the
     * choice is stored as the resume action.
     */
    private boolean useByDefault = false;
    /**
     * True until the rotate button is pressed. While true, onResume re-applies the stored
     * orientation mode.
     */
    private boolean autoOrientation = true;
    /**
     * Tested before an audio track dialog opens and cleared by that dialog's dismiss callback.
     */
    private boolean audioDialogShown = false;
    private ImageView screenshotButton;
    ImageView favouriteButton;
}

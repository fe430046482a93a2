/*
 * Plays the chosen video on a looping GL view and, outside compress mode, lets a range slider pick
 * the part to keep while a background thread fills a strip of frame thumbnails. initViews sets
 * videoPath and durationMs, and initData relies on both to start playback and build the trimmer
 * and filter list; onToolbarReady wires the save action. The selected range lives in startMs and
 * endMs. The slider callback writes them, and the 200 ms position loop and save read them. Saving
 * runs VideoWriter on an io thread and comes back to the main thread to open the result or report
 * the failure.
 */
package com.app.videoplayerapp.vdoeditor;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.adapter.FilterAdapter;
import com.app.videoplayerapp.vdoeditor.adapter.ThumbnailAdapter;
import com.app.videoplayerapp.vdoeditor.base.BaseActivity;
import com.app.videoplayerapp.vdoeditor.model.FilterItem;
import com.app.videoplayerapp.vdoeditor.model.VideoEditInfo;
import com.app.videoplayerapp.vdoeditor.toolbar.ToolbarController;
import com.app.videoplayerapp.vdoeditor.ui.LoadingDialog;
import com.app.videoplayerapp.vdoeditor.util.DisplayUtils;
import com.app.videoplayerapp.vdoeditor.util.FrameExtractThread;
import com.app.videoplayerapp.vdoeditor.util.VideoMetadataReader;
import com.app.videoplayerapp.vdoeditor.util.VideoWriter;
import com.google.android.material.slider.RangeSlider;
import com.limest.videoeditor.videoplayer.videovault.R;
import com.marvhong.videoeffect.GlVideoView;
import com.marvhong.videoeffect.helper.MagicFilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Cuts, filters or compresses one video. VideoRegistry.counter picks the mode: 1 editor (range and
 * filter preview), 2 trimmer (range), 5 compressor (whole video at a lower bit rate). The video comes
 * as "videoPath", or from the player as "list" and "position". Save writes the result under
 * Download/Video Player 126, the folders My Creation lists, and opens VideoPreviewActivity.
 */
public class TrimVideoActivity extends BaseActivity implements FilterAdapter.OnEffectSelectedListener {
    /**
     * The strip shows 10 thumbnails, each a tenth of the screen width, so together they span the
     * screen.
     */
    private static final int FRAME_COUNT = 10;

    ImageView mIvPosition;
    GlVideoView mSurfaceView;
    TextView mTvShootTip;
    RecyclerView mRecyclerView;
    LinearLayout seekBarLayout;
    RelativeLayout mRlVideo;
    View mViewTrimIndicator;
    LinearLayout mLlTrimContainer;
    /**
     * Filter list; it is filled only in editor mode (counter 1) and hidden otherwise.
     */
    RecyclerView effect;

    private String videoPath;
    /**
     * Length of the video in milliseconds, or 0 when the metadata gives none; later divisions
     * guard against that 0.
     */
    private long durationMs;
    /**
     * Start and end of the selected range in milliseconds, taken from the slider's seconds times
     * 1000.
     */
    private long startMs;
    private long endMs;
    private ThumbnailAdapter thumbnailAdapter;
    private FrameExtractThread frameExtractThread;

    /**
     * Runs on the main looper, so thumbnails from the extraction thread reach the adapter on the
     * UI thread; what 0 carries one VideoEditInfo frame.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                thumbnailAdapter.addVideo((VideoEditInfo) msg.obj);
            }
        }
    };

    /** Moves the position marker along the frame strip and keeps playback inside the range. */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            int position = mSurfaceView.getCurrentPosition();
            // Outside compress mode, playback that passes the range end jumps back to its start,
            // so the looping preview stays inside the selection.
            if (VideoRegistry.counter != 5 && position > endMs) {
                mSurfaceView.seekTo((int) startMs);
            }
            // Maps the play position onto the strip width, for example a 1080 px strip at 5000 of
            // 20000 ms puts the marker at 270 px; a duration of 0 keeps it at the left edge.
            mIvPosition.setTranslationX(durationMs == 0 ? 0 : mRecyclerView.getWidth() * position / (float) durationMs);
            // Reposts itself every 200 ms until onPause or onDestroy removes it.
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_trim_video;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        videoPath = getIntent().getStringExtra("videoPath");
        // Without a "videoPath" extra, the path comes from the item at "position" (default 0) in
        // the serialized "list".
        if (videoPath == null) {
            List<VideoItem> list = (List<VideoItem>) getIntent().getSerializableExtra("list");
            videoPath = list.get(getIntent().getIntExtra("position", 0)).getDATA();
        }
        VideoMetadataReader reader = new VideoMetadataReader(videoPath);
        String duration = reader.extractDuration();
        reader.release();
        // An empty duration string becomes 0, and the end of the range starts at the full length.
        durationMs = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        endMs = durationMs;
    }

    @Override
    protected void onToolbarReady(ToolbarController toolbar) {
        toolbar.setTitle(getString(VideoRegistry.counter == 1 ? R.string.editor_title_editor
                : VideoRegistry.counter == 5 ? R.string.editor_title_compressor : R.string.editor_title_trimmer));
        toolbar.setMenuTitleClickListener(v -> save());
    }

    @Override
    protected void initData() {
        mSurfaceView.setVideoPath(videoPath);
        mSurfaceView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        mSurfaceView.start();
        if (VideoRegistry.counter == 5) {
            mLlTrimContainer.setVisibility(View.GONE);
            // Compress mode hides the trimmer and shows the whole length in seconds, since the
            // full video is re-encoded.
            mTvShootTip.setText(getString(R.string.editor_compress_tip, durationMs / 1000));
        } else {
            initTrimmer();
        }
        if (VideoRegistry.counter == 1) {
            ArrayList<FilterItem> filters = new ArrayList<>();
            for (MagicFilterType type : MagicFilterType.values()) {
                // One entry per filter type, with only NONE marked as selected at first.
                filters.add(new FilterItem(type, type == MagicFilterType.NONE));
            }
            effect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            effect.setAdapter(new FilterAdapter(filters, this));
        } else {
            effect.setVisibility(View.GONE);
        }
    }

    private void initTrimmer() {
        int thumbWidth = DisplayUtils.getScreenWidth() / FRAME_COUNT;
        thumbnailAdapter = new ThumbnailAdapter(this, thumbWidth);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(thumbnailAdapter);
        File frameDir = new File(getCacheDir(), "frames");
        frameDir.mkdirs();
        // Frames are 56 dp high and cover the whole video from 0 to durationMs; they are cached
        // under the app cache "frames" folder and sent to handler one by one.
        frameExtractThread = new FrameExtractThread(thumbWidth, DisplayUtils.dpToPx(56), handler, videoPath,
                frameDir.getAbsolutePath(), 0, durationMs, FRAME_COUNT);
        frameExtractThread.start();

        RangeSlider rangeSlider = seekBarLayout.findViewById(R.id.range_slider);
        // The slider works in seconds. The floor of 100 ms keeps its upper bound at 0.1 s or more
        // even when the duration is unknown (0).
        rangeSlider.setValueTo(Math.max(durationMs, 100) / 1000f);
        rangeSlider.setValues(0f, rangeSlider.getValueTo());
        rangeSlider.addOnChangeListener((slider, value, fromUser) -> onRangeChanged(slider.getValues()));
        // Calling it once by hand sets startMs, endMs, the tip and the indicator before the user
        // moves anything.
        onRangeChanged(rangeSlider.getValues());
    }

    private void onRangeChanged(List<Float> values) {
        // For example, values 2.5 and 7.5 give startMs 2500 and endMs 7500, and the tip shows 5
        // seconds.
        startMs = (long) (values.get(0) * 1000);
        endMs = (long) (values.get(1) * 1000);
        mTvShootTip.setText(getString(R.string.editor_selected_seconds, (endMs - startMs) / 1000));
        // The indicator covers the selected part of the frame strip.
        float total = Math.max(durationMs, 1);
        mViewTrimIndicator.setPivotX(0);
        // With a pivot of 0 the view scales from its left edge. For a 10000 ms video and range
        // 2500–7500 it moves a quarter of its width right and shrinks to half.
        mViewTrimIndicator.setTranslationX(mViewTrimIndicator.getWidth() * startMs / total);
        mViewTrimIndicator.setScaleX((endMs - startMs) / total);
        // Each slider change also restarts the preview at the new start.
        mSurfaceView.seekTo((int) startMs);
    }

    @Override
    public void onEffectSelected(MagicFilterType filterType) {
        mSurfaceView.setFilter(filterType);
    }

    private void save() {
        // The mode picks the output subfolder, and the file name uses the current time in
        // milliseconds so each save gets a new file.
        String folder = VideoRegistry.counter == 1 ? "Editor Videos" : VideoRegistry.counter == 5 ? "Compress Videos" : "Trim Videos";
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Video Player 126/" + folder);
        dir.mkdirs();
        File output = new File(dir, "Video_" + System.currentTimeMillis() + ".mp4");
        boolean compress = VideoRegistry.counter == 5;
        mSurfaceView.pause();
        LoadingDialog.showLoading(this, getString(R.string.editor_saving));
        addDisposable(Observable.fromCallable(() -> {
                    if (compress) {
                        VideoWriter.compress(videoPath, output.getPath());
                    } else {
                        // VideoWriter takes microseconds, so the millisecond range is multiplied
                        // by 1000.
                        VideoWriter.trim(videoPath, output.getPath(), startMs * 1000, endMs * 1000);
                    }
                    return output;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openPreview, error -> {
                    LoadingDialog.hideLoading();
                    output.delete();
                    Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
                }));
    }

    private void openPreview(File output) {
        LoadingDialog.hideLoading();
        // Scanning registers the new MP4 with the media store so that media queries list it.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{output.getPath()}, new String[]{"video/mp4"}, null);
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("path", output.getPath());
        startActivity(intent);
        // Finishing here means going back from the preview skips this screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The position loop runs only while the screen is in the foreground.
        handler.post(positionUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(positionUpdater);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (frameExtractThread != null) {
            // The thread exists only when initTrimmer ran, that is outside compress mode.
            frameExtractThread.cancel();
        }
        // Drops queued frame messages and the position loop so nothing touches views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }
}

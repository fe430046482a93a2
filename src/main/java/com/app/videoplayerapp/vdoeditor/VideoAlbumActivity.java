/*
 * Shows two pager tabs of video fragments and hands a picked video to TrimVideoActivity. initData
 * sets up the window, the native ad area, the pager with its two fragments and the back button,
 * and onToolbarReady sets the title. A click reported through onVideoClick shows an interstitial;
 * its close callback starts the trim screen with the video path and finishes this one. The toolbar
 * home item, imgBack and the system back key all go through onBackPressed and its ad.
 */
package com.app.videoplayerapp.vdoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.VideoRegistry;
import com.app.videoplayerapp.vdoeditor.adapter.TabPagerAdapter;
import com.app.videoplayerapp.vdoeditor.adapter.VideoListAdapter;
import com.app.videoplayerapp.vdoeditor.base.BaseActivity;
import com.app.videoplayerapp.vdoeditor.fragment.FoldersFragment;
import com.app.videoplayerapp.vdoeditor.fragment.VideosFragment;
import com.app.videoplayerapp.vdoeditor.model.SelectableVideo;
import com.app.videoplayerapp.vdoeditor.toolbar.ToolbarController;
import com.google.android.material.tabs.TabLayout;
import com.limest.videoeditor.videoplayer.videovault.R;

/**
 *  Shows the videos in two tabs ("ALL VIDEOS" and "FOLDERS").
 *  A selected video is opened in {@link TrimVideoActivity}.
 *
 *  @see VideoListAdapter
 *  @see TrimVideoActivity
 */

public class VideoAlbumActivity extends BaseActivity implements VideoListAdapter.OnVideoClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Set by VideoAlbumActivity_ViewBinding from the view with id imgBack.
     */
    @BindView(R.id.imgBack) ImageView imgBack;

    /*
     *  ----------  ACTIVITY LIFECYCLE ----------
     */

    @Override
    protected int getLayoutResId() {
        // The layout must hold the ids looked up in initData (viewpager, tab_layout,
        // container_native_item, imgBack); findViewById returns null for a missing one, and the
        // later calls on it throw.
        return R.layout.activity_video_album;
    }

    @Override
    protected void onCreated() {

    }

    @Override public void onBackPressed(){
        // closeActivity is handed to AdsManager as the callback, so when the screen finishes
        // depends on when that callback runs.
        AdsManager.showBackPressedAd(this,()->closeActivity());
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar home item takes the same ad route as the back key; the superclass result is
        // still returned.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /*  ----------  UI ----------  */

    @Override
    protected void onToolbarReady(ToolbarController toolbar) {
        toolbar.setTitle("Videos");
    }

    @Override
    protected void initData() {

        Window window = getWindow();
        // From API 30 the system bars are drawn transparent over the content; older versions
        // instead let the window extend past the screen bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        View container_native_item = findViewById(R.id.container_native_item);
        if (container_native_item.getOverlay() == null){
            Log.e("TEST","No Overlay");
        } else {
            Log.e("TEST","Something Overlay");
        }

        // With the banner placement disabled, the native ad container is removed from the layout
        // (GONE), not just made invisible.
        if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.BANNER, false)) {
            AdsManager.loadNativeAd(this, false);
        } else {
            container_native_item.setVisibility(View.GONE);
        }

        viewPager =findViewById(R.id.viewpager);
        pagerAdapter=new TabPagerAdapter(getSupportFragmentManager());
        // Tabs follow the order of the addFragment calls: index 0 is ALL VIDEOS and index 1 is
        // FOLDERS.
        pagerAdapter.addFragment(new VideosFragment(),"ALL VIDEOS");
        pagerAdapter.addFragment(new FoldersFragment(),"FOLDERS");
        viewPager.setAdapter(pagerAdapter);

       tabLayout=findViewById(R.id.tab_layout);
        // The adapter is set first, so the tabs can be built from it here.
        tabLayout.setupWithViewPager(viewPager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /*
     *  ----------  ON VIDEO CLICK ----------
     */

    @Override
    public void onVideoClick(int position, SelectableVideo selectableVideo) {
        // A counter value of 1 routes to launchTrimVideo and 2 to launchTrimVideoFallback, each
        // after the interstitial closes; any other value leaves the click without effect.
        if (VideoRegistry.counter == 1) {
            AdsManager.AdCallback onAdClosedAction = new AdsManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    launchTrimVideo(selectableVideo);
                }
            };
            AdsManager.showInterstitialAd(this, onAdClosedAction);
        } else if (VideoRegistry.counter == 2) {
            AdsManager.AdCallback onAdClosedAction = new AdsManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    launchTrimVideoFallback(selectableVideo);
                }
            };
            AdsManager.showInterstitialAd(this, onAdClosedAction);
        }
    }


    private void launchTrimVideo(SelectableVideo selectableVideo) {
        // The path is sent under the key "videoPath" with request code 100, and this activity then
        // finishes.
        Intent intent = new Intent(VideoAlbumActivity.this, TrimVideoActivity.class);
        intent.putExtra("videoPath", selectableVideo.getVideoPath());
        startActivityForResult(intent, 100);
        finish();
    }


    private void launchTrimVideoFallback(SelectableVideo selectableVideo) {
        Intent intent = new Intent(VideoAlbumActivity.this, TrimVideoActivity.class);
        intent.putExtra("videoPath", selectableVideo.getVideoPath());
        startActivityForResult(intent, 100);
        finish();
    }

    private void closeActivity() {
        finish();
    }
}

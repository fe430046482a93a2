/*
 * Shows the device's video folders in a refreshable list, with a "last played" bar above it, a
 * navigation drawer, a sort dialog and menu shortcuts to the PIN-protected private area. Every
 * onResume reapplies the saved theme, rebuilds the folder list through loadFolders and reorders it
 * in reloadAndSort, using the sort mode and direction stored in AppPreferences2. Delete and hide
 * requests from the folder adapter first turn each video path into a MediaStore URI in mediaUris
 * and, on API 30 and above, ask the user for write access. onActivityResult then deletes those
 * rows or starts HideVideosTask, which copies the files into the app's private folder before
 * deleting the originals. Several drawer and menu actions go through an AdsManager interstitial
 * first and then run after a short delay.
 */
package com.app.videoplayerapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.folder.adapter.FolderListAdapter;
import app.folder.model.FolderItem2;
import app.folder.model.FolderListLoader;
import app.folder.model.VideoItem;

import com.app.videoplayerapp.lockvideo.pin.PinLockScreenPasswordActivity;
import com.app.videoplayerapp.lockvideo.pin.SetLockPinPasswordActivity;
import com.app.videoplayerapp.lockvideo.pin.PinPrefs;
import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implements FolderListAdapter.FolderActionListener, and the activity passes itself as that
 * listener when loadFolders builds the adapter, so delete, hide and per-folder actions call back
 * into this class.
 */
public class VideoFolderMainActivity extends BackgroundThemeActivity implements FolderListAdapter.FolderActionListener {
    /**
     * Request codes that let onActivityResult tell the delete grant (3) from the hide grant (4);
     * they must differ, or a hide result would be handled as a delete.
     */
    private final int deleteRequestCode = 3;
    private final int hideRequestCode = 4;

    Toolbar toolbarPrimary;
    Toolbar toolbarSecondary;
    NavigationView navigationView;
    public DrawerLayout drawerLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout topLayout;
    private LinearLayoutManager layoutManager;
    private FolderListAdapter folderAdapter;
    /**
     * Replaced with a new list on every loadFolders call; reloadAndSort then filters and sorts
     * that same list in place, and onDeleteRequested and onFolderAction change it directly.
     */
    private ArrayList<FolderItem2> folders;
    private final int defaultValue = 0;
    /**
     * Read in onResume from the "theme" preferences key "pos", with 1 as default; applyHeaderTheme
     * uses it to pick the header image and the background.
     */
    int themeIndex;
    private AppPreferences2 preferences;
    private View headerView;
    /**
     * URIs from the latest delete or hide request, in the same order as the selected videos. An
     * entry is null when the video has no MediaStore row, or when a hide failed to copy it.
     */
    ArrayList<Uri> mediaUris;
    /**
     * Delay in milliseconds for which every drawer item except exit posts its action, posted from
     * the interstitial's callback where there is one.
     */
    private final long delayMillis = 200;
    /**
     * Set only by onFilesHidden and read by HideVideosTask, so a hide result must follow the
     * onFilesHidden call that stored it; its order matches mediaUris.
     */
    private List<VideoItem> selectedVideos;

    /**
     * Clears the saved playback session before leaving for the PIN screens; which screen opens
     * rests on the "oneTime" value, read with "0" as its default.
     */
    private void openLockScreen() {
        AppPreferences2.getInstance(getApplicationContext()).clearPlaybackSession();
        Intent intent;
        String pinOrDefault = PinPrefs.getPrefOrDefault(this, "oneTime", "0");
        if (pinOrDefault.equals("0")) {
            // chưa đặt PIN lần đầu
            intent = new Intent(this, SetLockPinPasswordActivity.class);
        } else {
            // đã có PIN -> vào màn khóa
            intent = new Intent(this, PinLockScreenPasswordActivity.class);
        }
        intent.putExtra("screen", "");
        startActivity(intent);
    }

    /**
     * Static so any screen can call it with its own Context. Builds a plain-text share intent with
     * the app name as subject and the app name plus its store listing address as body, shown
     * through a chooser. Any exception is only printed.
     */
    public static void shareApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            String shareMessage = context.getString(R.string.app_name) + "\n";
            shareMessage += "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(Intent.createChooser(intent, "Share App using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies themeIndex to the drawer header image and the root layout background, then lets the
     * system bars draw over the content. Theme 0 is the custom background: a file path
     * ("customPath") and an alpha ("customPathnew", default 0) come from the package-named
     * preferences, and an empty path falls back to the first built-in background. Themes 1 to 5
     * each pair a header image with a background and reset alpha to 1, undoing any alpha left by
     * theme 0; any other index is handled like theme 1.
     */
    private void applyHeaderTheme() {
        ImageView headerImage = headerView.findViewById(R.id.headerImage);
        RelativeLayout rl_root = findViewById(R.id.rl_root);
        Drawable background;
        Window window = getWindow();
        switch (themeIndex) {
            case 0:
                headerImage.setImageResource(R.drawable.ic_side_top1);

                SharedPreferences preferencesV = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

                String updatedPath = preferencesV.getString("customPath", "");

                float updatedAlpha = preferencesV.getFloat("customPathnew", 0);

                // In this branch alpha is not touched, so the root keeps whatever alpha it had
                // before.
                if (updatedPath.equals("")) {
                    rl_root.setBackground(getResources().getDrawable(R.drawable.b_start_back_1));
                } else {
                    rl_root.setBackground(Drawable.createFromPath(updatedPath));
                    rl_root.setAlpha(updatedAlpha);
                }
                break;
            case 1:
                headerImage.setImageResource(R.drawable.ic_side_top1);
                background = getDrawable(R.drawable.b_start_back_1);
                rl_root.setBackground(background);
                rl_root.setAlpha(1);
                break;
            case 2:
                headerImage.setImageResource(R.drawable.ic_side_top2);
                background = getDrawable(R.drawable.b_start_back_2);
                rl_root.setBackground(background);
                rl_root.setAlpha(1);
                break;
            case 3:
                headerImage.setImageResource(R.drawable.ic_side_top3);
                background = getDrawable(R.drawable.b_start_back_3);
                rl_root.setBackground(background);
                rl_root.setAlpha(1);
                break;
            case 4:
                headerImage.setImageResource(R.drawable.ic_side_top4);
                background = getDrawable(R.drawable.b_start_back_4);
                rl_root.setBackground(background);
                rl_root.setAlpha(1);
                break;
            case 5:
                headerImage.setImageResource(R.drawable.ic_side_top5);
                background = getDrawable(R.drawable.b_start_back_5);
                rl_root.setBackground(background);
                rl_root.setAlpha(1);
                break;
            default:
                headerImage.setImageResource(R.drawable.ic_side_top1);
                background = getDrawable(R.drawable.b_start_back_1);
                rl_root.setBackground(background);
                rl_root.setAlpha(1);
                break;
        }

        // On API 30 and above the window draws the bar backgrounds itself and both bars are made
        // transparent; older versions use FLAG_LAYOUT_NO_LIMITS so the layout extends under the
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Called by the folder adapter with the videos to delete. Each path becomes a MediaStore URI
     * through getMediaUri and goes into mediaUris in the same order; on API 30 and above the
     * system write-access dialog is started, and the deletion itself happens in onActivityResult.
     * A folder the adapter reports as empty is removed from the list at once, without waiting for
     * the user's answer.
     */
    @Override
    public void onDeleteRequested(List<VideoItem> selectedVideos, int folderPosition, boolean isFolderEmpty) {
        // Prepare the list to receive user's permission for deletion in scoped storage.
        mediaUris = new ArrayList<>();
        for (int i = 0; i < selectedVideos.size(); i++) {
            String videoPath = selectedVideos.get(i).getDATA();
            File file = new File(videoPath);
            Uri uri = getMediaUri(file);
            mediaUris.add(uri);
        }

        // Show dialog to grant permission for deleting selected video files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent intent = MediaStore.createWriteRequest(getContentResolver(), mediaUris);
            try {
                // The dialog's outcome arrives in onActivityResult under deleteRequestCode; a
                // SendIntentException is only printed, and then no result comes back, so nothing
                // is deleted.
                startIntentSenderForResult(intent.getIntentSender(), deleteRequestCode, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }

        if (isFolderEmpty) {
            folders.remove(folderPosition);
            folderAdapter.notifyItemRemoved(folderPosition);
        }
    }

    /**
     * Called by the adapter to hide videos. The selection is stored in selectedVideos for
     * HideVideosTask, and mediaUris is built in the same order as in onDeleteRequested. On API 30
     * and above the write-access dialog starts under hideRequestCode, and the copy-then-delete
     * work starts only when it returns RESULT_OK.
     */
    @Override
    public void onFilesHidden(List<VideoItem> selectedVideos, File targetDirectory) {
        this.selectedVideos = selectedVideos;

        // Prepare the list to receive user's permission for deletion in scoped storage.
        mediaUris = new ArrayList<>();
        for (int i = 0; i < selectedVideos.size(); i++) {
            String videoPath = selectedVideos.get(i).getDATA();
            File file = new File(videoPath);
            Uri uri = getMediaUri(file);
            mediaUris.add(uri);
        }

        // Show dialog to grant permission for deleting selected video files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent intent = MediaStore.createWriteRequest(getContentResolver(), mediaUris);
            try {
                startIntentSenderForResult(intent.getIntentSender(), hideRequestCode, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles RESULT_OK only, so a cancelled or refused dialog leaves the files in place. For a
     * delete grant, each non-null URI in mediaUris is deleted through the ContentResolver and the
     * returned row count is logged, for example 1 when the row went away and 0 when nothing
     * matched; a null entry only shows a short toast. For a hide grant, HideVideosTask starts and
     * uses what onFilesHidden stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == deleteRequestCode) {
                for (Uri uri : mediaUris) {
                    if (uri != null) {
                        int result = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            result = getContentResolver().delete(uri, null);
                        }
                        Log.e("TEST", "Delete Result = " + result);
                    } else {
                        Toast.makeText(getApplicationContext(), "null", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == hideRequestCode) {
                // execute runs doInBackground off the main thread and onPreExecute and
                // onPostExecute on it, so the progress dialog is up before copying begins.
                new HideVideosTask().execute();
            }
        }
    }

    /**
     * Back first closes an open drawer. Otherwise it follows the same exit rule as the drawer's
     * exit item: with the EXIT placement enabled (default true) it shows the ad helper's exit
     * dialog or ExitActivity, depending on EXIT_ACTIVITY, and with EXIT disabled finishAffinity
     * closes this activity and those below it with the same affinity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.EXIT, true)) {
                if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.EXIT_ACTIVITY, true)) {
                    AdsManager.adsHelper.showExitDialog(this);
                } else {
                    startActivity(new Intent(VideoFolderMainActivity.this, ExitActivity.class));
                }
            } else {
                finishAffinity();
            }
        }
    }

    /**
     * Sets up the native ad slot, toolbars, drawer, navigation handlers, list and pull-to-refresh,
     * and creates the private folder. The folder list is not loaded here; onResume does that
     * through reloadAndSort each time the screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);

        // The NATIVE_HOME placement defaults to false, so with no stored setting the ad container
        // is hidden.
        if (AdsManager.AdConfig.isEnabled(this, AdsManager.AdPlacement.NATIVE_HOME, false)) {
            AdsManager.showNativeAd(this, false);
        } else {
            findViewById(R.id.container_native_item).setVisibility(View.GONE);
        }

        toolbarPrimary = findViewById(R.id.toolbar);
        toolbarSecondary = findViewById(R.id.toolbar1);
        navigationView = findViewById(R.id.nav_view);
        toolbarPrimary.setTitle("");
        toolbarSecondary.setTitle("");

        headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);

        toolbarPrimary.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_toolbar));

        // API 30 and above uses the second toolbar and no drawer padding; older versions use the
        // first toolbar with top and bottom padding on the drawer. Both branches find drawerLayout
        // here, before the toggle and the navigation listener use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            toolbarSecondary.setVisibility(View.VISIBLE);
            toolbarPrimary.setVisibility(View.GONE);
            setSupportActionBar(toolbarSecondary);

            navigationView.setPadding(0, 0, 0, 0);


            drawerLayout = findViewById(R.id.drawer_layout);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbarSecondary, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            // syncState brings the toggle's icon in line with the drawer's current open or closed
            // state.
            toggle.syncState();

        } else {

            navigationView.setPadding(0, 40, 0, 30);


            toolbarSecondary.setVisibility(View.GONE);
            toolbarPrimary.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbarPrimary);


            drawerLayout = findViewById(R.id.drawer_layout);


            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbarPrimary, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }


        topLayout = findViewById(R.id.topRelativeLay);

        topLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));


        preferences = AppPreferences2.getInstance(getApplicationContext());
        // Handle navigation drawer item selection.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Home, private videos, settings and theme run their action from the
                // interstitial's callback; privacy, more apps, share and rate skip the ad. All of
                // them post with delayMillis, while the drawer close below starts at once, so the
                // new screen or dialog comes after the close has begun.
                switch (menuItem.getItemId()) {

                    case R.id.nav_home:
                        // Home here means leaving this screen: navigateHome finishes the activity
                        // after the delay.
                        AdsManager.showInterstitial(VideoFolderMainActivity.this, () -> {
                            navigateHome();
                        });
                        break;

                    case R.id.nav_private_vdo:
                        AdsManager.showInterstitial(VideoFolderMainActivity.this, () -> {
                            openPrivateFolderDelayed();
                        });
                        break;

                    case R.id.nav_setting:
                        AdsManager.showInterstitial(VideoFolderMainActivity.this, () -> {
                            openSettingsDelayed();
                        });
                        break;

                    case R.id.drawer_theme:
                        AdsManager.showInterstitial(VideoFolderMainActivity.this, () -> {
                            openThemeDelayed();
                        });
                        break;

                    case R.id.drawer_privacy:
                        new Handler().postDelayed(() -> showPrivacyAd(), delayMillis);

                        break;

                    case R.id.nav_more:
                        new Handler().postDelayed(() -> openMoreDialog(), delayMillis);

                        break;

                    case R.id.nav_share:
                        new Handler().postDelayed(() -> shareAppAction(), delayMillis);

                        break;

                    case R.id.drawer_rate:
                        new Handler().postDelayed(() -> showRate(), delayMillis);

                        break;

                    // The same exit rule as onBackPressed, with no delay.
                    case R.id.exit_app:
                        if (AdsManager.AdConfig.isEnabled(VideoFolderMainActivity.this, AdsManager.AdPlacement.EXIT, true)) {
                            if (AdsManager.AdConfig.isEnabled(VideoFolderMainActivity.this, AdsManager.AdPlacement.EXIT_ACTIVITY, true)) {
                                AdsManager.adsHelper.showExitDialog(VideoFolderMainActivity.this);
                            } else {
                                startActivity(new Intent(VideoFolderMainActivity.this, ExitActivity.class));
                            }
                        } else {
                            finishAffinity();
                        }
                        break;
                }
                // Runs for every item, exit included.
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }

            private void finishActivity() {
                VideoFolderMainActivity.this.finish();
            }

            private void navigateHome() {
                new Handler().postDelayed(() -> finishActivity(), delayMillis);
            }

            private void showPrivacyAd() {
                AdsManager.adsHelper.openPrivacyPolicy(VideoFolderMainActivity.this);
            }

            private void openMoreDialog() {
                AdsManager.adsHelper.openMoreApps(VideoFolderMainActivity.this);
            }

            // Same PIN check as openLockScreen, but without clearing the playback session and
            // without the "screen" extra.
            private void openPrivateFolder() {
                String pinOrDefault = PinPrefs.getPrefOrDefault(VideoFolderMainActivity.this, "oneTime", "0");
                if (pinOrDefault.equals("0")) {
                    // chưa đặt PIN lần đầu
                    VideoFolderMainActivity.this.startActivity(new Intent(VideoFolderMainActivity.this, SetLockPinPasswordActivity.class));
                } else {
                    // đã có PIN -> vào màn khóa
                    VideoFolderMainActivity.this.startActivity(new Intent(VideoFolderMainActivity.this, PinLockScreenPasswordActivity.class));
                }
            }

            private void openPrivateFolderDelayed() {
                new Handler().postDelayed(() -> openPrivateFolder(), delayMillis);
            }

            private void openSettings() {
                Intent intent = new Intent(VideoFolderMainActivity.this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }

            private void openSettingsDelayed() {
                new Handler().postDelayed(() -> openSettings(), delayMillis);
            }

            private void openTheme() {
                Intent intent = new Intent(VideoFolderMainActivity.this, GradientActivity.class);
                // The theme screen is opened with the extra "val" set to 1.
                intent.putExtra("val", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }

            private void openThemeDelayed() {
                new Handler().postDelayed(() -> openTheme(), delayMillis);
            }

            private void showRate() {
                showRateDialog();
            }

            private void shareAppAction() {
                shareApp(VideoFolderMainActivity.this);
            }
        });

        topLayout = findViewById(R.id.topRelativeLay);
        refreshLayout = findViewById(R.id.swipe);

        recyclerView = findViewById(R.id.recycle);
        // Vertical list in normal, non-reversed order.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light)
        );

        // A pull on the list runs the same reload and sort used by the menu and by onResume.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadAndSort();
            }
        });

        // getExternalFilesDir gives the app's own external directory for the given name; the path
        // is turned into a string and the folder is created with mkdirs if missing. HideVideosTask
        // copies hidden videos into this same folder. Any exception is only printed.
        try {
            File folder = new File(getExternalFilesDir(getResources().
                    getString(R.string.private_folder_name)) + "");
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_menu, menu);
        return true;
    }

    /**
     * Handles three menu items: hide videos opens the PIN screens after an interstitial, sort
     * opens a dialog, refresh reloads; anything else goes to the superclass.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.hide_videos:
                AdsManager.showInterstitial(VideoFolderMainActivity.this, () -> openLockScreen());
                return true;

            case R.id.sort:
                // The dialog fills the screen and is anchored top-right. Choosing a mode or
                // changing the order saves it and reloads right away, and the dialog stays open
                // until dismissed.
                final Dialog dialog = new Dialog(this);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.TOP | Gravity.RIGHT);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.setTitle(null);
                dialog.setContentView(R.layout.sortdialog);
                dialog.setCancelable(true);
                final CheckBox ascending = dialog.findViewById(R.id.ascending_sort_order);
                final RadioButton nameSortMode = dialog.findViewById(R.id.name_sort_mode);
                final RadioButton dateSortMode = dialog.findViewById(R.id.date_taken_sort_mode);
                final RadioButton sizeSortMode = dialog.findViewById(R.id.size_sort_mode);
                final RadioButton numericSortMode = dialog.findViewById(R.id.numeric_sort_mode);
                // Stored modes are 0 name, 1 date, 2 size and 3 video count; a stored value
                // outside 0 to 3 leaves every option unchecked.
                if (this.preferences.getSortMode() == 0) {
                    nameSortMode.setChecked(true);
                    dateSortMode.setChecked(false);
                    sizeSortMode.setChecked(false);
                    numericSortMode.setChecked(false);
                } else if (this.preferences.getSortMode() != 1) {
                    if (this.preferences.getSortMode() == 2) {
                        nameSortMode.setChecked(false);
                        dateSortMode.setChecked(false);
                        sizeSortMode.setChecked(true);
                        numericSortMode.setChecked(false);
                    } else if (this.preferences.getSortMode() == 3) {
                        nameSortMode.setChecked(false);
                        dateSortMode.setChecked(false);
                        sizeSortMode.setChecked(false);
                        numericSortMode.setChecked(true);
                    }
                } else {
                    nameSortMode.setChecked(false);
                    dateSortMode.setChecked(true);
                    sizeSortMode.setChecked(false);
                    numericSortMode.setChecked(false);
                }
                ascending.setChecked(this.preferences.isAscending());

                // Each listener sets all four buttons itself so exactly one stays checked, then
                // saves its mode and reloads.
                dateSortMode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoFolderMainActivity.this.preferences.setSortMode(1);
                        nameSortMode.setChecked(false);
                        dateSortMode.setChecked(true);
                        sizeSortMode.setChecked(false);
                        numericSortMode.setChecked(false);
                        VideoFolderMainActivity.this.reloadAndSort();
                    }
                });
                sizeSortMode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoFolderMainActivity.this.preferences.setSortMode(2);
                        nameSortMode.setChecked(false);
                        dateSortMode.setChecked(false);
                        sizeSortMode.setChecked(true);
                        numericSortMode.setChecked(false);
                        VideoFolderMainActivity.this.reloadAndSort();
                    }
                });
                numericSortMode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoFolderMainActivity.this.preferences.setSortMode(3);
                        nameSortMode.setChecked(false);
                        dateSortMode.setChecked(false);
                        sizeSortMode.setChecked(false);
                        numericSortMode.setChecked(true);
                        VideoFolderMainActivity.this.reloadAndSort();
                    }
                });
                nameSortMode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideoFolderMainActivity.this.preferences.setSortMode(0);
                        nameSortMode.setChecked(true);
                        dateSortMode.setChecked(false);
                        sizeSortMode.setChecked(false);
                        numericSortMode.setChecked(false);
                        VideoFolderMainActivity.this.reloadAndSort();
                    }
                });
                ((CheckBox) dialog.findViewById(R.id.ascending_sort_order)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Writes the ascending flag to preferences and reloads; the setChecked call
                    // repeats the state the box already has.
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ascending.setChecked(true);
                            VideoFolderMainActivity.this.preferences.setAscending(true);
                        } else {
                            ascending.setChecked(false);
                            VideoFolderMainActivity.this.preferences.setAscending(false);
                        }
                        VideoFolderMainActivity.this.reloadAndSort();
                    }
                });
                dialog.show();
                return true;
            case R.id.nav_refresh:
                reloadAndSort();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Re-reads the theme, applies it and reloads the folder list, then rebuilds the last-played
     * bar from the JSON list saved in AppPreferences2. An empty string hides the bar; otherwise
     * Gson parses it into VideoItem objects and showLastPlayed picks the entry to show. An
     * exception from parsing is printed and leaves the bar's visibility as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        themeIndex = getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("pos", 1);
        applyHeaderTheme();
        reloadAndSort();
        try {
            String playlistAsString = AppPreferences2.getInstance(getApplicationContext()).getLastPlayed();
            if (!playlistAsString.equalsIgnoreCase("")) {
                Gson gson = new Gson();
                List<VideoItem> lastPlayedVideos = gson.fromJson(playlistAsString, new TypeToken<ArrayList<VideoItem>>() {
                }.getType());
                topLayout.setVisibility(View.VISIBLE);
                showLastPlayed(lastPlayedVideos);
            } else {
                topLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the videos stored by onFilesHidden into the private folder and then deletes their
     * MediaStore rows, with a progress dialog from onPreExecute until onPostExecute. It relies on
     * selectedVideos and mediaUris being set together by the same onFilesHidden call.
     */
    class HideVideosTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        HideVideosTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Every file is copied into the private folder first, and only then are the originals
            // deleted through mediaUris. Reversing the two loops would delete the sources before
            // they are copied. A failed copy is logged, its original is kept, and the loop moves
            // on to the next video.
            for (VideoItem video : selectedVideos) {
                try {
                    File file = new File(video.getDATA());
                    File folder = new File(getExternalFilesDir(getResources().
                            getString(R.string.private_folder_name)) + "");
                    copyFile(file, folder);
                } catch (IOException e) {
                    e.printStackTrace();
                    // indexOf finds the first element equal to video, so this clears the URI at
                    // that element's index, the position where onFilesHidden stored it.
                    mediaUris.set(selectedVideos.indexOf(video), null);
                }
            }

            for (Uri uri : mediaUris) {
                // Deleting through the resolver depends on the write grant from
                // createWriteRequest, which is only requested on API 30 and above. A null entry
                // (no MediaStore row, or a failed copy) is not deleted.
                if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    getContentResolver().delete(uri, null);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Dismisses only a dialog that is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The copied and deleted videos leave MediaStore only now, so the list is reloaded here.
            reloadAndSort();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(VideoFolderMainActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Hiding videos...");
            // Not cancelable, so back cannot dismiss the dialog while files are being copied.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Finds a video's MediaStore row by matching the DATA column to the file's absolute path and
     * builds a content URI from the first match's _ID. For example, an _ID of 42 gives the
     * external video collection URI with "/42" appended. Returns null when the query gives no
     * cursor or no row; the cursor is closed on both paths.
     */
    public Uri getMediaUri(File file) {
        String path = file.getAbsolutePath();
        String[] projection = new String[]{MediaStore.Video.Media._ID};
        Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Video.Media.DATA + "=? ";
        String[] selectionArgs = new String[]{path};
        Cursor cursor = getContentResolver().query(queryUri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int position = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int id = cursor.getInt(position);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Fills the last-played bar for a saved queue. The index starts at the stored last-played
     * position; when that file is gone, the first queued file still on disk is shown, and when
     * none is left the index stays unchanged and the bar is hidden. Example: a queue of 3 whose
     * stored position 1 is missing while item 0 exists shows item 0 with "3 video(s) in queue".
     * Tapping the bar plays the queue from that index after an interstitial.
     */
    public void showLastPlayed(final List<VideoItem> videos) {
        int playlistPosition = AppPreferences2.getInstance(getApplicationContext()).getLastPlayedPosition();
        ImageView thumb = (ImageView) findViewById(R.id.thumb);
        ImageView play = (ImageView) findViewById(R.id.imgPlayView);
        TextView name = (TextView) findViewById(R.id.name);
        TextView duration = (TextView) findViewById(R.id.duration);
        TextView date = (TextView) findViewById(R.id.date);
        TextView size = (TextView) findViewById(R.id.size);
        name.setTextColor(getResources().getColor(R.color.white));
        date.setTextColor(getResources().getColor(R.color.white));
        int position = playlistPosition;
        if (!new File(videos.get(position).getDATA()).exists()) {
            // Fall back to the first queued video that still exists on disk.
            for (int i = 0; i < videos.size(); i++) {
                if (new File(videos.get(i).getDATA()).exists()) {
                    position = i;
                    break;
                }
            }
            // position can only still equal playlistPosition when no queued file was found, since
            // the stored one is already known to be missing.
            if (playlistPosition == position) {
                topLayout.setVisibility(View.GONE);
            } else {
                name.setText(videos.get(position).getDISPLAY_NAME());
                duration.setText(videos.get(position).getDURATION());
                Glide.with(getApplicationContext()).load(videos.get(position).getDATA()).into(thumb);
                date.setText(videos.size() + " video(s) in queue");
                size.setText("last played");
            }
        } else {
            name.setText(videos.get(position).getDISPLAY_NAME());
            duration.setText(videos.get(position).getDURATION());
            Glide.with(getApplicationContext()).load(videos.get(position).getDATA()).into(thumb);
            date.setText(videos.size() + " video(s) in queue");
            size.setText("last played");
        }
        // The click listener needs a final copy of the chosen index.
        final int finalPosition = position;
        topLayout.setOnClickListener(new View.OnClickListener() {
            // Hands VideoPlayerActivity the whole queue as a Serializable extra, the start index
            // and that entry's path.
            private void playFrom(List<VideoItem> videos, int finalPosition) {
                Intent video_player = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                video_player.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                video_player.putExtra("list", (Serializable) videos);
                video_player.putExtra("position", finalPosition);
                video_player.putExtra("videoPathFromList", videos.get(finalPosition).getDATA());
                startActivity(video_player);
            }

            @Override
            public void onClick(View view) {
                AdsManager.showInterstitial(VideoFolderMainActivity.this, () -> playFrom(videos, finalPosition));
            }
        });
    }

    /**
     * Builds the folder list synchronously through FolderListLoader and puts it into a new
     * FolderListAdapter with this activity as its listener. The refresh spinner is switched on and
     * off within this one call. Callers that need the stored order use reloadAndSort, which sorts
     * afterwards.
     */
    public void loadFolders() {
        recyclerView.removeAllViews();
        folders = null;
        int sortMode = preferences.getSortMode();
        boolean isAscending = preferences.isAscending();
        refreshLayout.setRefreshing(true);
        folders = new FolderListLoader(this).getFolderList();
        recyclerView.removeAllViews();
        // Create and apply adapter on recycler view.
        folderAdapter = new FolderListAdapter(this, folders, this);
        recyclerView.setAdapter(folderAdapter);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only the rename action is handled: the list is cleared, the spinner shown, and 500 ms later
     * on the main looper the list is reloaded and sorted. Other actions are ignored here.
     */
    @Override
    public void onFolderAction(int folderPosition, int action) {
        if (action == R.id.renamef) {
            folders.clear();

            refreshLayout.setRefreshing(true);

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    reloadAndSort();
                }
            }, 500);
        }
    }

    /**
     * Copies one file's bytes with FileChannel.transferTo into a free name inside the given
     * directory. The finally block closes both channels also when the copy throws, and an
     * IOException reaches the caller, where HideVideosTask counts it as a failed copy.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        // destFile is passed in as the target directory and becomes the file inside it that keeps
        // the source's name. While a file with that name already exists there, a "_1" suffix is
        // added before the extension.
        destFile = FolderListAdapter.freeFile(destFile, sourceFile.getName());

        FileChannel source = null;
        FileChannel destination = null;
        try {
            destination = new FileOutputStream(destFile).getChannel();
            source = new FileInputStream(sourceFile).getChannel();
            // One transfer may copy fewer bytes than asked, so it is repeated until all
            // source.size() bytes are copied.
            long copied = 0, size = source.size();
            // Example: for a 100-byte file, a first call that returns 60 sets copied to 60, and
            // the next call asks for the remaining 40 from offset 60.
            while (copied < size) {
                copied += source.transferTo(copied, size - copied, destination);
            }
            source.close();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Shows the rate dialog with a transparent style. "Later" only closes it; "submit" closes it
     * and opens the store app through a market: URI, falling back to the store's web page when
     * that start fails, for instance when no app handles the market scheme.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.traparentdialog);
        View dialogView = LayoutInflater.from(VideoFolderMainActivity.this).inflate(R.layout.item_rate, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView txt_later = (TextView) dialogView.findViewById(R.id.later);
        TextView txt_rate = (TextView) dialogView.findViewById(R.id.submit);
        txt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        txt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reloads through loadFolders, drops entries whose item type is "BANNER" in any case, sorts by
     * the stored mode and direction, and then calls refreshItems on the adapter loadFolders just
     * built. Sort keys: mode 0 folder name, 1 date, 2 folder size, 3 video count; any other mode
     * keeps the loader's order.
     */
    public void reloadAndSort() {
        loadFolders();

        // An Iterator is used so entries can be removed while walking the list without a
        // ConcurrentModificationException.
        for (Iterator<FolderItem2> iterator = folders.iterator(); iterator.hasNext(); ) {
            FolderItem2 folderItem = iterator.next();
            if (folderItem.getItemType().equalsIgnoreCase("BANNER")) {
                iterator.remove();
            }
        }

        int sortMode = preferences.getSortMode();
        boolean isAscending = preferences.isAscending();
        if (sortMode == 0) {
            // Names are compared in lower case so letter case does not decide the order:
            // ascending, "apps" comes before "Camera", whereas a plain compareTo would put
            // "Camera" first because 'C' sorts before 'a'.
            Collections.sort(folders, isAscending ? new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    return folder1.getBucket().toLowerCase().compareTo(folder2.getBucket().toLowerCase());
                }
            } : new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    return folder2.getBucket().toLowerCase().compareTo(folder1.getBucket().toLowerCase());
                }
            });
        } else if (sortMode == 1) {
            // Descending comparators swap the two arguments instead of negating the result.
            Collections.sort(folders, isAscending ? new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    return folder1.getDate().compareTo(folder2.getDate());
                }
            } : new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    return folder2.getDate().compareTo(folder1.getDate());
                }
            });
        } else if (sortMode == 2) {
            Collections.sort(folders, isAscending ? new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    // Sizes are boxed to Long and compared with compareTo, so the result does not
                    // depend on subtracting two large sizes.
                    return ((Long) folder1.getFolderSize()).compareTo(((Long) folder2.getFolderSize()));
                }
            } : new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    return ((Long) folder2.getFolderSize()).compareTo(((Long) folder1.getFolderSize()));
                }
            });
        } else if (sortMode == 3) {
            // Collections.sort is stable, so folders with equal counts, or any equal key, keep the
            // order the loader gave them.
            Collections.sort(folders, isAscending ? new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    return Integer.valueOf(folder1.getCount()).compareTo(Integer.valueOf(folder2.getCount()));
                }
            } : new Comparator<FolderItem2>() {
                @Override
                public int compare(FolderItem2 folder1, FolderItem2 folder2) {
                    return Integer.valueOf(folder2.getCount()).compareTo(Integer.valueOf(folder1.getCount()));
                }
            });
        }


        // Update data indicator of the adapter, notify that data set has changed.
        folderAdapter.refreshItems();
    }
}

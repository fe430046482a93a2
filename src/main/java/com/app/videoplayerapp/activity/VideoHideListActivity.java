/*
 * Lists the video files kept in the app's private external folder, sorts them by a stored mode and
 * direction, and shows them in a RecyclerView as one column or a two-column grid. onCreate sets up
 * ads, the toolbar and the screen width, then calls loadVideos. loadVideos rebuilds the videos
 * list from the folder on every call and ends by recreating the adapter through setupRecyclerView.
 * The options menu and the sort dialog write sort mode, direction and layout to AppPreferences2
 * and then reload or rebuild, so each reload reads those stored settings. Search text goes to the
 * adapter's filter, and leaving the screen runs the ad step before finishing.
 */
package com.app.videoplayerapp.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.folder.adapter.VideoHideAdapter;
import app.folder.model.HiddenVideo;
import app.folder.model.VideoItem;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AppPreferences2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Passes itself to each VideoHideAdapter it builds as the VideoActionListener, so the adapter can
 * report item actions back to this activity.
 */
public class VideoHideListActivity extends BackgroundThemeActivity implements VideoHideAdapter.VideoActionListener {
    /**
     * Replaced with a new list on each loadVideos call; onCreate makes the first call, so the list
     * exists before onResume reads its size.
     */
    private List<VideoItem> videos;
    /**
     * Recreated by every setupRecyclerView call, so search filtering and action mode go to
     * whichever adapter is currently attached.
     */
    private VideoHideAdapter adapter;
    private RecyclerView recyclerView;
    public RelativeLayout hideScreenLayout;
    private RelativeLayout adsLayout;
    private AppPreferences2 settings;
    private SearchView searchView;
    /**
     * Dialog radio buttons are kept as fields so each button's click listener can uncheck the
     * other three.
     */
    private RadioButton nameSortButton;
    private RadioButton dateSortButton;
    private RadioButton sizeSortButton;
    private RadioButton numericSortButton;
    SwipeRefreshLayout refreshLayout;
    /**
     * Real display width in pixels, including any area system bars may cover, handed to each new
     * adapter.
     */
    private int screenWidth;
    TextView emptyText;
    ImageView emptyImage;
    public LinearLayout infoLayout;


    private void closeActivity() {
        this.finish();
    }


    private void setupRecyclerView(Boolean isGridView) {
        recyclerView = findViewById(R.id.recv);
        recyclerView.setHasFixedSize(true);
        // Shows the empty-state layout and hides the ad layout when no files were found, and the
        // reverse otherwise; this runs on every rebuild, so it tracks the latest load.
        if (videos.size() > 0) {
            infoLayout.setVisibility( View.GONE);
            adsLayout.setVisibility(View.VISIBLE);

        } else {
            infoLayout.setVisibility(View.VISIBLE);
            adsLayout.setVisibility(View.GONE);
        }
        RecyclerView.LayoutManager manager;
        // A true flag gives a single-column LinearLayoutManager and an adapter built with true;
        // false gives a two-column grid and an adapter built with false.
        if (isGridView) {
            manager = new LinearLayoutManager(this);
            adapter = new VideoHideAdapter(this, videos, this, screenWidth,true);
        } else {
            GridLayoutManager gridManager = new GridLayoutManager(this, 2);
            manager = gridManager;
            adapter = new VideoHideAdapter(this, videos, this, screenWidth,false);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    // Items whose view type is 1 take both columns and so fill a whole row; every
                    // other item takes one column, putting two per row.
                    if (VideoHideListActivity.this.adapter.getItemViewType(position) != 1) {
                        return 1;
                    }
                    return 2;
                }
            });
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }



    @Override
    public boolean onSupportNavigateUp() {
        showAdThenFinish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // closeActivity is passed as the callback, so the activity finishes only when AdsManager
        // runs it after its ad step.
        AdsManager.showAdThen(VideoHideListActivity.this, this::closeActivity);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist_hide);
        hideScreenLayout = findViewById(R.id.hideScreenLayout);

        adsLayout = findViewById(R.id.adslayout);
        // The native ad is shown only when the HIDE_LIST placement is enabled; otherwise its
        // container is hidden so no empty slot remains.
        if (AdsManager.adConfig.isAdEnabled(VideoHideListActivity.this, AdsManager.AdPlacement.HIDE_LIST, false)) {

            AdsManager.showNativeAd(VideoHideListActivity.this, false);
        } else {


            findViewById(R.id.container_native_item).setVisibility(View.GONE);
        }
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics measures the full display, so the width includes space that system bars
        // may cover.
        display.getRealMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        Toolbar toolbar = findViewById(R.id.toolbar2);
        infoLayout = findViewById(R.id.info_ll);
        emptyImage = findViewById(R.id.simg);
        emptyText = findViewById(R.id.stxt);
        emptyImage.setImageResource(R.drawable.wallet);
        emptyText.setText("Move videos from All videos section in \nprivate" + "\n\n\n");

        toolbar.setTitle("");
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_toolbar));
        setSupportActionBar(toolbar);
        this.settings = AppPreferences2.getInstance(getApplicationContext());
        refreshLayout = findViewById(R.id.swipeToRefresh);

        // Pull-to-refresh is turned off; the spinner only appears when the menu refresh drives it.
        refreshLayout.setEnabled(false);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must run after settings, infoLayout and adsLayout are assigned, because loadVideos reads
        // the sort settings and setupRecyclerView toggles those layouts.
        loadVideos();
    }

    public void loadVideos() {
        // The stored hidden-video JSON is parsed only to log each entry's old path and name; the
        // list shown on screen comes from the folder below.
        String jsonVideoData = AppPreferences2.getInstance(getApplicationContext()).getHiddenVideosJson();
        // An empty stored string skips the parsing and logging entirely.
        if (!jsonVideoData.equalsIgnoreCase("")) {
            Type listType = new TypeToken<ArrayList<HiddenVideo>>() {
            }.getType();
            ArrayList<HiddenVideo> historyHiddenVideos = new Gson().fromJson(jsonVideoData, listType);
            for (int i = 0; i < historyHiddenVideos.size(); i++) {
                Log.e("Name : "+ historyHiddenVideos.get(i).getOldPath() , " path : "+ historyHiddenVideos.get(i).getName());
            }
        }
        try {

            // getExternalFilesDir gives an app-specific directory named by the private_folder_name
            // string, and appending the empty string turns that result into a path string.
            File directory = new File(VideoHideListActivity.this.getExternalFilesDir(getResources().getString(R.string.private_folder_name)) + "");
            if (!directory.exists())
                directory.mkdirs();
            // Assigned before listing so that if listing or sorting throws, the catch still leaves
            // a list, empty or partly filled, for setupRecyclerView.
            videos = new ArrayList<>();
            if (directory.isDirectory()) {

                File[] listFile = directory.listFiles();

                // Each entry that listFiles returns becomes an item holding its absolute path and
                // file name; entries are not filtered by type.
                for (int i = 0; i < listFile.length; i++) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setDATA(listFile[i].getAbsolutePath());
                    videoItem.setDISPLAY_NAME(listFile[i].getName());
                    Log.e("TAG1","loadData: "+videoItem.getDATA());

                    videos.add(videoItem);
                }

                // Ordered by the stored sort mode: 0 name (ignoring case), 1 date (the file's last
                // change), 2 size (its length), 3 numeric (the number in its name). The stored
                // ascending flag sets the direction.
                final int sortMode = settings.getSortMode();
                // Mode and direction are read once before sorting, so every comparison in this
                // sort uses the same values.
                final boolean ascending = settings.isAscending();
                Collections.sort(videos, new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem videoItem, VideoItem videoItem2) {
                        File file = new File(videoItem.getDATA()), file2 = new File(videoItem2.getDATA());
                        int result;
                        // Mode 3 example: clip12_v3.mp4 and clip7.mp4 keep only their digits,
                        // giving 123 and 7, so clip7 comes first when ascending. A name with no
                        // digits becomes "0" and sorts as zero, and BigInteger keeps long digit
                        // runs from overflowing. Any mode other than 1, 2 or 3 falls back to name
                        // order.
                        if (sortMode == 1) result = Long.compare(file.lastModified(), file2.lastModified());
                        else if (sortMode == 2) result = Long.compare(file.length(), file2.length());
                        else if (sortMode == 3) result = new BigInteger("0" + videoItem.getDISPLAY_NAME().replaceAll("\\D", ""))
                                .compareTo(new BigInteger("0" + videoItem2.getDISPLAY_NAME().replaceAll("\\D", "")));
                        else result = videoItem.getDISPLAY_NAME().compareToIgnoreCase(videoItem2.getDISPLAY_NAME());
                        // Descending order negates the comparison result, which reverses the order
                        // of every pair.
                        return ascending ? result : -result;
                    }

                });

            }
        } catch (Exception e) {
            // Failures are only printed; the next line still rebuilds the view from whatever was
            // gathered.
            e.printStackTrace();
        }
        // The stored layout flag picks the layout manager and adapter mode for the rebuilt view.
        setupRecyclerView(settings.isGridView());
    }

    /**
     * Runs after onCreate, so adapter and recyclerView already exist when the query listener first
     * fires.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_hide_list_toolbar, menu);
        MenuItem switchGrid;
        MenuItem checkedSortItem;
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.WHITE);
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setColorFilter(Color.WHITE);
        // Links the SearchView to this activity's searchable configuration, looked up through
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        // Submit and each text change both clear the recycled view pool before filtering, so views
        // bound for the earlier result are not reused; returning false leaves the SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                VideoHideListActivity.this.recyclerView.getRecycledViewPool().clear();
                VideoHideListActivity.this.adapter.getFilter().filter(query);
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                VideoHideListActivity.this.recyclerView.getRecycledViewPool().clear();
                VideoHideListActivity.this.adapter.getFilter().filter(newText);
                return false;
            }
        });
        switchGrid = menu.findItem(R.id.toggle);
        // The icon follows the stored layout flag: the grid drawable when it is true, the list
        // drawable when it is false.
        switchGrid.setIcon(this.settings.isGridView() ? R.drawable.grid: R.drawable.list);
        // Checks the menu item for the stored mode; any value outside 0 to 3 checks name sort,
        // which matches the comparator's fallback.
        switch (this.settings.getSortMode()){
            case 0:
                checkedSortItem = menu.findItem(R.id.name_sort_mode);
                break;
            case 1:
                checkedSortItem = menu.findItem(R.id.date_taken_sort_mode);
                break;
            case 2:
                checkedSortItem = menu.findItem(R.id.size_sort_mode);
                break;
            case 3:
                checkedSortItem = menu.findItem(R.id.numeric_sort_mode);
                break;
            default:
                checkedSortItem = menu.findItem(R.id.name_sort_mode);
                break;
        }
        checkedSortItem.setChecked(true);
        menu.findItem(R.id.ascending_sort_order).setChecked(this.settings.isAscending());
        return true;
    }

    /**
     * Sort-mode items store the mode, check the item and reload the list.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case that ends in break goes on to super.onOptionsItemSelected, while search and
        // sort_by return true directly.
        int id = item.getItemId();


        switch (id) {
            case R.id.ascending_sort_order:
                // The menu check and the stored direction flip together, so the two stay in step.
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.settings.setAscending(true);
                } else {
                    item.setChecked(false);
                    this.settings.setAscending(false);
                }
                // falls through: the list is reloaded after the order changes
            case R.id.nav_refresh:
                // The spinner shows while loadVideos runs on the main thread, and a handler hides
                // it 500 ms later.
                refreshLayout.setRefreshing(true);
                loadVideos();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);

                    }
                }, 500);

                break;
            case R.id.date_taken_sort_mode:
                // Sort items act only when not already checked, so choosing the current mode again
                // does not reload.
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.settings.setSortMode(1);
                    loadVideos();
                }
                break;
            case R.id.name_sort_mode:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.settings.setSortMode(0);
                    loadVideos();
                }
                break;
            case R.id.nav_select_all:


                // Action mode starts only when at least one file is listed; with an empty list
                // this item does nothing.
                if (videos.size() > 0) {
                    VideoHideListActivity.this.adapter.startActionMode();
                    break;
                }
                break;
            case R.id.numeric_sort_mode:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.settings.setSortMode(3);
                    loadVideos();
                }
                break;

            case R.id.search:
                return true;
            case R.id.size_sort_mode:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.settings.setSortMode(2);
                    loadVideos();
                }
                break;
            case R.id.sort_by:
                Dialog dailog = new Dialog(this);
                Window window = dailog.getWindow();
                // Anchors the sort dialog to the top right, and MATCH_PARENT makes its window
                // fill the screen in both directions.
                window.setGravity(Gravity.TOP | Gravity.RIGHT);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dailog.setTitle(null);
                dailog.setContentView(R.layout.sortdialog);
                dailog.setCancelable(true);
                CheckBox checkBoxDailogItem = dailog.findViewById(R.id.ascending_sort_order);
                nameSortButton = dailog.findViewById(R.id.name_sort_mode);
                dateSortButton = dailog.findViewById(R.id.date_taken_sort_mode);
                sizeSortButton = dailog.findViewById(R.id.size_sort_mode);
                numericSortButton = dailog.findViewById(R.id.numeric_sort_mode);


                // Checks the radio button for the stored mode; a mode outside 0 to 3 leaves all
                // four unchecked.
                if (this.settings.getSortMode() == 0) {

                    nameSortButton.setChecked(true);
                    dateSortButton.setChecked(false);
                    sizeSortButton.setChecked(false);
                    numericSortButton.setChecked(false);

                } else if (this.settings.getSortMode() == 1) {

                    nameSortButton.setChecked(false);
                    dateSortButton.setChecked(true);
                    sizeSortButton.setChecked(false);
                    numericSortButton.setChecked(false);

                } else if (this.settings.getSortMode() == 2) {


                    nameSortButton.setChecked(false);
                    dateSortButton.setChecked(false);
                    sizeSortButton.setChecked(true);
                    numericSortButton.setChecked(false);

                } else if (this.settings.getSortMode() == 3) {

                    nameSortButton.setChecked(false);
                    dateSortButton.setChecked(false);
                    sizeSortButton.setChecked(false);
                    numericSortButton.setChecked(true);
                }

                // The checkbox value is set before its listener is attached further down, so this
                // initial value neither saves settings nor reloads.
                checkBoxDailogItem.setChecked(this.settings.isAscending());

                // Each radio listener stores its mode and reloads at once, then checks its own
                // button and unchecks the other three by hand.
                dateSortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoHideListActivity.this.settings.setSortMode(1);
                        VideoHideListActivity.this.loadVideos();
                        nameSortButton.setChecked(false);
                        dateSortButton.setChecked(true);
                        sizeSortButton.setChecked(false);
                        numericSortButton.setChecked(false);
                    }
                });
                sizeSortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoHideListActivity.this.settings.setSortMode(2);
                        VideoHideListActivity.this.loadVideos();
                        nameSortButton.setChecked(false);
                        dateSortButton.setChecked(false);
                        sizeSortButton.setChecked(true);
                        numericSortButton.setChecked(false);
                    }
                });
                numericSortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoHideListActivity.this.settings.setSortMode(3);
                        VideoHideListActivity.this.loadVideos();
                        nameSortButton.setChecked(false);
                        dateSortButton.setChecked(false);
                        sizeSortButton.setChecked(false);
                        numericSortButton.setChecked(true);
                    }
                });
                nameSortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoHideListActivity.this.settings.setSortMode(0);
                        VideoHideListActivity.this.loadVideos();
                        nameSortButton.setChecked(true);
                        dateSortButton.setChecked(false);
                        sizeSortButton.setChecked(false);
                        numericSortButton.setChecked(false);
                    }
                });
                checkBoxDailogItem = dailog.findViewById(R.id.ascending_sort_order);

                // Each change writes the new direction and reloads, so the list updates while the
                // dialog stays open.
                checkBoxDailogItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        VideoHideListActivity.this.settings.setAscending(b);
                        VideoHideListActivity.this.loadVideos();
                    }
                });
                dailog.show();

                // Returns before super.onOptionsItemSelected, unlike the cases that break.
                return true;
            case R.id.toggle:
                Boolean isGridView;

                // Inverts the stored flag, rebuilds the RecyclerView with the new value and sets
                // the matching icon, then saves the flag so onCreateOptionsMenu and later loads
                // use it.
                if (!this.settings.isGridView()) {
                    isGridView = true;
                    setupRecyclerView(isGridView);
                    item.setIcon(R.drawable.grid);

                } else {
                    isGridView = false;
                    setupRecyclerView(isGridView);
                    item.setIcon(R.drawable.list);


                }
                this.settings.setGridView(isGridView);
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    protected void onResume() {
        super.onResume();
        // Repeats the empty-state check on each return to the screen; the ad layout keeps the
        // visibility setupRecyclerView last gave it.
        if (videos.size() > 0) {
            infoLayout.setVisibility(View.GONE);

        } else {
            infoLayout.setVisibility(View.VISIBLE);
        }
    }
}

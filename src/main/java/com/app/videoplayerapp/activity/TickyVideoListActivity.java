/*
 * Keeps three saved lists of titled video links, shown under the Facebook, Instagram and Twitter
 * tabs, which are stored in three tables through SocialDao. A single SelectableListAdapter is
 * shared by all three RecyclerViews and is re-filled with the chosen tab's list each time a tab is
 * shown. New entries come from a dialog opened after an interstitial. Its spinner position picks
 * the table, and the link must contain a site substring before it is inserted. After every insert
 * or delete the matching list field is reloaded from the DAO before the adapter is refreshed, so
 * the fields always mirror the tables.
 */
package com.app.videoplayerapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.adapter.SelectableListAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.app.videoplayerapp.database.AudioRecord;
import com.app.videoplayerapp.database.DBUtils;
import com.app.videoplayerapp.database.FacebookTable;
import com.app.videoplayerapp.database.InstagramTable;
import com.app.videoplayerapp.database.SocialDao;
import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The three delete callbacks from SelectableListAdapter.SelectionListener each map to one tab:
 * deletePlaylists to Facebook, deleteVideos to Instagram and deleteAudios to Twitter.
 */
public class TickyVideoListActivity extends BackgroundThemeActivity implements SelectableListAdapter.SelectionListener {

    RecyclerView facebookList,instagramList,twitterList;
    ImageView backBtn,addVideoBtn,closeDialogBtn;
    LinearLayout instagramTab,facebookTab,twitterTab;
    ImageView instagramSelectedIcon,facebookSelectedIcon,twitterSelectedIcon;
    LottieAnimationView emptyView;
    /**
     * One adapter serves all three lists. Its content is swapped with setPlaylists, setVideos or
     * setAudioFiles, paired with the mode numbers 1, 2 and 3.
     */
    SelectableListAdapter videoAdapter;
    SocialDao videoDao;
    private ArrayAdapter spinnerAdapter;
    EditText titleInput,linkInput;
    FacebookTable facebookEntry;
    InstagramTable instagramEntry;
    AudioRecord twitterEntry;
    /**
     * Cached copies of the three tables; these must be reloaded from videoDao after any change, or
     * the tabs show stale rows.
     */
    List<FacebookTable> facebookVideos;
    List<InstagramTable> instagramVideos;
    List<AudioRecord> twitterVideos;
    private TextView saveButton;

    Spinner listSpinner;
    /**
     * Position last picked in the dialog spinner; saveVideo reads it as 0 for Facebook, 1 for
     * Instagram and 2 for Twitter.
     */
    int selectedIndex;
    private String[] toolNames;


    /**
     * Wraps showAddDialog so it can be passed as the interstitial callback.
     */
    private void showAddDialogAfterAd() {
        showAddDialog();
    }

    private void onAddVideoClick(View view) {

        AdsManager.showInterstitial(this ,this::showAddDialogAfterAd);



    }

    /**
     * A new dialog with new views is built on each call, and the input fields are reassigned, so
     * saveVideo always reads the most recently opened dialog.
     */
    private void showAddDialog() {

        Dialog dialog = new Dialog(TickyVideoListActivity.this, R.style.TickyCustomDialog);
        dialog.setContentView(R.layout.dialog_save_ticky_list);
        dialog.setCancelable(true);

        closeDialogBtn = dialog.findViewById(R.id.ivCloseDialog);
        titleInput = dialog.findViewById(R.id.etVideoTitle);
        linkInput = dialog.findViewById(R.id.etVideoLink);
        saveButton = dialog.findViewById(R.id.btnSave);
        listSpinner=dialog.findViewById(R.id.tickyListSpinner);


        closeDialogBtn.setOnClickListener(view -> dialog.dismiss());

        // The spinner entries come from R.array.tools, and their order must match the switch in
        // saveVideo, where position 0 is Facebook, 1 Instagram and 2 Twitter.
        spinnerAdapter = new ArrayAdapter<String>(TickyVideoListActivity.this, R.layout.ticky_spinner_dropdown_items, toolNames);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.setAdapter(spinnerAdapter);

        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;

            }


            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        // The dialog is passed along so that it is dismissed only after a successful insert; a
        // rejected link keeps it open for correction.
        saveButton.setOnClickListener(view -> saveVideo(dialog , view));

        dialog.show();
    }

    private void saveVideo(Dialog dialog, View view) {


        String title = titleInput.getText().toString();
        String link = linkInput.getText().toString();

        // There is no trim, so a title of a single space counts as filled in.
        if (title.isEmpty() || link.isEmpty()) {
            Toast.makeText(TickyVideoListActivity.this, "Please Complete Field", Toast.LENGTH_SHORT).show();
        } else {

            // An index other than 0, 1 or 2 matches no case, so nothing is saved and the dialog
            // stays open.
            switch (selectedIndex) {
                case 0:
                    if(link.contains("www.facebook")||link.contains("fb.watch")){
                        // The category stored with the row is the spinner's selected text, not its
                        // index.
                        facebookEntry = new FacebookTable(listSpinner.getSelectedItem().toString(),
                                title,
                                link);
                        videoDao.insertFacebookVideo(facebookEntry);
                        // The list is reloaded before switching tabs so that the new row appears,
                        // and the user is moved to the tab that was saved into.
                        facebookVideos = videoDao.getFacebookVideos();
                        onFacebookTabClick(facebookTab);
                        Toast.makeText(TickyVideoListActivity.this, "Data Inserted Successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }else {
                        Toast.makeText(TickyVideoListActivity.this, "Invalid Url", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1:
                    if (linkInput.getText().toString().contains("www.instagram")) {
                        instagramEntry = new InstagramTable(listSpinner.getSelectedItem().toString(),
                                title,
                                link);
                        videoDao.insertInstagramVideo(instagramEntry);
                        instagramVideos = videoDao.getInstagramVideos();
                        onInstagramTabClick(instagramTab);
                        Toast.makeText(TickyVideoListActivity.this, "Data Inserted Successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(TickyVideoListActivity.this, "Invalid Url", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // The Twitter case accepts only links containing twitter.com.
                    if (linkInput.getText().toString().contains("twitter.com")) {
                        twitterEntry = new AudioRecord(listSpinner.getSelectedItem().toString(),
                                title,
                                link);
                        videoDao.insertTwitterVideo(twitterEntry);
                        twitterVideos = videoDao.getTwitterVideos();
                        onTwitterTabClick(twitterTab);
                        Toast.makeText(TickyVideoListActivity.this, "Data Inserted Successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(TickyVideoListActivity.this, "Invalid Url", Toast.LENGTH_SHORT).show();
                    }

            }

        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * An empty list shows the empty view; otherwise the shared adapter is loaded with this tab's
     * rows. In both cases the other two lists are hidden, and only this tab's marker stays
     * visible.
     */
    private void onInstagramTabClick(View view){
        if (instagramVideos.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
            videoAdapter.setVideos(instagramVideos, 2);
            videoAdapter.refresh();
            instagramList.setVisibility(View.VISIBLE);
        }

        facebookList.setVisibility(View.GONE);
        twitterList.setVisibility(View.GONE);

        facebookSelectedIcon.setVisibility(View.INVISIBLE);
        instagramSelectedIcon.setVisibility(View.VISIBLE);
        twitterSelectedIcon.setVisibility(View.INVISIBLE);
    }
    private void onFacebookTabClick(View view) {
        if (facebookVideos.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
            // Facebook rows go in through setPlaylists with mode 1, matching deletePlaylists
            // below.
            videoAdapter.setPlaylists(facebookVideos , 1);
            videoAdapter.refresh();
            facebookList.setVisibility(View.VISIBLE);
        }

        instagramList.setVisibility(View.GONE);
        twitterList.setVisibility(View.GONE);

        facebookSelectedIcon.setVisibility(View.VISIBLE);
        twitterSelectedIcon.setVisibility(View.INVISIBLE);
        instagramSelectedIcon.setVisibility(View.INVISIBLE);
    }

    private void onTwitterTabClick(View view) {
        if (twitterVideos.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
            // Twitter rows go in through setAudioFiles with mode 3, matching deleteAudios below.
            videoAdapter.setAudioFiles(twitterVideos, 3);
            videoAdapter.refresh();
            twitterList.setVisibility(View.VISIBLE);
        }

        facebookList.setVisibility(View.GONE);
        instagramList.setVisibility(View.GONE);

        instagramSelectedIcon.setVisibility(View.INVISIBLE);
        facebookSelectedIcon.setVisibility(View.INVISIBLE);
        twitterSelectedIcon.setVisibility(View.VISIBLE);

    }
    private void onBackClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void deletePlaylists(List<Integer> list) {
        videoDao.deleteFacebookVideos(list);
        facebookVideos = videoDao.getFacebookVideos();
        if (facebookVideos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            facebookList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoAdapter.setPlaylists(facebookVideos, 1);
            videoAdapter.refresh();
            facebookList.setVisibility(View.VISIBLE);


        }
    }

    @Override
    public void deleteVideos(List<Integer> list) {
        videoDao.deleteInstagramVideos(list);
        instagramVideos = videoDao.getInstagramVideos();

        if (instagramVideos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            instagramList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoAdapter.setVideos(instagramVideos, 2);
            videoAdapter.refresh();
            instagramList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteAudios(List<Integer> list) {
        videoDao.deleteTwitterVideos(list);
        twitterVideos = videoDao.getTwitterVideos();

        if (twitterVideos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            twitterList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoAdapter.setAudioFiles(twitterVideos, 3);
            videoAdapter.refresh();
            twitterList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back, including the toolbar back button, goes through the back interstitial, and
        // closeActivity is the step that actually finishes the screen.
        AdsManager.showBackInterstitial(this ,this::closeActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticky_video_list3);

        // The native ad defaults to off; when it is disabled the container is hidden.
        if (AdsManager.AdConfig.getBoolean(this, AdsManager.AdPlacement.TICKY_NATIVE_ENABLED, false)) {
            AdsManager.loadNativeAd(this, false);
        } else {
            findViewById(R.id.container_native_item).setVisibility(View.GONE);
        }

        emptyView = findViewById(R.id.tvEmptyText);
        backBtn = findViewById(R.id.ivBackBtn);
        addVideoBtn = findViewById(R.id.ivAddVideoBtn);
        instagramTab = findViewById(R.id.tvTickyInstagram);
        facebookTab  = findViewById(R.id.tvTickyFacebook);
        twitterTab = findViewById(R.id.tvTickyTwitter);
        facebookList = findViewById(R.id.rvTickyFacebookVideoList);
        instagramList = findViewById(R.id.rvTickyInstagramVideoList);
        twitterList = findViewById(R.id.rvTickyTwitterVideoList);
        instagramSelectedIcon = findViewById(R.id.ivInstaSelected);
        facebookSelectedIcon = findViewById(R.id.ivFaceSelected);
        twitterSelectedIcon = findViewById(R.id.ivTwitSelected);
        // toolNames must be loaded here, because showAddDialog builds the spinner from it.
        toolNames = getResources().getStringArray(R.array.tools);
        // The DAO comes from the DBUtils instance, and the three lists are read from it right
        // away.
        videoDao = DBUtils.getInstance(this).getSocialDao();
        facebookVideos = new ArrayList<>();
        facebookVideos = videoDao.getFacebookVideos();
        instagramVideos = new ArrayList<>();
        instagramVideos = videoDao.getInstagramVideos();
        twitterVideos = new ArrayList<>();
        twitterVideos = videoDao.getTwitterVideos();
        // The activity is passed for both constructor arguments, and the same adapter object is
        // then attached to all three RecyclerViews.
        videoAdapter = new SelectableListAdapter(this, this);
        facebookList.setLayoutManager(new LinearLayoutManager(this));
        facebookList.setAdapter(videoAdapter);
        instagramList.setLayoutManager(new LinearLayoutManager(this));
        instagramList.setAdapter(videoAdapter);
        videoAdapter.setVideos(instagramVideos, 2);
        twitterList.setLayoutManager(new LinearLayoutManager(this));
        twitterList.setAdapter(videoAdapter);

        // The Instagram tab is the one shown at start; the Facebook and Twitter lists are not
        // filled until their tab is clicked.
        if (instagramVideos.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
            videoAdapter.setVideos(instagramVideos, 2);
            videoAdapter.refresh();
            instagramList.setVisibility(View.VISIBLE);
        }



        instagramTab.setOnClickListener(view -> onInstagramTabClick(view));

        facebookTab.setOnClickListener(view -> onFacebookTabClick(view));

        twitterTab.setOnClickListener(view -> onTwitterTabClick(view));

        backBtn.setOnClickListener(view -> onBackClick(view));

        addVideoBtn.setOnClickListener(view -> onAddVideoClick(view));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws whichever list was last loaded into the shared adapter, without reloading from
        // the DAO.
        videoAdapter.refresh();
    }
}

/*
 * A screen where the user sets a PIN and then picks a security question and answer. PinView runs
 * the PIN entry in setup mode and reports back through the PinSetupListener callbacks. When setup
 * starts, the top area and toolbar are hidden and bottomLayout slides in. The confirm stage and a
 * mismatch each change the prompt text. The done button saves the chosen question, the answer and
 * a "oneTime" flag through PinPrefs, then opens VideoHideListActivity and finishes. Back, the back
 * arrow, the close icon and the menu home item all go through an ad before the screen closes.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videoplayerapp.activity.BackgroundThemeActivity;
import com.app.videoplayerapp.activity.VideoHideListActivity;
import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

public class SetLockPinPasswordActivity extends BackgroundThemeActivity implements PinSetupListener {
    /**
     * Kept as a field so the anonymous listeners can pass the activity as a Context.
     */
    Activity activity = this;
    ImageView backButton;
    Animation slideUpAnimation;
    RelativeLayout bottomLayout;
    TextView enterPinText;
    Spinner questionSpinner;
    LinearLayout topLayout;
    RelativeLayout toolbar;
    TextView[] txtView;
    PinView pinView;
    RelativeLayout dotButton;
    ImageView imgcheck;
    EditText editTextAnswer;
    /**
     * Ten view ids in keypad order, 1 to 9 and then 0; initViews fills txtView at matching
     * indices.
     */
    int[] numId = {R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9, R.id.pin0};
    Animation slideDownAnimation;
    private ImageView close;
    /**
     * Starts at 0, the first question, until the spinner reports a selection.
     */
    private int selectPos;

    private void initViews() {
        editTextAnswer = findViewById(R.id.editText);
        questionSpinner = findViewById(R.id.spinner);
        bottomLayout = findViewById(R.id.bottomLayout);
        topLayout = findViewById(R.id.topLayout);
        toolbar = findViewById(R.id.toolbar);
        imgcheck = findViewById(R.id.btnDone);
        pinView = findViewById(R.id.pinView);
        // Registers this activity for the setup callbacks, which use bottomLayout, topLayout,
        // toolbar and enterPinText.
        pinView.setModeSetup(this);
        dotButton = findViewById(R.id.relDot);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // The closed spinner uses spinner_items_black and its drop-down rows use spinner_items.
        // The items keep the SecurityQuestions order, and saveSecurityAnswer relies on that order.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_items_black, SecurityQuestions.getSecurityQuestions());
        adapter.setDropDownViewResource(R.layout.spinner_items);
        questionSpinner.setAdapter(adapter);

        enterPinText = findViewById(R.id.txtEnterPIN);

        // Sized from numId, so each txtView[i] holds the view for numId[i]; for example,
        // txtView[9] is pin0.
        this.txtView = new TextView[this.numId.length];
        for (int i = 0; i < this.numId.length; i++) {
            txtView[i] = findViewById(numId[i]);
        }
    }

    private void setupListeners() {
        dotButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SetLockPinPasswordActivity.this.handleDotClick();
            }
        });
        imgcheck.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // An empty answer only shows a toast; any other text, even spaces alone, is saved.
                if (editTextAnswer.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please write your answer", Toast.LENGTH_SHORT).show();
                } else {
                    saveSecurityAnswer();
                }
            }
        });
    }

    // The dot key enters nothing: a PIN is made of digits only.
    private void handleDotClick() {
    }

    /**
     * Passed to AdsManager.showAdAndThen as the action that runs after the ad.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * The close icon takes the same route as back, so it also goes through the ad.
     */
    private void onCloseClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onSetupStarted(String string) {
        // bottomLayout animates in, while the top area and toolbar disappear without any
        // animation.
        bottomLayout.startAnimation(slideUpAnimation);
        bottomLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onConfirmPrompt(String string) {
        // Only the prompt text changes for the second entry; the string argument is not used.
        enterPinText.setText("Confirm Your PIN");
    }

    /**
     * Nothing happens on completion; the screen moves on only when the done button saves the
     * security answer.
     */
    @Override
    public void onSetupDone(String string) {
    }

    @Override
    public void onBackPressed() {
        // Back never calls super.onBackPressed; closing is handed to AdsManager as the follow-up
        // action.
        AdsManager.showAdAndThen(this, this::closeActivity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_lock_pin_pass);
        Window window = getWindow();
        // From API 30 the system bars are drawn transparent; older versions lay the content out
        // under them instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, the transparent
            // bar colours below have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Ads load as soon as the screen is created, before any back press that would show one.
        AdsManager.loadAds(this);
        // initViews must run before setupListeners, which attaches handlers to dotButton and
        // imgcheck that initViews finds.
        initViews();
        setupListeners();
        this.backButton = findViewById(R.id.back_qa);
        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SetLockPinPasswordActivity.this.onBackPressed();
            }
        });
        close = findViewById(R.id.close);
        close.setOnClickListener(view -> {
            onCloseClicked(view);
        });
        // Records the spinner position; saveSecurityAnswer looks up the question text by this
        // position.
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                selectPos = i;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar home item is handled here, and it goes through onBackPressed and its
        // ad; other items go to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onPinMismatch() {
        // A mismatch only changes the prompt text here.
        enterPinText.setText("Mismatch, Re-enter PIN");
    }

    @SuppressLint("WrongConstant")
    public void saveSecurityAnswer() {
        // oneTime is saved as "1", which differs from the "0" that PinPrefs.getPref returns for a
        // missing key.
        PinPrefs.putPref(activity, "oneTime", "1");
        // selectPos indexes a fresh list in the spinner's order, so position 2 saves "In which
        // city were you born?".
        PinPrefs.putPref(activity, "securityQue", SecurityQuestions.getSecurityQuestions().get(selectPos));
        // The answer is stored exactly as typed, with no trimming.
        PinPrefs.putPref(activity, "securityAns", editTextAnswer.getText().toString());
        startActivity(new Intent(activity, VideoHideListActivity.class));
        // Finishing removes this screen, so going back from the list does not return to setup.
        finish();
    }
}

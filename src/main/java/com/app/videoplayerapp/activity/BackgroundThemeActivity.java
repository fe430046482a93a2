/*
 * Sets up a portrait, immersive-mode activity whose theme and window background come from saved
 * preferences. onCreate reads the theme index and the background choice, then hands the choice to
 * the static applyWindowBackground, which records it, picks a drawable and makes the system bars
 * transparent over it. That method's results are left in public static fields shared by every
 * caller. onResume rebuilds the activity when the saved theme no longer matches the one applied at
 * creation, and a back press goes through an interstitial ad before finishing.
 */
package com.app.videoplayerapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.PrefsUtil;
import com.limest.videoeditor.videoplayer.videovault.R;

public class BackgroundThemeActivity extends AppCompatActivity {

    /**
     * Indexed by the saved currentTheme value, so valid indexes run from 0 to 5; any other saved
     * value throws ArrayIndexOutOfBoundsException in onCreate.
     */
    private static int[] themes = new int[]{R.style.Theme_ThemeOne, R.style.Theme_ThemeOne, R.style.Theme_ThemeTwo, R.style.Theme_ThemeThree, R.style.Theme_ThemeFour, R.style.Theme_ThemeFive};
    /**
     * These three statics hold the last result of applyWindowBackground for every caller; the path
     * and alpha are only reloaded when the choice is 0, so otherwise they keep older values.
     */
    public static float customBackgroundAlpha;
    public static Drawable backgroundDrawable;
    public static String customBackgroundPath;
    SharedPreferences themePrefs;
    private int currentTheme = 0;
    /**
     * Static and assigned only in onCreate; applyWindowBackground writes through it, so it must be
     * set before that method runs.
     */
    private static SharedPreferences.Editor prefsEditor;

    private void finishActivity() {
        finish();
    }

    /**
     * Hands finishActivity to AdsManager as a callback instead of finishing here; onBackPressed
     * routes through this without calling super.
     */
    public void showAdThenFinish() { AdsManager.showInterstitialAd(this, this::finishActivity); }

    @Override
    public void onBackPressed() { showAdThenFinish(); }

    @SuppressLint({"ResourceType", "UseCompatLoadingForDrawables"})
    public static void applyWindowBackground(Activity activity, int backgroundChoice) {
         // Below Lollipop the whole method does nothing, including the preference write, because
         // the bar-colour calls below need that API level.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            prefsEditor.putInt("pref_background_choice", backgroundChoice);
            prefsEditor.commit();
            if (backgroundChoice == 0) {

                SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                customBackgroundPath = preferences.getString("customPath", "");
                customBackgroundAlpha = preferences.getFloat("customPathnew", 0.0f);
                // Maps the stored alpha fraction onto the 0-255 drawable range with a floor of 25:
                // 0.0 gives 25, 0.5 gives 125 and 1.0 gives 225.
                int alphaInt = (int) (customBackgroundAlpha * 200) + 25;

                // An empty path, or a file that Drawable.createFromPath cannot decode (it returns
                // null), falls back to b_start_back_1 with no alpha applied.
                if (!customBackgroundPath.equals("")) {
                    backgroundDrawable = Drawable.createFromPath(customBackgroundPath);
                    if (backgroundDrawable != null) {
                        backgroundDrawable.setAlpha(alphaInt);
                    } else {
                        backgroundDrawable = activity.getResources().getDrawable(R.drawable.b_start_back_1);
                    }
                } else {
                    backgroundDrawable = activity.getResources().getDrawable(R.drawable.b_start_back_1);
                }
            } else if (backgroundChoice == 1) {
                backgroundDrawable = activity.getResources().getDrawable(R.drawable.b_start_back_1);
            } else if (backgroundChoice == 2) {
                backgroundDrawable = activity.getResources().getDrawable(R.drawable.b_start_back_2);
            } else if (backgroundChoice == 3) {
                backgroundDrawable = activity.getResources().getDrawable(R.drawable.b_start_back_3);
            } else if (backgroundChoice == 4) {
                backgroundDrawable =  activity.getResources().getDrawable(R.drawable.b_start_back_4);
            }else if (backgroundChoice == 5) {
                backgroundDrawable = activity.getResources().getDrawable(R.drawable.b_start_back_5);
            }  else {
                backgroundDrawable = activity.getResources().getDrawable(R.drawable.b_start_back_1);
            }
            // setStatusBarColor and setNavigationBarColor only take effect with the translucent
            // flags cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so these flags come first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawable(backgroundDrawable);
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar and lays content out behind it; with IMMERSIVE_STICKY a swipe
        // shows the bars only briefly.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View decorView = getWindow().getDecorView();
        // Re-apply the immersive flags whenever the system bars come back.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The index read here is kept in currentTheme so onResume can detect a later change.
        currentTheme = PrefsUtil.getSavedInt(this, "currentTheme", 0);
        setTheme(themes[currentTheme]);
        themePrefs = getSharedPreferences("theme", MODE_PRIVATE);
        // The choice comes from the "theme" preferences file under "pos", defaulting to 1, while
        // applyWindowBackground writes it to the default preferences under a different key.
        int backgroundChoice = themePrefs.getInt("pos", 1);

        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        BackgroundThemeActivity.applyWindowBackground(this, backgroundChoice);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // recreate rebuilds the activity, and the new onCreate applies the newly saved theme.
        if (this.currentTheme != PrefsUtil.getSavedInt(this, "currentTheme", 0)) {
            recreate();
        }
    }

}

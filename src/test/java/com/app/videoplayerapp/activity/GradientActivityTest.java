/*
 * Robolectric tests of the theme picker. Opened from the folders drawer, it ticks the saved theme.
 * A tap moves the tick and the preview, and Apply stores the choice in two preference files and
 * makes the folders screen recreate with the new theme. GradientActivity.selectedTheme is static,
 * so it is reset before each test; ThemeBackgroundTest supplies saving a theme and checking a
 * screen's look.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.util.PrefsUtil;
import com.google.android.material.navigation.NavigationView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** Issue 3 job 5: the theme picker, opened from the folders screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class GradientActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Without this reset, the static would carry one test's choice into the next.
        GradientActivity.selectedTheme = 0;
    }

    private static int tileArt(int n) {
        Context app = RuntimeEnvironment.getApplication();
        // Finds the tile art rv_theme_n by name; getIdentifier gives 0 when no such drawable
        // exists.
        return app.getResources().getIdentifier("rv_theme_" + n, "drawable", app.getPackageName());
    }

    private static boolean ticked(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tick).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tapMovesTickAndPreviewAndApplyRethemesTheScreenBehind() {
        // Saved theme 2 shows as the tick at list position 1: themes 1 to 5 sit at positions 0 to
        // 4.
        ThemeBackgroundTest.save(2);
        ActivityController<VideoFolderMainActivity> folders = Robolectric.buildActivity(VideoFolderMainActivity.class).setup();
        ((NavigationView) folders.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_theme, 0);
        // Advances the main looper 300 ms so any delayed work from the drawer item has run before
        // the picker is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GradientActivity picker = Screens.next(folders.get(), GradientActivity.class);
        // Stopping the folders screen puts it behind the picker, so the later restart is a return
        // to it.
        folders.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = picker.findViewById(R.id.gradiantRecyclerView);
        ImageView preview = picker.findViewById(R.id.themechange);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(ticked(list, 1));
        // Position 3 is theme 4, so the preview shows rv_theme_4.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ticked(list, 3) && !ticked(list, 1));
        assertEquals(tileArt(4), shadowOf(preview.getDrawable()).getCreatedFromResId());

        picker.findViewById(R.id.apply).performClick();
        assertTrue(picker.isFinishing());
        // Both stores must hold 4: PrefsUtil's currentTheme and the pos key in the theme file.
        assertEquals(4, PrefsUtil.getSavedInt(app, "currentTheme", 0));
        assertEquals(4, app.getSharedPreferences("theme", 0).getInt("pos", 1));

        VideoFolderMainActivity before = folders.get();
        // Returning to the stopped folders screen must recreate it, which shows as a new activity
        // instance with theme four's style and background.
        folders.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, folders.get());
        ThemeBackgroundTest.assertLooks(folders.get(), R.style.Theme_ThemeFour, R.drawable.b_start_back_4);
    }

    /** selectedTheme started at 0, so Apply without a tap stored the custom-image theme. */
    @Test
    public void applyWithoutTapKeepsTheSavedTheme() {
        // With theme 4 saved and no tap, Apply must keep 4 even though selectedTheme was reset to
        // 0.
        ThemeBackgroundTest.save(4);
        GradientActivity picker = Screens.open(GradientActivity.class);
        picker.findViewById(R.id.apply).performClick();
        assertEquals(4, PrefsUtil.getSavedInt(app, "currentTheme", 0));
        assertEquals(4, app.getSharedPreferences("theme", 0).getInt("pos", 1));
    }

    /** Issue 25: in custom mode a saved image that is gone from the cache crashed the screen. */
    @Test
    public void customModeWithItsSavedImageGoneShowsTheDefaultBackground() {
        // Points custom mode at crop1.jpg in the cache dir, a file that is never written.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("customPath", new File(app.getCacheDir(), "crop1.jpg").getPath())
                .putFloat("customPathnew", 0.5f).commit();
        GradientActivity picker = Robolectric.buildActivity(GradientActivity.class,
                new Intent(app, GradientActivity.class).putExtra("val", 0)).setup().get();
        ImageView preview = picker.findViewById(R.id.themechange);
        // The preview falls back to the default gradient drawable.
        assertEquals(R.drawable.default_gradient_theme, shadowOf(preview.getDrawable()).getCreatedFromResId());
    }
}

/*
 * Checks that each themed screen applies the theme index stored in preferences, both when it first
 * opens and after the index changes while the screen is stopped. save writes the index to both
 * stores, and it must run before a screen is built. assertLooks then compares the screen's theme
 * resource and the resource its window background was loaded from.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.app.videoplayerapp.util.PrefsUtil;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 3 job 4: BackgroundThemeActivity screens take the saved theme and background. */
@RunWith(RobolectricTestRunner.class)
public class ThemeBackgroundTest {

    static void save(int theme) {
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.saveInt(app, "currentTheme", theme);
        // The same index also goes under "pos" in the "theme" preferences; commit writes
        // synchronously, so the value is on disk before any screen reads it.
        app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putInt("pos", theme).commit();
    }

    static void assertLooks(Activity screen, int style, int background) {
        assertEquals(style, (int) shadowOf(screen).callGetThemeResId());
        // Compares the drawable resource id the decor background was created from, not its pixels.
        assertEquals(background, shadowOf(screen.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }

    @Test
    public void screensTakeTheSavedThemeAndRecreateWhenItChanges() {
        save(3);
        for (Class<? extends Activity> type : new Class[]{StartActivity.class, StartVideoPlayerActivity.class,
                ExitActivity.class, SettingsActivity.class, TickyVideoListActivity.class}) {
            assertLooks(Screens.open(type), R.style.Theme_ThemeThree, R.drawable.b_start_back_3);
        }

        ActivityController<StartVideoPlayerActivity> home = Robolectric.buildActivity(StartVideoPlayerActivity.class).setup();
        Activity before = home.get();
        // The screen is paused and stopped before the index changes and restarted after, so it
        // meets the new value only on its way back to the front.
        home.pause().stop();
        save(5);
        home.restart().resume();
        // Draining the main looper lets any posted recreate run; home.get() must then be a new
        // instance that carries theme five.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, home.get());
        assertLooks(home.get(), R.style.Theme_ThemeFive, R.drawable.b_start_back_5);
    }
}

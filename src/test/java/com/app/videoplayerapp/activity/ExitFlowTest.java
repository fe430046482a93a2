/*
 * Robolectric tests of the ways out of the app. Back on the onboarding and home screens, and the
 * exit item in the folders drawer, must start ExitActivity. Turning ad flags off changes whether
 * back still reaches it. Every control of ExitActivity finishes it. Screens opens each screen,
 * sets the ad flags and checks which screen is started next.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.videoplayerapp.util.AdsManager.AdPlacement;
import com.google.android.material.navigation.NavigationView;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3 job 2: back and the drawer's exit item lead to ExitActivity, which closes or returns. */
@RunWith(RobolectricTestRunner.class)
public class ExitFlowTest {

    @Test
    public void backOnOnboardingAndHomeOpensExit() {
        // The two onboarding screens, the start screen and home each need the same result from
        // back.
        for (Class<? extends Activity> type : new Class[]{LetsStartActivity.class, NextActivity.class,
                StartActivity.class, StartVideoPlayerActivity.class}) {
            Activity screen = Screens.open(type);
            screen.onBackPressed();
            Screens.next(screen, ExitActivity.class);
        }
    }

    @Test
    public void foldersExitItemOpensExit() {
        VideoFolderMainActivity folders = Screens.open(VideoFolderMainActivity.class);
        NavigationView drawer = folders.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.exit_app, 0);
        Screens.next(folders, ExitActivity.class);
    }

    @Test
    public void flagsOffOpenExitDirectlyOrClose() {
        // With these three flags off, back on the start and home screens and the drawer's exit
        // item still lead to ExitActivity.
        Screens.flag(AdPlacement.EXIT_AD, false);
        Screens.flag(AdPlacement.EXIT_DIALOG_ENABLED, false);
        Screens.flag(AdPlacement.EXIT_ACTIVITY, false);
        for (Class<? extends Activity> type : new Class[]{StartActivity.class, StartVideoPlayerActivity.class}) {
            Activity screen = Screens.open(type);
            screen.onBackPressed();
            Screens.next(screen, ExitActivity.class);
        }
        VideoFolderMainActivity folders = Screens.open(VideoFolderMainActivity.class);
        ((NavigationView) folders.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.exit_app, 0);
        Screens.next(folders, ExitActivity.class);

        // With the prompt and the exit screen also off, back finishes the screen and starts
        // nothing.
        Screens.flag(AdPlacement.EXIT_PROMPT, false);
        Screens.flag(AdPlacement.EXIT_SCREEN_ENABLED, false);
        // StartVideoPlayerActivity is in both loops, so its back action changes only through these
        // two flags.
        for (Class<? extends Activity> type : new Class[]{NextActivity.class, StartVideoPlayerActivity.class}) {
            Activity screen = Screens.open(type);
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertEquals(null, Screens.started(screen));
        }
    }

    @Test
    public void yesClosesAndTheRestReturn() {
        for (int id : new int[]{R.id.tvExitYes, R.id.tvExitNo, R.id.ivClose}) {
            // A fresh ExitActivity is opened for each control, since each click finishes the one
            // it is on.
            ExitActivity exit = Screens.open(ExitActivity.class);
            exit.findViewById(id).performClick();
            assertTrue(exit.isFinishing());
        }
        ExitActivity exit = Screens.open(ExitActivity.class);
        // Back on ExitActivity finishes it too.
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }
}

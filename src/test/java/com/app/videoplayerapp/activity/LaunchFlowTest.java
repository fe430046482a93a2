/*
 * Robolectric tests of app start. The manifest's launch intent must name SplashActivity, which
 * finishes at once and routes by the ad flags through the onboarding screens to home. A shadow
 * that reports an exit ad as loaded checks that the start buttons still lead on in that case.
 */
package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.videoplayerapp.util.AdsManager;
import com.app.videoplayerapp.util.AdsManager.AdPlacement;
import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Issue 3 job 1: the manifest's launcher routes by the ad flags to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry in the manifest must be the splash screen.
        assertEquals(SplashActivity.class.getName(), main.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // The splash screen finishes during setup, after it has chosen the next screen.
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void nothingStoredGoesThroughStartToHome() {
        // With no flags stored, the route is splash, then start, then home.
        StartActivity start = Screens.next(launch(), StartActivity.class);
        start.findViewById(R.id.ivStartBtn).performClick();
        assertTrue(start.isFinishing());
        StartVideoPlayerActivity home = Screens.next(start, StartVideoPlayerActivity.class);
        assertTrue(home.findViewById(R.id.ivStartVideoPlayerBtn).hasOnClickListeners());
    }

    @Test
    public void letsStartGoesThroughNextToStartOrHome() {
        // With LETS_START on, the lets-start and next screens come before start.
        Screens.flag(AdPlacement.LETS_START, true);
        LetsStartActivity letsStart = Screens.next(launch(), LetsStartActivity.class);
        letsStart.findViewById(R.id.ivStartBtn).performClick();
        assertTrue(letsStart.isFinishing());
        NextActivity next = Screens.next(letsStart, NextActivity.class);

        next.findViewById(R.id.ivStartBtn).performClick();
        // Next stays open after its button, unlike the other start screens, so it can be clicked
        // again below.
        assertFalse(next.isFinishing());
        Screens.next(next, StartActivity.class);

        // With START_SCREEN off, the same button skips start and goes straight to home.
        Screens.flag(AdPlacement.START_SCREEN, false);
        next.findViewById(R.id.ivStartBtn).performClick();
        Screens.next(next, StartVideoPlayerActivity.class);
    }

    /** An exit ad that has finished loading, as an ad network reports it. */
    @Implements(AdsManager.Helper.class)
    public static class LoadedExitAd {
        /**
         * Every call reports the ad as loaded, whatever the activity.
         */
        @Implementation
        protected boolean isLoaded(Activity activity) {
            return true;
        }
    }

    @Test
    @Config(shadows = LoadedExitAd.class)
    public void aLoadedExitAdLeavesEveryStartButtonWorking() {
        Screens.flag(AdPlacement.LETS_START, true);
        LetsStartActivity letsStart = Screens.next(launch(), LetsStartActivity.class);
        letsStart.findViewById(R.id.ivStartBtn).performClick();
        NextActivity next = Screens.next(letsStart, NextActivity.class);
        next.findViewById(R.id.ivStartBtn).performClick();
        StartActivity start = Screens.next(next, StartActivity.class);
        start.findViewById(R.id.ivStartBtn).performClick();
        Screens.next(start, StartVideoPlayerActivity.class);
    }
}

package com.app.videoplayerapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.videoplayerapp.activity.ExitActivity;

/**
 * The app's ad facade. Stand-in: no ad network is built in, so no ad is ever loaded or shown.
 * Every show/run method goes straight on by calling its AdCallback (on the calling thread), the
 * exit paths open ExitActivity, and the native and banner loads show nothing.
 */
public class AdsManager {

    public static int adState = 0;
    public static int adCounter = 0;

    public static final AdConfig adConfig = new AdConfig();
    public static final Helper exitAd = new Helper();
    public static final Helper screenFlow = new Helper();
    public static final Helper adsHelper = new Helper();

    /** Called when the (never shown) ad is done, so the screen goes on. */
    public interface AdCallback {
        void onAdClosed();
    }

    public enum AdPlacement {
        LETS_START, START_SCREEN, EXIT_PROMPT, EXIT_AD, NATIVE_ITEM, EXIT_NATIVE, EXIT_SCREEN_ENABLED,
        EXIT_DIALOG_ENABLED, START_NATIVE_ENABLED, EXIT, EXIT_ACTIVITY, NATIVE_HOME, HIDE_LIST, NATIVE_AD,
        TICKY_NATIVE_ENABLED, VIDEO_EDITOR_LIST_NATIVE, BANNER
    }

    /** A placement's flag, stored under its name in the "ads" preferences; the caller's default when none is stored. */
    public static class AdConfig {
        public static boolean isEnabled(Context context, AdPlacement placement, boolean def) {
            return context.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean(placement.name(), def);
        }

        public static boolean getBoolean(Context context, AdPlacement placement, boolean def) {
            return isEnabled(context, placement, def);
        }

        public boolean isAdEnabled(Context context, AdPlacement placement, boolean def) {
            return isEnabled(context, placement, def);
        }
    }

    /** Exit ad, screen flow and drawer helper: nothing is ever loaded, so exits go to ExitActivity. */
    public static class Helper {
        public boolean isLoaded(Activity activity) {
            return false;
        }

        public boolean redirectIfNeeded(Activity activity) {
            return false;
        }

        public void show(Activity activity) {
            showExitDialog(activity);
        }

        public void showExitDialog(Activity activity) {
            activity.startActivity(new Intent(activity, ExitActivity.class));
        }

        public void openPrivacyPolicy(Activity activity) {
            openStorePage(activity);
        }

        public void openMoreApps(Activity activity) {
            openStorePage(activity);
        }

        private void openStorePage(Activity activity) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void showSplashAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showClickAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showInterstitial(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showInterstitialAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showBackAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showBackPressInterstitial(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showBackInterstitial(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showBackPressedAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showAdThen(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showAdAndThen(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showTrimAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void showFolderAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    /**
     * Also called from a worker thread (VideoListAdapter's move task, with an empty callback):
     * the callback runs on the calling thread, and nothing here touches the UI.
     */
    public static void runAfterAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public static void loadNativeAd(Activity activity, boolean large) {
    }

    public static void showNativeAd(Activity activity, boolean large) {
    }

    public static void loadNative(Activity activity, boolean large) {
    }

    public static void loadBannerAd(Activity activity) {
    }

    public static void loadAds(Activity activity) {
    }
}

package com.app.videoplayerapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.videoplayerapp.util.AdsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test steps shared by the launch, home, theme and settings tests. */
final class Screens {
    private Screens() {
    }

    /** Stores an ad placement flag where AdsManager.AdConfig reads it. */
    static void flag(AdsManager.AdPlacement placement, boolean on) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ads", Context.MODE_PRIVATE).edit()
                .putBoolean(placement.name(), on).commit();
    }

    /** Opens the screen that {@code from} started last, as the system would, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The class name of the screen {@code from} started last, without opening it. */
    static String started(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }
}

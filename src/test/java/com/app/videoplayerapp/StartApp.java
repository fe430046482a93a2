/*
 * Walks the app's start-up screens under Robolectric. Each step builds the activity named by the
 * current intent through create, start and resume, then idles the main looper so posted work runs
 * before the screen is read. The next intent is whatever that screen started, or failing that
 * whatever a tap on ivStartBtn started. collect walks the view tree and feeds print.
 */
package com.app.videoplayerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.limest.videoeditor.videoplayer.videovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric: opens the manifest's launcher activity, follows each screen it
 * opens, taps the start button where a screen waits for one, and prints what each screen shows,
 * until a screen opens nothing more (the home screen). Not a test (no "Test" in the name); run it
 * with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launcher: " + intent.getComponent().getClassName());
        Activity screen = null;
        // At most 10 screens are followed, so screens that keep opening each other cannot loop
        // forever.
        for (int step = 0; intent != null && step < 10; step++) {
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(screen);
            // Takes the intent the screen started, or null if it started none.
            intent = shadowOf(screen).getNextStartedActivity();
            View start = screen.findViewById(R.id.ivStartBtn);
            // The start button is tapped only when the screen opened nothing by itself.
            if (intent == null && start != null) {
                System.out.println("   tap: ivStartBtn");
                start.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        // screen holds the last activity built, the one that opened nothing more.
        System.out.println("Home: " + screen.getClass().getSimpleName() + " opens nothing more by itself or from ivStartBtn");
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        List<String> buttons = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts, buttons);
        // Screens that finished themselves while starting are marked as finished.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("   texts: " + texts);
        System.out.println("   buttons: " + buttons);
    }

    private static void collect(View view, List<String> texts, List<String> buttons) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with text counts as text; any other view counts only through its content
        // description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
        }
        // A view counts as a button only if it has a click listener and an id, and it is listed by
        // its resource entry name.
        if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            buttons.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, buttons);
            }
        }
    }
}

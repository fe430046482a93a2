/*
 * Two short property animations on a PinImageView: a fade up to full opacity and a horizontal
 * shake.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.animation.ObjectAnimator;

public class PinAnimations {
    public static void fadeIn(PinImageView pinImageView) {
        // Alpha steps from 0.2 to 1.0 over 200 ms, with the keyframes spaced evenly.
        ObjectAnimator animator = ObjectAnimator.ofFloat(pinImageView, "alpha", new float[]{0.2f, 0.4f, 0.8f, 1.0f});
        animator.setDuration(200);
        animator.start();
    }

    public static void shake(PinImageView pinImageView) {
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(pinImageView, "translationX",
                new float[] { -2f, -4f, -6f, -8f, -6f, -4f, -2f,
                        0f,
                        2f, 4f, 6f, 8f, 6f, 4f, 2f, 0f });
        objAnimator.setDuration(200);
        // A repeat count of 2 means three passes, so the shake lasts about 600 ms and ends back at
        // offset 0.
        objAnimator.setRepeatCount(2);
        objAnimator.start();
    }
}

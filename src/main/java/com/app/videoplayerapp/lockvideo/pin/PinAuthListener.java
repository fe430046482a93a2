/*
 * Callbacks for the outcome of a PIN check, one per result.
 */
package com.app.videoplayerapp.lockvideo.pin;

public interface PinAuthListener {
    void onAuthSuccess();

    void onAuthFailure();
}

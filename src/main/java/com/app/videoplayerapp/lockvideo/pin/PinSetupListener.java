/*
 * Callbacks that PinView hands to its entry view in setup mode.
 */
package com.app.videoplayerapp.lockvideo.pin;

public interface PinSetupListener {
    void onSetupStarted(String str);

    void onConfirmPrompt(String str);

    void onSetupDone(String str);

    void onPinMismatch();
}

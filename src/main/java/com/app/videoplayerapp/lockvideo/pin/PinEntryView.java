package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limest.videoeditor.videoplayer.videovault.R;

/**
 * Four PIN dots and a message line, fed by PinKeyboardView. In setup mode a PIN is taken twice
 * and, when both match, saved as LockPrefs "password" (the key ChangePassword writes); in
 * authenticate mode an entry is checked against that key.
 */
public class PinEntryView extends LinearLayout {
    private static final int PIN_LENGTH = 4;
    private final PinImageView[] dots = new PinImageView[PIN_LENGTH];
    private TextView msgView;
    private final StringBuilder pin = new StringBuilder();
    private boolean setupMode;
    // The first entry in setup mode, waiting for its confirmation; null while none is taken.
    private String firstPin;
    private PinAuthListener authListener;
    private PinSetupListener setupListener;

    public PinEntryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View view = LinearLayout.inflate(getContext(), R.layout.pin_entry, null);
        dots[0] = (PinImageView) view.findViewById(R.id.pinDot1);
        dots[1] = (PinImageView) view.findViewById(R.id.pinDot2);
        dots[2] = (PinImageView) view.findViewById(R.id.pinDot3);
        dots[3] = (PinImageView) view.findViewById(R.id.pinDot4);
        msgView = (TextView) view.findViewById(R.id.pinMsg);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void onButtonPressed(PinButton pinButton) {
        if (pinButton == PinButton.BUTTON_DELETE) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
                dots[pin.length()].setSelected(false);
            }
            return;
        }
        if (pinButton == PinButton.BUTTON_DOT || pin.length() == PIN_LENGTH) {
            return;
        }
        // BUTTON_0..BUTTON_9 have the ordinals 0..9.
        pin.append(pinButton.ordinal());
        dots[pin.length() - 1].setSelected(true);
        if (pin.length() == PIN_LENGTH) {
            onPinEntered(pin.toString());
        }
    }

    private void onPinEntered(String entered) {
        if (!setupMode) {
            if (entered.equals(LockPrefs.getLockPref(getContext(), "password"))) {
                authListener.onAuthSuccess();
            } else {
                authListener.onAuthFailure();
            }
        } else if (firstPin == null) {
            firstPin = entered;
            resetPin();
            setupListener.onConfirmPrompt(entered);
        } else if (firstPin.equals(entered)) {
            LockPrefs.putLockPref(getContext(), "password", entered);
            setupListener.onSetupStarted(entered);
            setupListener.onSetupDone(entered);
        } else {
            // Starts over: the next entry is a first one again.
            firstPin = null;
            resetPin();
            setupListener.onPinMismatch();
        }
    }

    /**
     * Clears the entry and empties the dots, which shake.
     */
    public void resetPin() {
        pin.setLength(0);
        for (PinImageView dot : dots) {
            dot.setSelected(false);
            dot.resetAnimation();
        }
    }

    public void setMsg(String str) {
        msgView.setText(str);
    }

    public void setAuthenticateMode() {
        setupMode = false;
    }

    public void setupAuthenticationListener(PinAuthListener pinAuthListener) {
        this.authListener = pinAuthListener;
    }

    public void setSetupMode() {
        setupMode = true;
        firstPin = null;
    }

    public void setSetupListener(PinSetupListener pinSetupListener) {
        this.setupListener = pinSetupListener;
    }
}

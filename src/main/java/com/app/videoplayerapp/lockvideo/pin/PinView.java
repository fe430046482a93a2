/*
 * A compound view that inflates pin_view, links its keyboard to its entry view, and forwards mode,
 * message and reset calls to that entry view. Callers pick a mode with setModeAuthenticate or
 * setModeSetup, and each of these also registers the matching listener.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.limest.videoeditor.videoplayer.videovault.R;

public class PinView extends LinearLayout {
    private PinEntryView entryView;
    private PinKeyboardView keyboardView;

    /**
     * The only constructor takes an AttributeSet, which is the form used when the view is inflated
     * from XML.
     */
    public PinView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init();
    }

    private void init() {
        // The inflated layout fills this view in both directions.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The layout is inflated with a null root, so its own root params are dropped; addView
        // below supplies MATCH_PARENT params instead.
        View view = LinearLayout.inflate(getContext(), R.layout.pin_view, null);
        this.entryView = (PinEntryView) view.findViewById(R.id.pinEntryView);
        this.keyboardView = (PinKeyboardView) view.findViewById(R.id.pinKeyboardView);
        // Both views come from the same inflated layout, so the keyboard is tied to the entry view
        // that sits beside it.
        this.keyboardView.setPinEntryView(this.entryView);
        addView(view, params);
    }

    public void reset() {
        this.entryView.resetPin();
    }

    public void setMessage(String str) {
        this.entryView.setMsg(str);
    }

    public void setModeAuthenticate(PinAuthListener pinAuthListener) {
        this.entryView.setAuthenticateMode();
        this.entryView.setupAuthenticationListener(pinAuthListener);
    }

    public void setModeSetup(PinSetupListener pinSetupListener) {
        this.entryView.setSetupMode();
        this.entryView.setSetupListener(pinSetupListener);
    }
}

/*
 * Builds a PIN keypad by inflating the pin_keyboard layout into this LinearLayout and attaching a
 * click listener to each of the ten digit cells and to the delete cell. Each click first runs
 * vibrateIfEnabled, then maps the cell to a PinButton constant and hands it to the PinEntryView
 * set through setPinEntryView. That entry view is the only state shared with other code: until it
 * is set, presses still vibrate but are not passed anywhere.
 */
package com.app.videoplayerapp.lockvideo.pin;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.limest.videoeditor.videoplayer.videovault.R;

public class PinKeyboardView extends LinearLayout {
    RelativeLayout button0;
    RelativeLayout button1;
    RelativeLayout button2;
    RelativeLayout button3;
    RelativeLayout button4;
    RelativeLayout button5;
    RelativeLayout button6;
    RelativeLayout button7;
    RelativeLayout button8;
    RelativeLayout button9;
    RelativeLayout deleteButton;
    RelativeLayout dotButton;
    /**
     * Receiver of key presses; it is null until setPinEntryView is called, and forwardPress checks
     * it on every press.
     */
    private PinEntryView pinEntryView;

    public PinKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * The order matters: setupButtons must fill the button fields before setupListeners
     * dereferences them, or the listener calls would throw NullPointerException.
     */
    private void initView() {
        // Inflating with a null root means the layout's own root layout params are not applied, so
        // addView below supplies MATCH_PARENT for both width and height instead.
        View inflate = LinearLayout.inflate(getContext(), R.layout.pin_keyboard, null);
        setupButtons(inflate);
        setupListeners(getContext());
        addView(inflate, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Any exception thrown by the entry view's handler is caught and printed, so a failure while
     * handling one press does not escape the click callback.
     */
    private void forwardPress(PinButton pinButton) {
        try {
            if (this.pinEntryView != null) {
                this.pinEntryView.onButtonPressed(pinButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout must hold these ids as RelativeLayouts: a missing id leaves a field null and
     * setupListeners then fails, while a different view type fails the cast during construction.
     */
    private void setupButtons(View view) {
        this.button0 = (RelativeLayout) view.findViewById(R.id.rel0);
        this.button1 = (RelativeLayout) view.findViewById(R.id.rel1);
        this.button2 = (RelativeLayout) view.findViewById(R.id.rel2);
        this.button3 = (RelativeLayout) view.findViewById(R.id.rel3);
        this.button4 = (RelativeLayout) view.findViewById(R.id.rel4);
        this.button5 = (RelativeLayout) view.findViewById(R.id.rel5);
        this.button6 = (RelativeLayout) view.findViewById(R.id.rel6);
        this.button7 = (RelativeLayout) view.findViewById(R.id.rel7);
        this.button8 = (RelativeLayout) view.findViewById(R.id.rel8);
        this.button9 = (RelativeLayout) view.findViewById(R.id.rel9);
        this.deleteButton = (RelativeLayout) view.findViewById(R.id.relDelete);
        this.dotButton = (RelativeLayout) view.findViewById(R.id.relDot);
    }

    /**
     * Each listener differs only in the PinButton it forwards; for example, tapping the rel7 cell
     * sends BUTTON_7, and the delete cell sends BUTTON_DELETE.
     */
    private void setupListeners(Context context) {
        this.button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibration runs before forwarding, so the feedback happens even when no entry
                // view is attached or its handler fails.
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_0);
            }
        });
        this.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_1);
            }
        });
        this.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_2);
            }
        });
        this.button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_3);
            }
        });
        this.button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_4);
            }
        });
        this.button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_5);
            }
        });
        this.button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_6);
            }
        });
        this.button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_7);
            }
        });
        this.button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_8);
            }
        });
        this.button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_9);
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinKeyboardView.this.vibrateIfEnabled(view);
                PinKeyboardView.this.forwardPress(PinButton.BUTTON_DELETE);
            }
        });
    }

    // Short haptic feedback when the "vibrate" preference is "1".
    public void vibrateIfEnabled(View view) {
        // The stored preference must equal "1" exactly; any other value keeps the keypad silent.
        if (PinPrefs.getPref(getContext(), "vibrate").equals("1")) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without vibration hardware skip the call; otherwise vibrate(50) buzzes for
            // 50 milliseconds.
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * This replaces any previously attached receiver, and passing null stops presses from being
     * forwarded.
     */
    public void setPinEntryView(PinEntryView pinEntryView) {
        this.pinEntryView = pinEntryView;
    }
}

/*
 * Small replacement, written from the app's callers, for DoubleClick of the
 * com.github.pedromassango:doubleClick library (served only by JitPack, not reachable here).
 * A click listener that waits 200 ms after a click: a second click within that time reports one
 * double click, otherwise the single click is reported.
 */
package com.pedromassango.doubleclick;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DoubleClick implements View.OnClickListener {
    private static final long DOUBLE_CLICK_INTERVAL = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DoubleClickListener listener;
    private int clicks;

    public DoubleClick(DoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        if (++clicks == 1) {
            handler.postDelayed(() -> {
                if (clicks >= 2) {
                    listener.onDoubleClick(view);
                } else {
                    listener.onSingleClick(view);
                }
                clicks = 0;
            }, DOUBLE_CLICK_INTERVAL);
        }
    }
}

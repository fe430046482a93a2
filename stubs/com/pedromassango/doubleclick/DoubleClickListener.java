/*
 * Small replacement, written from the app's callers, for DoubleClickListener of the
 * com.github.pedromassango:doubleClick library (served only by JitPack, not reachable here).
 */
package com.pedromassango.doubleclick;

import android.view.View;

public interface DoubleClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);
}

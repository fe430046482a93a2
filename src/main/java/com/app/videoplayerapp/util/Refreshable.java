/*
 * Single-method callback interface; each implementer decides what refresh does.
 */
package com.app.videoplayerapp.util;

public interface Refreshable {
    void refresh();
}

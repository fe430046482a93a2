/*
 * Gson type token for ArrayList of HiddenVideo, used by HideFolderTask from Android R on to parse
 * either stored list.
 */
package app.folder.adapter;

import app.folder.model.HiddenVideo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class HiddenListTypeToken extends TypeToken<ArrayList<HiddenVideo>> {
    final HideFolderTask hideTask;

    HiddenListTypeToken(HideFolderTask hideFolderTask) {
        this.hideTask = hideFolderTask;
    }
}

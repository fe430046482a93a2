/*
 * Gson type token for ArrayList of HiddenVideo, used by HideFolderTask below Android R to parse
 * either stored list.
 */
package app.folder.adapter;

import app.folder.model.HiddenVideo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RecycleListTypeToken extends TypeToken<ArrayList<HiddenVideo>> {
    final HideFolderTask hideTask;

    RecycleListTypeToken(HideFolderTask hideFolderTask) {
        this.hideTask = hideFolderTask;
    }
}

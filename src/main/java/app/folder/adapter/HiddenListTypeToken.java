package app.folder.adapter;

import app.folder.model.HiddenVideo;

import c.d.c.z.a_2;

import java.util.ArrayList;

/**
 * Carries the type argument ArrayList<HiddenVideo> used to decode either stored list on Android R
 * and later.
 */
class HiddenListTypeToken extends a_2<ArrayList<HiddenVideo>> {
    final HideFolderTask hideTask;

    HiddenListTypeToken(HideFolderTask hideFolderTask) {
        this.hideTask = hideFolderTask;
    }
}

package app.folder.adapter;

import app.folder.model.HiddenVideo;

import c.d.c.z.a_2;

import java.util.ArrayList;

/**
 * Same type argument as HiddenListTypeToken; used by the pre-R branch for both the private and
 * recycle lists.
 */
class RecycleListTypeToken extends a_2<ArrayList<HiddenVideo>> {
    final HideFolderTask hideTask;

    RecycleListTypeToken(HideFolderTask hideFolderTask) {
        this.hideTask = hideFolderTask;
    }
}

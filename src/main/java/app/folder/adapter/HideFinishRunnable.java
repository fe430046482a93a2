/*
 * Finishes a hide on the main thread. Below Android R it removes the hidden folder's row and
 * rebinds the rows after it. On every version it closes the progress dialog.
 */
package app.folder.adapter;

import android.os.Build;

class HideFinishRunnable implements Runnable {
    final HideFolderTask hideTask;

    HideFinishRunnable(HideFolderTask hideFolderTask) {
        this.hideTask = hideFolderTask;
    }

    public void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            hideTask.adapter.folders.remove(hideTask.position);
            hideTask.adapter.notifyItemRemoved(hideTask.position);
            hideTask.adapter.notifyItemRangeChanged(hideTask.position, hideTask.adapter.folders.size());
        }
        hideTask.dialog.dismiss();
    }
}

package app.folder.adapter;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reads holder.getAdapterPosition() when the delay fires, hides that folder with isPrivate true, then closes the
 * lock dialog.
 */
class LockDelayRunnable implements Runnable {
    final LockClickListener lockListener;
    final RecyclerView.ViewHolder holder;
    final Dialog lockDialog;

    LockDelayRunnable(final LockClickListener lockClickListener,
                      final RecyclerView.ViewHolder viewHolder,
                      final Dialog dialog) {
        this.lockListener = lockClickListener;
        this.holder = viewHolder;
        this.lockDialog = dialog;
    }

    public void run() {
        lockListener.moreListener.adapter.hideFolder(holder.getAdapterPosition(),true,true);
        lockDialog.dismiss();
    }
}

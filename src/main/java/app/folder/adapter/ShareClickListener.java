/*
 * Shares every video of the folder at the holder's current position through the adapter's
 * shareFolder chooser, then closes the options dialog.
 */
package app.folder.adapter;

import android.app.Dialog;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final FolderMoreClickListener moreListener;

    final Dialog dialog;

    ShareClickListener(final FolderMoreClickListener folderMoreClickListener,
                          final Dialog dialog) {
        this.moreListener = folderMoreClickListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        moreListener.adapter.shareFolder(moreListener.holder.getAdapterPosition());
        dialog.dismiss();
    }
}

package app.folder.adapter;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.util.AdsManager;

/**
 * Shows an ad, then opens the rename dialog for holder.getAdapterPosition() as read at that moment and closes the
 * options dialog. Only reachable below Android R, where the rename item is visible.
 */
class RenameClickListener implements View.OnClickListener {
    final FolderMoreClickListener moreListener;

    final Dialog dialog;

    RenameClickListener(final FolderMoreClickListener folderMoreClickListener,
                          final Dialog dialog) {
        this.moreListener = folderMoreClickListener;
        this.dialog = dialog;
    }

    private void renameFolder(final RecyclerView.ViewHolder holder, final Dialog dialog) {
        moreListener.adapter.showRenameDialog(holder.getAdapterPosition());
        dialog.dismiss();
    }

    public void onClick(View view) {
        final AppCompatActivity appCompatActivity = (AppCompatActivity) moreListener.adapter.activity;
        final RecyclerView.ViewHolder holder = moreListener.holder;
        AdsManager.showAd(appCompatActivity, () -> {
            renameFolder(holder, this.dialog);
        });
    }
}

/*
 * Confirms locking a folder and then hides it into the private folder. onClick closes the options
 * dialog and shows a confirm dialog. Lock shows an ad; after it, a runnable posted 2000 ms later
 * calls hideFolder with isPrivate true for the holder's position at that moment and closes the
 * confirm dialog.
 */
package app.folder.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

class LockClickListener implements View.OnClickListener {
    final FolderMoreClickListener moreListener;

    final Dialog dialog;

    LockClickListener(final FolderMoreClickListener folderMoreClickListener,
                          final Dialog dialog) {
        this.moreListener = folderMoreClickListener;
        this.dialog = dialog;
    }

    private void lockFolderDelayed(final RecyclerView.ViewHolder holder,
                                   final Dialog dialog) {
        // The confirm dialog stays on screen during the 2000 ms delay and is closed by the
        // runnable.
        new Handler(Looper.getMainLooper()).postDelayed(new LockDelayRunnable(this, holder, dialog), 2000);
    }

    private void onLockConfirmed(final RecyclerView.ViewHolder holder,
                                 final Dialog dialog, final View view) {
        AdsManager.showAd((AppCompatActivity) moreListener.adapter.activity, () -> {
            lockFolderDelayed(holder, dialog);
        });
    }

    public void onClick(View view) {
        // This local dialog is the confirm dialog. this.dialog is the options dialog that was
        // passed in.
        final Dialog dialog = new Dialog(moreListener.adapter.activity,R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_lock_item);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancelTxt);
        TextView tvLock = (TextView) dialog.findViewById(R.id.tvLockTxt);

        tvCancel.setOnClickListener(cancelView -> {
                // The options dialog was already dismissed when this dialog opened, so only the
                // confirm dialog closes visibly.
                this.dialog.cancel();
                dialog.dismiss();
        });

        final RecyclerView.ViewHolder holder = moreListener.holder;
        tvLock.setOnClickListener(lockView -> onLockConfirmed(holder, dialog, lockView));
        this.dialog.dismiss();
        dialog.show();
    }


}

/*
 * Asks the user to confirm deleting a folder from its options menu, then acts on whichever row the
 * holder shows at that moment. onClick builds the confirm dialog, closes the options dialog and
 * shows the confirm dialog. Cancel closes it. Delete shows an ad and then calls confirmDelete,
 * which either hides the folder or deletes it and then closes the dialog.
 */
package app.folder.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

class DeleteClickListener implements View.OnClickListener {
    final FolderMoreClickListener moreListener;

    final Dialog dialog;

    DeleteClickListener(final FolderMoreClickListener folderMoreClickListener,
                        final Dialog dialog) {
        this.moreListener = folderMoreClickListener;
        this.dialog = dialog;
    }

    private void onCancel(final View view) {
        moreListener.adapter.dialog.cancel();
    }

    private void confirmDelete(final RecyclerView.ViewHolder holder) {
        // When privateMode is true the folder is passed to hideFolder with isPrivate false, so
        // HideFolderTask moves its videos to the recycle folder. Otherwise deleteFolder runs with
        // removeRow true.
        if (moreListener.adapter.privateMode) {
            moreListener.adapter.hideFolder(holder.getAdapterPosition(),true,false);
        } else{
            moreListener.adapter.deleteFolder(holder.getAdapterPosition(),true);
        }

        moreListener.adapter.dialog.dismiss();
    }

    private void onDeleteConfirmed(final RecyclerView.ViewHolder holder, final View view) {
        // The action runs inside the ad callback, so the row position is read after the ad closes,
        // not when the dialog opened.
        AdsManager.showAd((AppCompatActivity) moreListener.adapter.activity, () -> {
            confirmDelete(holder);
        });
    }

    public void onClick(View view) {
        // The confirm dialog is stored in the adapter's shared dialog field. onCancel and
        // confirmDelete read that field when clicked, not this local setup.
        moreListener.adapter.dialog = new Dialog(moreListener.adapter.activity,R.style.CustomDialog);
        moreListener.adapter.dialog.setContentView(R.layout.dialog_delete_item);
        moreListener.adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        moreListener.adapter.dialog.setCancelable(true);
        TextView tvCancel = (TextView) moreListener.adapter.dialog.findViewById(R.id.tvCancelTxt);
        TextView tvDelete = (TextView) moreListener.adapter.dialog.findViewById(R.id.tvDeleteTxt);
        tvCancel.setOnClickListener(cancelView -> onCancel(cancelView));
        final RecyclerView.ViewHolder holder = moreListener.holder;
        tvDelete.setOnClickListener(deleteView -> onDeleteConfirmed(holder, deleteView));
        dialog.dismiss();
        moreListener.adapter.dialog.show();
    }
}

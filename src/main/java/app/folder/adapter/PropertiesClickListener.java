/*
 * Shows a read-only properties dialog for the folder at the holder's current position. It lists
 * the name, size, video count, location and modified date, all taken from the folder item. Opening
 * it closes the options dialog, and OK shows an ad and then cancels the properties dialog.
 */
package app.folder.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoplayerapp.util.AdsManager;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.io.File;

class PropertiesClickListener implements View.OnClickListener {
    final FolderMoreClickListener moreListener;

    final Dialog dialog;

    PropertiesClickListener(final FolderMoreClickListener folderMoreClickListener,
                          final Dialog dialog) {
        this.moreListener = folderMoreClickListener;
        this.dialog = dialog;
    }

    /**
     * The dialog is cancelled in the ad callback, so it stays open until the ad finishes.
     */
    private void closeProperties(final Dialog dialog, final View view) {
        AdsManager.showAd((AppCompatActivity) moreListener.adapter.activity, dialog::cancel);
    }

    public void onClick(View view) {
        final Dialog dialog = new Dialog(moreListener.adapter.activity,R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_properties_folder_item);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);

        TextView tvFolderName = (TextView) dialog.findViewById(R.id.tvFolderName);
        // Each field rereads holder.getAdapterPosition(). All the reads happen in this one call,
        // so they refer to the same row.
        tvFolderName.setText(moreListener.adapter.folders.get(moreListener.holder.getAdapterPosition()).getBucket());

        TextView tvSizeName = (TextView) dialog.findViewById(R.id.tvSizeName);
        tvSizeName.setText(moreListener.adapter.folders.get(moreListener.holder.getAdapterPosition()).getSize());

        TextView tvtotalFile = (TextView) dialog.findViewById(R.id.tvtotalFile);
        tvtotalFile.setText(moreListener.adapter.folders.get(moreListener.holder.getAdapterPosition()).getCount());

        TextView tvLocation = (TextView) dialog.findViewById(R.id.tvLocation);
        // Location is the parent directory of the folder item's data path, so
        // /sd/Movies/Trip/a.mp4 shows /sd/Movies/Trip. A path with no parent leaves the field
        // empty.
        File file = new File(moreListener.adapter.folders.get(moreListener.holder.getAdapterPosition()).getData());
        String pathName = file.getParent();
        tvLocation.setText(pathName);

        TextView tvModified = (TextView) dialog.findViewById(R.id.tvModified);
        tvModified.setText(moreListener.adapter.folders.get(moreListener.holder.getAdapterPosition()).getDate());

        TextView tvOkTxt = (TextView) dialog.findViewById(R.id.tvOkTxt);
        tvOkTxt.setOnClickListener(okView -> closeProperties(dialog, okView));
        // Only the options dialog is closed here; this dialog takes its place.
        this.dialog.dismiss();
        dialog.show();
    }
}

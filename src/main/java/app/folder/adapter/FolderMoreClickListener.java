/*
 * Builds the options menu for one folder row and gives each entry its own listener. Delete,
 * properties, share, lock and rename each receive this object, for reaching the adapter and the
 * holder, plus the options dialog so they can close it.
 */
package app.folder.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.limest.videoeditor.videoplayer.videovault.R;

/**
 * Opens the options dialog for one folder. It keeps the holder rather than a position, so each
 * action reads holder.getAdapterPosition() when it runs.
 */
class FolderMoreClickListener implements View.OnClickListener {
    final FolderListAdapter adapter;
    final RecyclerView.ViewHolder holder;

    FolderMoreClickListener(FolderListAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    public void onClick(View view) {
        // A new dialog is built on every tap of the more button.
        final Dialog dialog = new Dialog(adapter.activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle(null);
        View dialogView = ((LayoutInflater) adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.foldermoredialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        LinearLayout delete = (LinearLayout) dialogView.findViewById(R.id.delete);
        LinearLayout properties = (LinearLayout) dialogView.findViewById(R.id.properties);
        LinearLayout share =(LinearLayout) dialogView.findViewById(R.id.sharef);

        LinearLayout lock = (LinearLayout) dialogView.findViewById(R.id.lockf);
        LinearLayout rename = (LinearLayout) dialogView.findViewById(R.id.renamef);
        ImageView ivCloseDialog =(ImageView) dialogView.findViewById(R.id.ivCloseDialog);
        TextView txtfolder =(TextView) dialogView.findViewById(R.id.txtfolder);

        // The title is the bucket of the row at its position when the menu opens.
        txtfolder.setText(adapter.folders.get(holder.getAdapterPosition()).bucket);

        // On Android R and above the rename entry is hidden, so renaming, which moves files
        // directly, is only offered on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rename.setVisibility(View.GONE);
        } else {
            rename.setVisibility(View.VISIBLE);
        }


        ivCloseDialog.setOnClickListener(closeView -> {
            dialog.dismiss();
        });
        // Delete, properties and lock dismiss this dialog when they open their own. Share
        // dismisses it after sharing. Rename dismisses it after its ad.
        delete.setOnClickListener(new DeleteClickListener(this, dialog));


        properties.setOnClickListener(new PropertiesClickListener(this, dialog));



        share.setOnClickListener(new ShareClickListener(this, dialog));

        lock.setOnClickListener(new LockClickListener(this, dialog));

        rename.setOnClickListener(new RenameClickListener(this, dialog));

        dialog.show();
    }
}

/*
 * Shows one of three saved link lists, chosen by listType, as rows with a title, a link and a
 * checkbox, and lets the user multi-select rows to delete them. A plain tap opens the row's link
 * in a view intent. A long press turns on selection mode and starts a support action mode. From
 * then on, taps toggle rows in selectedPositions and the title shows the count. The action mode's
 * delete item opens a confirm dialog. Confirming collects the row ids and hands them to
 * SelectionListener, then finishing the mode clears all selection state.
 */
package app.folder.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.database.AudioRecord;
import com.app.videoplayerapp.database.FacebookTable;
import com.app.videoplayerapp.database.InstagramTable;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends RecyclerView.Adapter<SelectableListAdapter.ItemViewHolder> {

    Context context;
    List<FacebookTable> playlists;
    List<InstagramTable> videos;
    List<AudioRecord> audioFiles;
    /**
     * 1 selects playlists, 2 selects videos, 3 selects audioFiles. It is set by whichever setter
     * ran last.
     */
    int listType;
    public SelectionListener listener;
    /**
     * Non-null only while the action mode is active. onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    /**
     * Set by a long press and cleared when the action mode is destroyed. While it is set, taps
     * toggle selection instead of opening links.
     */
    private boolean selectionMode = false;
    private String link, title;
    /**
     * Holds only the selected positions, because deselecting removes the key. Its size is
     * therefore the selected count used in the title and the dialog.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * Tells onBindViewHolder whether to show the checkboxes. It is switched on with the action
     * mode and off again when the mode is destroyed.
     */
    private boolean checkboxesVisible = false;
    private boolean deleteDialogShowing = false;

    public SelectableListAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Turns the selected positions into row ids from the current list and passes them to the
     * listener. This method does not remove anything from the adapter's own lists, so new data has
     * to come through a setter.
     */
    private void deleteSelectedItems() {

        if (listType == 1) {
            ArrayList<Integer> ids = new ArrayList<>();
            // SparseBooleanArray keeps its keys in ascending order, so if positions 4 and 1 are
            // selected the ids come out as row 1's id, then row 4's id.
            for (int i = 0; i < selectedPositions.size(); i++) {
                int key = selectedPositions.keyAt(i);
                ids.add(playlists.get(key).getRowId());
            }
            listener.deletePlaylists(ids);

        } else if (listType == 2) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                int key = selectedPositions.keyAt(i);
                ids.add(videos.get(key).getRowId());
            }
            listener.deleteVideos(ids);

        } else if (listType == 3) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                int key = selectedPositions.keyAt(i);
                ids.add(audioFiles.get(key).getRowId());
            }
            listener.deleteAudios(ids);

        }


        notifyDataSetChanged();
        // Finishing runs onDestroyActionMode, which clears the selection and redraws without
        // checkboxes.
        actionMode.finish();
    }

    /**
     * Looks up a package by name, but the try path and the catch path return the same ACTION_VIEW
     * intent for the url. The two builders below follow the same pattern.
     */
    public static Intent buildFacebookIntent(Context context, String url) {
        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.facebook.katana", 0);

            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    public static Intent buildInstagramIntent(Context context, String url) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.instagram.android", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    public static Intent buildTwitterIntent(Context context, String url) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo("com.twitter.android", 0);

            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    /**
     * In selection mode, toggles this row's check and selected state and keeps the count title
     * current. Outside selection mode, opens the row's link using the builder that matches
     * listType.
     */
    private void handleItemClick(int position, ItemViewHolder holder, View v) {

        if (selectionMode) {

            // Starts the mode if there is none yet. The full redraw makes the rows show checkboxes
            // once checkboxesVisible is set just below.
            if (actionMode == null) {
                actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
                notifyDataSetChanged();
            }
            checkboxesVisible = true;

            boolean isSelected = selectedPositions.get(position);

            int selectedCount;

            if (isSelected) {
                holder.checkBox.setChecked(false);
                v.setSelected(false);
                selectedPositions.delete(position);
                selectedCount = selectedPositions.size();
                // Removing the last selected row ends the mode and returns early, so the title is
                // never set to "0 selected".
                if (selectedCount == 0) {
                    actionMode.finish();
                    return;
                }
            } else {
                holder.checkBox.setChecked(true);

                v.setSelected(true);
                selectedPositions.put(position, true);
            }
            // For example, with two rows selected the title reads "2 selected".
            actionMode.setTitle(String.format("%d selected", selectedPositions.size()));
        } else {
            if (listType == 1) {
                context.startActivity(buildFacebookIntent(context, playlists.get(position).getLink()));
            } else if (listType == 2) {
                context.startActivity(buildInstagramIntent(context, videos.get(position).getLink()));
            } else if (listType == 3) {
                context.startActivity(buildTwitterIntent(context, audioFiles.get(position).getLink()));
            }

        }
    }

    /**
     * A long press always turns on selection mode and then toggles the pressed row the same way a
     * tap does in selection mode. It returns true so the press is consumed.
     */
    private boolean handleItemLongClick(int position, ItemViewHolder holder, View v) {
        selectionMode = true;
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
            notifyDataSetChanged();
        }
        checkboxesVisible = true;
        boolean isSelected = selectedPositions.get(position);

        int selectedCount;

        if (isSelected) {
            holder.checkBox.setChecked(false);
            v.setSelected(false);
            selectedPositions.delete(position);
            selectedCount = selectedPositions.size();
            if (selectedCount == 0) {
                actionMode.finish();
                return true;
            }

        } else {
            holder.checkBox.setChecked(true);
            v.setSelected(true);
            selectedPositions.put(position, true);
        }
        actionMode.setTitle(String.format("%d selected", selectedPositions.size()));
        return true;
    }


    /**
     * Callback shared by both places that start the action mode. It supplies the menu, handles
     * delete, and resets all selection state when the mode ends.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Returning true lets the mode start with this menu.
            mode.getMenuInflater().inflate(R.menu.ticky_list_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.delete:

                    // Builds a confirm dialog with a transparent window background. Cancel just
                    // closes it, and delete runs confirmDeletion.
                    final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                    dialog.setContentView(R.layout.dialog_delete_maximum_item);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);

                    TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);
                    // Shows the current selected count, so with 3 rows selected it starts with "3
                    // videos".
                    txt2.setText(selectedPositions.size()+" videos will be deleted permanently from device.");
                    TextView tvCancelTxt = (TextView) dialog.findViewById(R.id.tvCancelTxt);
                    TextView tvDeleteTxt = (TextView) dialog.findViewById(R.id.tvDeleteTxt);

                    tvCancelTxt.setOnClickListener(view -> dialog.cancel());
                    tvDeleteTxt.setOnClickListener(v -> confirmDeletion(dialog, v));
                    // Cancel also triggers dismiss, so this flag is reset however the dialog
                    // closes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            deleteDialogShowing = false;
                        }
                    });

                    dialog.show();

                    break;

                default:
                    return false;
            }
            return true;
        }

        // Deletes first, which also finishes the action mode, and then closes the dialog.
        private void confirmDeletion(Dialog dialog, View dialogView) {
            deleteSelectedItems();
            dialog.cancel();
        }

        // Runs on every finish, including when the last row is deselected. It clears all selection
        // state so the next long press starts fresh, and redraws the rows without checkboxes.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            checkboxesVisible = false;
            selectionMode = false;
            actionMode = null;
            selectedPositions.clear();
            notifyDataSetChanged();
        }
    };


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Copies the title and link into the shared link and title fields before showing them. Any
        // listType other than 1 or 3 reads from videos.
        if (listType == 1) {
            link = playlists.get(position).getLink();
            title = playlists.get(position).getTitle();

        } else if (listType == 2 || listType != 3) {
            link = videos.get(position).getLink();
            title = videos.get(position).getTitle();

        } else {
            link = audioFiles.get(position).getLink();
            title = audioFiles.get(position).getTitle();

        }

        holder.linkText.setText(link);
        holder.nameText.setText(title);

        // The tap and long-press lambdas capture this bind's position. Every change to the
        // selection redraws the whole list, which refreshes them.
        holder.itemView.setOnClickListener(view -> handleItemClick(position, holder, view));

        if (checkboxesVisible) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the checkbox's space, so rows do not shift when selection mode
            // starts or ends.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // Holders are reused for other rows, so the check follows this row's selection.
        holder.checkBox.setChecked(selectedPositions.get(position));
        holder.itemView.setSelected(selectedPositions.get(position));
        holder.itemView.setOnLongClickListener(view -> handleItemLongClick(position, holder, view));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.row_ticky_list, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Each setter swaps the list and listType without redrawing. Call refresh afterwards to show
     * the new data.
     */
    public void setPlaylists(List<FacebookTable> playlists, int listType) {
        this.playlists = playlists;
        this.listType = listType;
    }

    public void setVideos(List<InstagramTable> videos, int listType) {
        this.videos = videos;
        this.listType = listType;
    }

    public void setAudioFiles(List<AudioRecord> audios, int listType) {
        this.audioFiles = audios;
        this.listType = listType;
    }

    /**
     * Redraws the rows from the list set last.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the list picked by listType, so that list must be set first. Any other listType
        // counts videos.
        if (listType == 1) {
            return playlists.size();

        } else if (listType == 2) {
            return videos.size();

        } else if (listType == 3) {
            return audioFiles.size();

        }
        return videos.size();

    }

    /**
     * Receives the row ids chosen for deletion, one method for each list type.
     */
    public interface SelectionListener {

        public void deletePlaylists(List<Integer> ids);

        public void deleteVideos(List<Integer> ids);

        public void deleteAudios(List<Integer> ids);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView nameText;
        TextView linkText;
        ImageView thumbView;

        final CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tvDataName);
            linkText = (TextView) itemView.findViewById(R.id.tvDataLink);
            thumbView = (ImageView) itemView.findViewById(R.id.ivVideoThumb);
            // The checkbox is found by the id delete, the same id as the action menu's delete
            // item.
            checkBox = (CheckBox) itemView.findViewById(R.id.delete);

        }
    }

}

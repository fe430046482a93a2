/*
 * Adapter over a list of preset names. setSelectedPreset stores the highlighted position and
 * rebinds every row. onBindViewHolder sets each row's text and selected state and attaches a click
 * handler that checks the enabled flag at tap time.
 */
package com.app.videoplayerapp.equalizer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.List;

/**
 * Horizontal list of preset names. A tap reports the position to the listener while the list is
 * enabled; the selected entry is highlighted.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {

    public interface OnPresetSelectedListener {
        void onPresetSelected(int index);
    }

    private final List<String> names;
    private final OnPresetSelectedListener listener;
    /**
     * -1 matches no position, so no row is highlighted until one is set.
     */
    private int selectedPreset = -1;
    /** Taps are ignored while this is false (the equalizer switch is off). */
    public boolean enabled = true;

    public PresetAdapter(List<String> names, OnPresetSelectedListener listener) {
        this.names = names;
        this.listener = listener;
    }

    public void setSelectedPreset(int index) {
        this.selectedPreset = index;
        // Rebinds all rows, since both the old and the new highlighted row change.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_equalizer_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        // Drives the TextView's selected state, which its layout's drawables can style.
        holder.name.setSelected(position == selectedPreset);
        holder.itemView.setOnClickListener(v -> {
            if (enabled) {
                // Reads the holder's current position at tap time rather than the bound position,
                // so it stays right after the list shifts.
                listener.onPresetSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvPresetName);
        }
    }
}

/*
 * Shows a list of video filter choices, each with a name and a thumbnail looked up from its filter
 * type. After a tap, only the tapped item is marked as selected. Each tap clears the selected flag
 * on every item and sets it on the tapped one. It then reports that item's filter type to the
 * listener and redraws the whole list so the check marks follow the flags. The selection flags
 * live on the FilterItem objects of the list passed in, not on a copy.
 */
package com.app.videoplayerapp.vdoeditor.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoplayerapp.vdoeditor.model.FilterItem;
import com.app.videoplayerapp.vdoeditor.util.MyApp;
import com.bumptech.glide.Glide;
import com.limest.videoeditor.videoplayer.videovault.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.EffectViewHolder> {

        /**
         * Holds the thumbnail, the two check mark images and the name label of one row, found once
         * by id when the row is inflated.
         */
        public class EffectViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public ImageView checkmark;
            public ImageView checkmarkBadge; // tick1
            public TextView nameText;

            public EffectViewHolder(View view) {
                super(view);
                thumbImage = (ImageView) view.findViewById(R.id.iv);
                checkmark = (ImageView) view.findViewById(R.id.tick);
                checkmarkBadge=(ImageView) view.findViewById(R.id.tick1);
                nameText = (TextView) view.findViewById(R.id.tv);
            }
        }
        /**
         * The caller's own list, not copied, so selection changes made on tap are visible to
         * whoever passed it in.
         */
        private ArrayList<FilterItem> items;
       OnEffectSelectedListener listener;
        public interface OnEffectSelectedListener {
            void onEffectSelected(com.marvhong.videoeffect.helper.MagicFilterType filterType);
        }

        public FilterAdapter(ArrayList<FilterItem> items, OnEffectSelectedListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, @SuppressLint("RecyclerView") int position) {
            final FilterItem item = items.get(position);
            holder.nameText.setText(com.marvhong.videoeffect.helper.MagicFilterFactory.filterType2Name(item.getMagicFilterType()));
              int thumbResId = com.marvhong.videoeffect.helper.MagicFilterFactory.filterType2Thumb(item.getMagicFilterType());
             // Loads a drawable resource id through the application context and shows thumb_error
             // if that load fails.
             Glide.with(MyApp.appContext).load(thumbResId).error(R.drawable.thumb_error).into(holder.thumbImage);

            // Both check mark views follow the same flag: shown for the selected item and removed
            // from layout (GONE) for all others.
            holder.checkmark.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            holder.checkmarkBadge.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unselect all
                    for (int i = 0; i < getItemCount(); i++) {
                        items.get(i).setSelected(false);
                    }
                    // Select clicked one
                    items.get(position).setSelected(true);
                    // The listener hears the new filter type before the list is refreshed.
                    listener.onEffectSelected(item.getMagicFilterType());
                    // A full refresh is needed because the previously selected row, wherever it
                    // is, must also hide its check marks.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets layout params suited
            // to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_effect, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

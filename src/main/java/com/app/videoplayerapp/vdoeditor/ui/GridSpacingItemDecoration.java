/*
 * Adds spacing between the cells of a grid with spanCount columns. Outer edges get no margin, and
 * each column gives up the same width. Rows after the first get spacing on top. A cell's column
 * comes from its adapter position modulo spanCount, and a flag shared across calls records whether
 * the last measured cell was in the first column.
 */
package com.app.videoplayerapp.vdoeditor.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private boolean inFirstColumn = false;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // edgeSpacing is the width each cell loses. With width 1080, spacing 30 and 3 columns, it
        // is 360 minus 340, so 20. The first cell then gets right 20, the middle cell left 10 and
        // right 10, and the last cell left 20. That gives gaps of 30 and equal cell widths.
        int edgeSpacing = parent.getWidth() / spanCount - (int)(((float)parent.getWidth() - (float) spacing * (spanCount - 1)) / (float)spanCount);
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
        if (position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = edgeSpacing;
            inFirstColumn = true;
        } else if ((position + 1) % spanCount == 0) {
            inFirstColumn = false;
            outRect.right = 0;
            outRect.left = edgeSpacing;
        } else if (inFirstColumn) {
            inFirstColumn = false;
            outRect.left = spacing - edgeSpacing;
            if ((position + 2) % spanCount == 0) {
                outRect.right = spacing - edgeSpacing;
            } else {
                outRect.right = spacing / 2;
            }
        } else if ((position + 2) % spanCount == 0) {
            inFirstColumn = false;
            outRect.left = spacing / 2;
            outRect.right = spacing - edgeSpacing;
        } else {
            inFirstColumn = false;
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
        outRect.bottom = 0;
    }
}

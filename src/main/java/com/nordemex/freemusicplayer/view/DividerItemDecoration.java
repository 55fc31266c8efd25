/*
 * Paints one divider drawable across the bottom of each visible row of a RecyclerView.
 */
package com.nordemex.freemusicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the divider under each row of a vertical list (orientation 1). */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider's band lies inside the row, ending at its bottom edge and as tall as the
            // drawable's intrinsic height. For example, a row ending at 200 with a height of 2
            // gets bounds from 198 to 200.
            divider.setBounds(child.getLeft(), child.getBottom() - divider.getIntrinsicHeight(),
                    child.getRight(), child.getBottom());
            divider.draw(canvas);
        }
    }
}

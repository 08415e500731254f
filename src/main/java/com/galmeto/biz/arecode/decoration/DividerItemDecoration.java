/*
 * Draws the theme's list divider between rows of a RecyclerView. getItemOffsets reserves the
 * divider's intrinsic height below each child, or its intrinsic width to the right of each child,
 * and onDraw paints the drawable into that reserved strip for every visible child. One drawable,
 * read once in the constructor, serves all rows, and its bounds are reset before each draw.
 */
package com.galmeto.biz.arecode.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The platform list divider under each row (RecyclerView.VERTICAL) or beside it (HORIZONTAL). */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // obtainStyledAttributes resolves the one requested attribute against the context's theme,
        // so index 0 is listDivider; the TypedArray is recycled as soon as the drawable is read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than RecyclerView.VERTICAL takes the side-by-side branch.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // The divider spans the parent's width inside its padding and starts at the
                // child's bottom. For example, a 2px divider under a child ending at 100 covers
                // 100 to 102, which is the gap getItemOffsets left.
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + divider.getIntrinsicHeight());
            } else {
                // The divider runs the child's full height, starting at its right edge, in the
                // width reserved by getItemOffsets.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}

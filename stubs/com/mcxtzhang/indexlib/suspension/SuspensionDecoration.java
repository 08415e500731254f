/*
 * Stand-in for the IndexBar library (mcxtzhang, not on Maven Central): draws a letter header
 * above the first entry of each letter, and the current letter's header fixed at the top of the
 * list.
 */
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends BaseIndexPinyinBean> datas;
    private int headerCount;
    private final int titleHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (30 * density);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        headerCount = headerViewCount;
        return this;
    }

    /** The entry at this adapter position starts a letter group. */
    private boolean startsGroup(int position) {
        int i = position - headerCount;
        if (datas == null || i < 0 || i >= datas.size() || !datas.get(i).isShowSuspension()) {
            return false;
        }
        return i == 0 || !datas.get(i).getSuspensionTag().equals(datas.get(i - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (startsGroup(parent.getChildAdapterPosition(view))) {
            outRect.set(0, titleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                drawTitle(c, parent, child.getTop() - titleHeight, datas.get(position - headerCount).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The current letter's header always stays at the top padding, while the library pushes it
        // up as the next letter's header reaches it.
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() - headerCount;
        if (datas != null && first >= 0 && first < datas.size() && datas.get(first).isShowSuspension()) {
            drawTitle(c, parent, parent.getPaddingTop(), datas.get(first).getSuspensionTag());
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        // Colours and sizes are fixed here, while the library has setters for the title's height,
        // background and font colour.
        paint.setColor(0xFFF0F0F0);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, paint);
        paint.setColor(Color.DKGRAY);
        c.drawText(tag, parent.getPaddingLeft() + 16 * density, top + titleHeight / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}

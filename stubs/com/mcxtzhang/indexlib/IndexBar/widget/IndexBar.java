/*
 * Stand-in for the IndexBar library (mcxtzhang, not on Maven Central): a vertical bar of index
 * letters beside a list. Given the list's entries it sorts them by pinyin; touching a letter shows
 * it in the hint view and scrolls the list to the first entry with that letter.
 */
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndexBar extends View {
    private static final String ALL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<? extends BaseIndexPinyinBean> datas = new ArrayList<>();
    private TextView hintView;
    private boolean realIndex;
    private LinearLayoutManager layoutManager;
    private int headerCount;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (char c : ALL.toCharArray()) {
            letters.add(String.valueOf(c));
        }
    }

    /** The view that shows the touched letter. */
    public IndexBar setmPressedShowTextView(TextView hint) {
        hintView = hint;
        return this;
    }

    /** Whether the bar shows only the letters the entries have. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        realIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager manager) {
        layoutManager = manager;
        return this;
    }

    /** Rows above the entries in the list. */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        headerCount = headerViewCount;
        return this;
    }

    /** Fills in each entry's pinyin, sorts the list in place ("#" last) and takes its letters. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        datas = sourceDatas;
        for (BaseIndexPinyinBean bean : datas) {
            bean.fillPinyin();
        }
        Collections.sort(datas, (l, r) -> l.getSuspensionTag().equals(r.getSuspensionTag())
                ? l.getBaseIndexPinyin().compareTo(r.getBaseIndexPinyin())
                : l.getSuspensionTag().equals("#") ? 1 : r.getSuspensionTag().equals("#") ? -1
                : l.getSuspensionTag().compareTo(r.getSuspensionTag()));
        if (realIndex) {
            letters.clear();
            for (BaseIndexPinyinBean bean : datas) {
                if (!letters.contains(bean.getSuspensionTag())) {
                    letters.add(bean.getSuspensionTag());
                }
            }
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            float y = getPaddingTop() + step * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            if (hintView != null) {
                hintView.setVisibility(GONE);
            }
            return true;
        }
        setBackgroundColor(0x33000000);
        int index = (int) ((event.getY() - getPaddingTop()) * letters.size() / (getHeight() - getPaddingTop() - getPaddingBottom()));
        String letter = letters.get(Math.max(0, Math.min(letters.size() - 1, index)));
        if (hintView != null) {
            hintView.setText(letter);
            hintView.setVisibility(VISIBLE);
        }
        for (int i = 0; i < datas.size(); i++) {
            if (letter.equals(datas.get(i).getSuspensionTag()) && layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(i + headerCount, 0);
                break;
            }
        }
        return true;
    }
}

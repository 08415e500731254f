/*
 * Stand-in for the maker's tab library: a row of tabs made by an Adapter and bound to a ViewPager;
 * the indicator view sits under the selected tab and follows the pager.
 */
package com.quararen.module_tab.customTabv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class CustomTabLayout extends LinearLayout {
    public abstract static class Adapter {
        public abstract int getCount();

        public abstract View getView(ViewGroup parent, int position);

        public void onSelected(View tab, boolean selected) {
        }
    }

    private View indicator;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabindicator(View indicator) {
        this.indicator = indicator;
    }

    public void bindViewPager(Adapter adapter, ViewPager pager, int position) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(adapter.getView(cell, i));
            addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                select(adapter, selected);
            }
        });
        pager.setCurrentItem(position);
        select(adapter, pager.getCurrentItem());
    }

    private void select(Adapter adapter, int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) getChildAt(i);
            adapter.onSelected(cell.getChildAt(0), i == selected);
        }
        if (indicator != null && selected < getChildCount()) {
            if (indicator.getParent() != null) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            float density = getResources().getDisplayMetrics().density;
            ((ViewGroup) getChildAt(selected)).addView(indicator, new LayoutParams((int) (24 * density), (int) (3 * density)));
        }
    }
}

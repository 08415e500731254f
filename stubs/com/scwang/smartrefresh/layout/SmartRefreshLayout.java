/*
 * Stand-in for SmartRefreshLayout 1.x. A vertical layout around the list: pulling the list down
 * from its top by more than 60dp and letting go shows "正在刷新..." in the header and calls the
 * refresh listener; finishRefresh() hides the header again. Load-more has no footer here, so
 * setEnableLoadMore changes nothing.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout {
    private ClassicsHeader header;
    private OnRefreshListener listener;
    private boolean enabled = true;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRefreshHeader(ClassicsHeader header) {
        this.header = header;
        addView(header, 0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
    }

    public void setEnableRefresh(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Hides the header at once, whereas the library slides the header back out of view with an
     * animation.
     */
    public void finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    private boolean pullable() {
        return enabled && !refreshing && header != null && listener != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return pullable() && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() > downY
                && !getChildAt(getChildCount() - 1).canScrollVertically(-1);
    }

    /**
     * Only the header text follows the finger here; the list stays where it is, whereas the
     * library drags the content down with the pull.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullable()) {
            return false;
        }
        boolean pulled = event.getY() - downY > 60 * getResources().getDisplayMetrics().density;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            header.show(pulled ? "释放立即刷新" : "下拉可以刷新");
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled) {
            refreshing = true;
            header.show("正在刷新...");
            listener.onRefresh(this);
        } else if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            header.setVisibility(GONE);
        }
        return true;
    }
}

/* Stand-in for SmartRefreshLayout 1.x: the classic header, a line of text telling the pull state. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setVisibility(GONE);
    }

    public void show(String state) {
        setText(state);
        setVisibility(VISIBLE);
    }
}

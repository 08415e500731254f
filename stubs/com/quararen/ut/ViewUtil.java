/* Stand-in for the maker's utility library: dp to pixels with the app's display metrics. */
package com.quararen.ut;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * AppCache.getContext().getResources().getDisplayMetrics().density);
    }
}

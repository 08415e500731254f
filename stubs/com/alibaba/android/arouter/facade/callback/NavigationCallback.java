/* Stand-in for ARouter's navigation callback: told whether a route was found and opened. */
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public interface NavigationCallback {
    void onArrival(Postcard postcard);

    void onLost(Postcard postcard);
}

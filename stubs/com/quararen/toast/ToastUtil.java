/* Stand-in for the maker's toast library: a short android.widget.Toast. */
package com.quararen.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, CharSequence msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void c(Context context, CharSequence msg) {
        show(context, msg);
    }
}

package com.galmeto.base.dialog.lifecycledialog.gravity;

import android.view.Gravity;

/** Where a BaseDialogFragment sits on the screen. */
public enum GravityEnum {
    Center(Gravity.CENTER),
    Bottom(Gravity.BOTTOM);

    public final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}

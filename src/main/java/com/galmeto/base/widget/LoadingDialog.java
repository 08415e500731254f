/*
 * Holds at most one loading dialog at a time. showLoadingDialog closes any open one before
 * building a new progress dialog, and cancelLoadingDialog dismisses it and drops the reference.
 */
package com.galmeto.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The one loading dialog that screens show while a request runs. */
public final class LoadingDialog {
    private static final LoadingDialog INSTANCE = new LoadingDialog();
    private Dialog dialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public Dialog showLoadingDialog(Activity activity, String msg) {
        // Closing first keeps repeated calls from stacking dialogs.
        cancelLoadingDialog();
        LinearLayout content = new LinearLayout(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(msg);
        content.addView(text);
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        // Back press cannot close it, so callers must call cancelLoadingDialog when the request
        // ends.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public void cancelLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already dismissed, so the next call starts clean.
        dialog = null;
    }
}

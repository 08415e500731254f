/*
 * Shows a modal tip dialog with a title, a tip line, a body text and one or two buttons, styled
 * with alert_dialog. The constructor stores the texts and flags and loads the in and out
 * animations. onCreate inflates the layout, fills the texts and wires the buttons to the Callback.
 * onStart then plays the in animation on llRoot, which relies on onCreate having run first, as
 * Dialog.show does. A HandleViewEvent given through setListener before the first show receives the
 * content view before the texts are filled.
 */
package com.galmeto.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.R;

public class HGAlertDialog extends Dialog {
    private HandleViewEvent mHandViewEvent;
    private String titleStr;
    private String tipStr;
    private String contentStr;
    private String btnConfirmStr;
    /**
     * Kept as a field as well as passed to the Dialog, so that onTouchEvent can run its own check
     * for a tap outside the dialog on release.
     */
    private boolean canceledOnTouchOutside;
    /**
     * When false, the cancel button is hidden and the confirm button gets a fixed label and the
     * single-button bottom background.
     */
    private boolean isTwoBtn;
    private Callback mcallback;
    /**
     * The window's content view, set in onCreate; it stays null until then, so the touch check and
     * the out-animation listener rely on the dialog having been created.
     */
    private View mDialogView;
    LinearLayout llRoot;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    public HGAlertDialog(Context context, String titleStr, String tipStr, String contentStr, boolean isTwoBtn, boolean canceledOnTouchOutside, Callback mcallback) {
        super(context, R.style.alert_dialog);
        this.mcallback = mcallback;
        this.isTwoBtn = isTwoBtn;
        this.titleStr = titleStr;
        this.tipStr = tipStr;
        this.contentStr = contentStr;
        this.setCancelable(true);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Both animations are loaded once per dialog and cast to AnimationSet, which only holds if
        // the modal_in and modal_out resources have a set as their root element.
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal is posted to the view's queue instead of being called inside the
                // animation callback, so it runs after the current callback returns.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public HGAlertDialog(Context context, String titleStr, String tipStr, String contentStr, String btnConfirmStr, boolean isTwoBtn, boolean canceledOnTouchOutside, Callback mcallback) {
        // Delegates to the main constructor and only then stores the confirm label; onCreate reads
        // the label later, so it takes effect as long as the dialog has not been created yet.
        this(context, titleStr, tipStr, contentStr, isTwoBtn, canceledOnTouchOutside, mcallback);
        this.btnConfirmStr = btnConfirmStr;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finished tap (ACTION_UP) is checked, and the event is always consumed by
        // returning true, whether or not it dismissed the dialog.
        if (canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            if (!inRangeOfView2(mDialogView, event)) {
                dismiss();
            }
        }
        return true;
    }

    /**
     * Compares the event coordinates with the view's hit rectangle, which is in its parent's
     * coordinates, and counts the edges as inside. For example, with a hit rect from 0,0 to
     * 600,400, a tap at (650, 200) lies right of 600 and returns false, while a tap at (600, 200)
     * returns true.
     */
    private boolean inRangeOfView2(View view, MotionEvent event) {
        Rect r = new Rect();
        view.getHitRect(r);
        if(event.getX() < r.left || event.getX() > r.right) {
            return false;
        }
        if(event.getY() < r.top || event.getY() > r.bottom) {
            return false;
        }
        return true;
    }

    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_dialog_tips);
        // Looks up the content frame rather than the root of the inflated layout, so the
        // findViewById calls below search the whole inflated hierarchy.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (this.mHandViewEvent != null)
            this.mHandViewEvent.handleView(mDialogView);
        Button btnCancel = mDialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = mDialogView.findViewById(R.id.btn_confirm);
        // In single-button mode the confirm button takes over the bottom with its own background.
        if (!isTwoBtn) {
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("确定");
            btnConfirm.setBackgroundResource(R.drawable.btn_dialog_bottom_click);
        }

        // Runs after the single-button default, so a non-empty custom label wins in both modes.
        if (!TextUtils.isEmpty(btnConfirmStr)) {
            btnConfirm.setText(btnConfirmStr);
        }
        TextView tvTitle = mDialogView.findViewById(R.id.tv_tittle);
        TextView tvTip = mDialogView.findViewById(R.id.tv_content_tip);
        TextView tvContent = mDialogView.findViewById(R.id.tv_content);
        llRoot = mDialogView.findViewById(R.id.llRoot);
        tvTitle.setText(titleStr);
        tvTip.setText(tipStr);
        tvContent.setText(contentStr);
        // Each button calls the Callback first and dismisses afterwards, so the callback runs
        // while the dialog is still showing; with a null Callback the button just dismisses.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcallback != null) {
                    mcallback.onCancel();
                }
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcallback != null) {
                    mcallback.onOK();
                }
                dismiss();
            }
        });
    }

    /**
     * Has an effect only if called before the dialog is created, because onCreate is the only
     * place that reads mHandViewEvent.
     */
    public void setListener(HandleViewEvent handleViewEvent) {
        this.mHandViewEvent = handleViewEvent;

    }

    /**
     * Replays the same AnimationSet loaded in the constructor each time the dialog starts.
     */
    @Override
    protected void onStart() {
        llRoot.startAnimation(mModalInAnim); //弹窗的动画
    }

    public interface HandleViewEvent {
        void handleView(View view);
    }

    public interface Callback {
        void onOK();

        void onCancel();
    }


}

/*
 * Base for the app's dialogs. onCreateView inflates the subclass layout, then onViewCreated
 * settles the listener and runs createViewModelAndObserveLiveData, then init. onStart then places
 * and sizes the window. The gravity and outside-touch choices are kept in fields and only reach
 * the window in onStart.
 */
package com.galmeto.base.dialog.lifecycledialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

/**
 * A dialog fragment that inflates getViewLayoutId(), then calls init() once the view exists. Its
 * clicks go to mDefaultListener; when none was set and the host activity is a BaseDialogListener,
 * the host is the listener.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Every callback has an empty default, so a listener overrides only what it needs.
     */
    public interface BaseDialogListener {
        default void onDialogPositiveClick(DialogFragment dialog, Object data) {
        }

        default void onDialogNegativeClick(DialogFragment dialog, Object data) {
        }

        default void onDismiss(DialogFragment dialog, Object data) {
        }
    }

    /**
     * Adds nothing to BaseDialogListener; subclasses get its empty defaults.
     */
    public abstract static class SimpleDialogListener implements BaseDialogListener {
    }

    protected BaseDialogListener mDefaultListener;
    /**
     * Defaults to true and is kept so that onStart can apply it to touches outside the dialog.
     */
    private boolean cancelableApplied = true;
    private GravityEnum gravityEnum = GravityEnum.Center;

    protected abstract int getViewLayoutId();

    protected abstract void init();

    protected void createViewModelAndObserveLiveData() {
    }

    /**
     * Applies cancelability now and again to outside touches in onStart, then returns this for
     * chaining.
     */
    public BaseDialogFragment applyCancelable(boolean cancelable) {
        cancelableApplied = cancelable;
        setCancelable(cancelable);
        return this;
    }

    public BaseDialogFragment applyGravityStyle(GravityEnum gravity) {
        gravityEnum = gravity;
        return this;
    }

    public void setDefaultListener(BaseDialogListener listener) {
        mDefaultListener = listener;
    }

    /**
     * Tags the fragment with its class's simple name, for example CommonTipDialog.
     */
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A listener set in code wins; otherwise a host activity that implements
        // BaseDialogListener receives the clicks. This runs before init, so init sees the final
        // listener.
        if (mDefaultListener == null && getActivity() instanceof BaseDialogListener) {
            mDefaultListener = (BaseDialogListener) getActivity();
        }
        createViewModelAndObserveLiveData();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null here, so the window is only touched when both dialog and window
        // exist.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravityEnum.gravity);
            // Bottom dialogs span the full width; others take 85 percent, for example 1080 px wide
            // gives 918 px.
            int width = gravityEnum == GravityEnum.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set here because outside-touch cancel is a Dialog setting, and the Dialog exists by
            // onStart.
            getDialog().setCanceledOnTouchOutside(cancelableApplied);
        }
    }
}

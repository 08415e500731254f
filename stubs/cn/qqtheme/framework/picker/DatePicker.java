/*
 * Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework): a bottom dialog with cancel, a
 * title, confirm, and year / month / day wheels kept inside the range. Confirm answers the date as
 * "yyyy", "MM", "dd".
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Dialog dialog;
    private final LinearLayout bar;
    private final TextView title;
    private final TextView cancel;
    private final TextView submit;
    private final View line;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final TextView[] labels = new TextView[3];
    private final int[] start = {1900, 1, 1};
    private final int[] end = {2100, 12, 31};
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        dialog = new Dialog(activity);
        cancel = text(activity, "取消");
        title = text(activity, "");
        title.setGravity(Gravity.CENTER);
        submit = text(activity, "确定");
        bar = new LinearLayout(activity);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        line = new View(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        String[] names = {"年", "月", "日"};
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(activity);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            labels[i] = text(activity, names[i]);
            labels[i].setPadding(8, 0, 16, 0);
            row.addView(labels[i]);
            final int which = i;
            wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> wheeled(which));
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        root.addView(row);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (pickListener != null) {
                pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
            }
        });
        limit();
    }

    private static TextView text(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** Keeps month and day inside the range and the month's length. */
    private void limit() {
        wheels[0].setMaxValue(end[0]);
        wheels[0].setMinValue(start[0]);
        int y = wheels[0].getValue();
        wheels[1].setMaxValue(y == end[0] ? end[1] : 12);
        wheels[1].setMinValue(y == start[0] ? start[1] : 1);
        int m = wheels[1].getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m - 1, 1);
        wheels[2].setMaxValue(y == end[0] && m == end[1] ? end[2] : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setMinValue(y == start[0] && m == start[1] ? start[2] : 1);
    }

    private void wheeled(int which) {
        limit();
        if (wheelListener != null) {
            int index = wheels[which].getValue() - wheels[which].getMinValue();
            if (which == 0) {
                wheelListener.onYearWheeled(index, getSelectedYear());
            } else if (which == 1) {
                wheelListener.onMonthWheeled(index, getSelectedMonth());
            } else {
                wheelListener.onDayWheeled(index, getSelectedDay());
            }
        }
    }

    public void setTopLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setTopLineVisible(boolean visible) {
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelTextColor(int color) {
        cancel.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        submit.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTextColor(int color) {
        // The wheels here are platform NumberPickers, whose setTextColor exists only from API 29,
        // whereas the library draws its own WheelView rows.
        for (NumberPicker wheel : wheels) {
            wheel.setTextColor(color);
        }
    }

    public void setLabelTextColor(int color) {
        for (TextView label : labels) {
            label.setTextColor(color);
        }
    }

    public void setCycleDisable(boolean noCycle) {
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(!noCycle);
        }
    }

    public void setTopPadding(int padding) {
        bar.setPadding(padding, padding, padding, padding);
    }

    public void setSelectedItem(int y, int m, int d) {
        int[] date = {y, m, d};
        for (int i = 0; i < 3; i++) {
            limit();
            wheels[i].setValue(date[i]);
        }
    }

    public void setRangeStart(int y, int m, int d) {
        System.arraycopy(new int[]{y, m, d}, 0, start, 0, 3);
        limit();
    }

    public void setRangeEnd(int y, int m, int d) {
        System.arraycopy(new int[]{y, m, d}, 0, end, 0, 3);
        limit();
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public String getSelectedYear() {
        return String.valueOf(wheels[0].getValue());
    }

    public String getSelectedMonth() {
        return String.format("%02d", wheels[1].getValue());
    }

    public String getSelectedDay() {
        return String.format("%02d", wheels[2].getValue());
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

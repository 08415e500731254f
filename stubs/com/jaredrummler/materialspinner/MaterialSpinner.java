/*
 * Stand-in for jaredrummler's MaterialSpinner (its Maven artifact drags the old support library):
 * a TextView that drops a list of its items below itself when tapped; picking one shows it and
 * tells the listener.
 */
package com.jaredrummler.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialSpinner extends TextView {
    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }

    private final List<Object> items = new ArrayList<>();
    private final ListPopupWindow popup;
    private OnItemSelectedListener listener;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText(String.valueOf(items.get(position)));
            collapse();
            if (listener != null) {
                listener.onItemSelected(this, position, id, items.get(position));
            }
        });
    }

    public <T> void setItems(List<T> list) {
        items.clear();
        items.addAll(list);
        // Every item stays in the dropped list, the shown one too, while the library by default
        // leaves the selected item out.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (!items.isEmpty()) {
            if (popup.isShowing()) {
                collapse();
            } else {
                popup.show();
            }
        }
        return super.performClick();
    }

    /** Collapses the list. */
    public void collapse() {
        popup.dismiss();
    }
}

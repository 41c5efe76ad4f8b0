// Stand-in for the framework's option menu: a list dialog of the added items.
package com.quaralia.ui.widget.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionMenu {
    public interface OnItemClickListener {
        void onItemClick(int id, View v);
    }

    private final Activity activity;
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public OptionMenu(Activity activity) {
        this.activity = activity;
    }

    public void addItem(String text) {
        items.add(text);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity).setItems(items.toArray(new String[0]), (d, which) -> {
            if (listener != null) {
                listener.onItemClick(which, dialog[0].getListView());
            }
        }).create();
        dialog[0].show();
    }
}

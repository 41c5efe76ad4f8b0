// Stand-in for the framework's action sheet: a list dialog of the given choices.
package com.quaralia.ui.widget.actionsheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class ActionSheet {
    public interface OnSheetItemClickListener {
        void onItemClick(int position, View view);
    }

    private final Activity activity;
    private String title;
    private String[] items = new String[0];
    private OnSheetItemClickListener listener;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(String... items) {
        this.items = items;
    }

    public void setOnSheetItemClickListener(OnSheetItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity).setTitle(title).setItems(items, (d, which) -> {
            if (listener != null) {
                listener.onItemClick(which, dialog[0].getListView());
            }
        }).create();
        dialog[0].show();
    }
}

// Stand-in for the framework's RecyclerView item listeners.
package com.quaralia.ui.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemListener {
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
    }
}

/*
 * Puts each module's name into an inflated cell whose root is a TextView, with one cell per
 * ModuleBean. A tap anywhere on a cell goes to the optional listener, together with this adapter
 * and the position at the time of the tap.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.ui.widget.recyclerview.RecyclerItemListener;

import java.util.List;

/**
 * 模块宫格：图标和名称
 */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.Holder> {
    private final Context context;
    private final List<ModuleBean> modules;
    private RecyclerItemListener.OnItemClickListener listener;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public ModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        // The list is kept by reference, so additions or removals show only after the owner
        // notifies this adapter.
        this.modules = modules;
    }

    public void setOnItemClickListener(RecyclerItemListener.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((TextView) holder.itemView).setText(modules.get(position).modulename);
        // The listener field is read inside the click handler, so a listener set after binding
        // still works for rows already on screen.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }
}

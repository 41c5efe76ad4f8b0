/*
 * Shows the trail of departments leading to the current level, one text item per map in crumbs,
 * read by its "ouname" key. Every crumb except the last gets a trailing arrow and the link colour,
 * and the last gets the main text colour. A click on any item passes the adapter and the current
 * position to the listener, which can fetch the map back through getItem.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.recyclerview.RecyclerItemListener;

import java.util.List;
import java.util.Map;

/**
 * 通讯录面包屑：当前路径上的各级部门
 */
public class ContactSequenceAdapter extends RecyclerView.Adapter<ContactSequenceAdapter.Holder> {
    private final Context context;
    private final List<Map<String, String>> crumbs;
    private RecyclerItemListener.OnItemClickListener listener;

    /**
     * Keeps no fields, because the inflated root itself is the TextView that onBindViewHolder
     * casts and fills.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public ContactSequenceAdapter(Context context, List<Map<String, String>> crumbs) {
        this.context = context;
        this.crumbs = crumbs;
    }

    public void setOnItemClickListener(RecyclerItemListener.OnItemClickListener listener) {
        this.listener = listener;
    }

    public Map<String, String> getItem(int position) {
        // Only the upper bound is checked: with three crumbs, position 3 gives null, while a
        // negative position still throws.
        return position < crumbs.size() ? crumbs.get(position) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.wpl_contact_sequence_adapter, parent, false));
    }

    /**
     * The last crumb, the current level, is dark; the ones before it lead back and are blue.
     */
    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView text = (TextView) holder.itemView;
        // Example: with crumbs A, B and C, positions 0 and 1 read "A  >" and "B  >", and C at
        // position 2 (size minus 1) is plain. A single crumb is always the last.
        boolean last = position == crumbs.size() - 1;
        text.setText(crumbs.get(position).get("ouname") + (last ? "" : "  >"));
        // Both the text and the colour are set on every bind, so a recycled view that was the last
        // crumb before does not keep the dark colour in a new position.
        text.setTextColor(context.getResources().getColor(last ? R.color.text_main : R.color.nbbar_bg_blue));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return crumbs.size();
    }
}

/*
 * Shows one row per card, each with the card's name and a single action button, and reports clicks
 * on that button to the listener. The remove or add label is fixed for every row by isFav. The
 * button's tag carries the same flag, so a click handler that gets only the view can tell which
 * action was asked for.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardBean;
import com.quaralia.ui.widget.recyclerview.RecyclerItemListener;

import java.util.List;

/**
 * 卡片列表：常用卡片带移除按钮，其他卡片带添加按钮；按钮的 tag 为是否移除
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.Holder> {
    private final Context context;
    private final List<CardBean> cards;
    private final boolean isFav;
    private RecyclerItemListener.OnItemClickListener listener;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView action;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            action = itemView.findViewById(R.id.tv_action);
        }
    }

    public CardAdapter(Context context, List<CardBean> cards, boolean isFav) {
        this.context = context;
        // The list is kept by reference, not copied, so changes to it show only after the owner
        // notifies this adapter.
        this.cards = cards;
        this.isFav = isFav;
    }

    public void setOnItemClickListener(RecyclerItemListener.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.wpl_card_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(cards.get(position).cardname);
        holder.action.setText(isFav ? R.string.card_remove : R.string.card_add);
        // The tag is stored as a boxed Boolean, and every row of one adapter gets the same value.
        holder.action.setTag(isFav);
        holder.action.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, not at bind time, so it stays right after
                // rows move. While the row is being removed it may be RecyclerView.NO_POSITION
                // (-1), and the listener receives that value as it is.
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}

/*
 * Lists departments and people from string maps. A "type" of "ou" makes a department row with its
 * own layout, and any other value makes a person row. Person rows show the unit name, load a head
 * image through ImageUtil from the display name and photo address, and colour the first occurrence
 * of the current keyword in the name. Clicks and long clicks go to optional listeners with the
 * current position, and getItem returns the map for a position. setKeyword affects only rows bound
 * afterwards, so the owner must notify after changing it.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.image.ImageUtil;
import com.quaralia.ui.widget.recyclerview.RecyclerItemListener;

import java.util.List;
import java.util.Map;

/**
 * 部门和人员列表：部门行（类型 0）显示名称，人员行（类型 1）显示头像、姓名和部门，姓名中的关键字标色
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    private final Context context;
    private final List<Map<String, String>> items;
    private RecyclerItemListener.OnItemClickListener clickListener;
    private RecyclerItemListener.OnItemLongClickListener longClickListener;
    /**
     * Never null, because setKeyword turns null into "", and an empty keyword turns colouring off.
     */
    private String keyword = "";

    /**
     * One holder type serves both layouts. Department rows touch only name, so unit and the two
     * head views are used only with the person layout.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView unit;
        final ImageView head;
        final TextView headText;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            unit = itemView.findViewById(R.id.tv_dept);
            head = itemView.findViewById(R.id.iv_head);
            headText = itemView.findViewById(R.id.tv_head);
        }
    }

    public SearchResultAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(RecyclerItemListener.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(RecyclerItemListener.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public Map<String, String> getItem(int position) {
        // Both bounds are checked, so NO_POSITION (-1) from a click on a row being removed gives
        // null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing or null type counts as a person row (1), because only the exact text "ou"
        // gives 0.
        return "ou".equals(items.get(position).get("type")) ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.wpl_contact_ou_adapter : R.layout.wpl_contact_user_adapter;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Map<String, String> item = items.get(position);
        // The type is worked out again from the same map, so it matches the layout that
        // onCreateViewHolder inflated for this position.
        if (getItemViewType(position) == 0) {
            holder.name.setText(item.get("ouname"));
        } else {
            holder.name.setText(mark(item.get("displayname")));
            holder.unit.setText(item.get("ouname"));
            ImageUtil.loadHead(holder.head, holder.headText, item.get("displayname"), item.get("photourl"));
        }
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(this, v, holder.getAdapterPosition());
            }
            // Consumes the long press only when a listener exists; with none, the event is left
            // unconsumed.
            return longClickListener != null;
        });
    }

    private CharSequence mark(String text) {
        // indexOf is case-sensitive and finds only the first match. Example: for "Sales Lead",
        // keyword "le" gives 2 and keyword "Le" gives 6. A null text or empty keyword gives -1,
        // and the text is returned unchanged.
        int start = TextUtils.isEmpty(keyword) || text == null ? -1 : text.indexOf(keyword);
        if (start < 0) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        // The span runs from start to start plus the keyword length: with "Le" at 6, characters 6
        // to 8 are coloured.
        marked.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nbbar_bg_blue)), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return marked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Lists message types from maps with "typename" and "nodisturb" keys, each row with a name and a
 * no-disturb switch. One shared listener receives every switch change, and each switch's tag holds
 * its row position so the listener can tell which type changed.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

/**
 * 消息类型列表：每行一个免打扰开关，开关的 tag 为行号
 */
public class MsgTypeAdapter extends RecyclerView.Adapter<MsgTypeAdapter.Holder> {
    private final Context context;
    /**
     * Values are Objects: "typename" is cast to String. "nodisturb" counts as on only when it is
     * Boolean.TRUE; a missing value or any other value, including the text "true", shows the
     * switch off.
     */
    private final List<Map<String, Object>> types;
    private SwitchButton.OnCheckedChangeListener listener;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final SwitchButton noDisturb;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            noDisturb = itemView.findViewById(R.id.tb_msg_nodisturb);
        }
    }

    public MsgTypeAdapter(Context context, List<Map<String, Object>> types) {
        this.context = context;
        this.types = types;
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.wpl_msgtype_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Map<String, Object> type = types.get(position);
        holder.name.setText((String) type.get("typename"));
        // The state is set before the listener, so binding reports no change.
        holder.noDisturb.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) null);
        holder.noDisturb.setChecked(Boolean.TRUE.equals(type.get("nodisturb")));
        // The tag is the bind-time position, not getAdapterPosition. It stays right only if every
        // change of row order is followed by a rebind, as notifyDataSetChanged does.
        holder.noDisturb.setTag(position);
        holder.noDisturb.setOnCheckedChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}

// Stand-in for the framework's search history: the last ten keywords (newest first, kept in
// EpointConfig "search_history" joined by "\n") as tappable rows under a "搜索历史" label.
package com.quaralia.ui.component.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.config.EpointConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordView extends LinearLayout {
    public interface SearchRecordListener {
        void onRecordClick(String keyword);
    }

    private SearchRecordListener listener;

    public SearchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        redraw(records());
    }

    public void setSearchRecordListener(SearchRecordListener listener) {
        this.listener = listener;
    }

    public void saveRecord(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> records = records();
        records.remove(keyword);
        records.add(0, keyword);
        records = records.subList(0, Math.min(10, records.size()));
        EpointConfig.set("search_history", TextUtils.join("\n", records));
        redraw(records);
    }

    private static List<String> records() {
        List<String> records = new ArrayList<>();
        for (String keyword : EpointConfig.get("search_history").split("\n")) {
            if (!keyword.isEmpty()) {
                records.add(keyword);
            }
        }
        return records;
    }

    /** Without history the view holds nothing, so it takes no room; the page's own visibility stays. */
    private void redraw(List<String> records) {
        removeAllViews();
        if (records.isEmpty()) {
            return;
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView label = new TextView(getContext());
        label.setText("搜索历史");
        label.setTextSize(12);
        label.setTextColor(Color.GRAY);
        label.setPadding(pad, pad, pad, 0);
        addView(label);
        for (final String keyword : records) {
            TextView row = new TextView(getContext());
            row.setText(keyword);
            row.setTextSize(15);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRecordClick(keyword);
                }
            });
            addView(row);
        }
    }
}

// Stand-in for the framework's status view over a page's content: a centred grey text for the
// empty state. The caller adds the view to its container.
package com.quaralia.ui.baseactivity.control;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class StatusViewControl {
    private final TextView view;

    public StatusViewControl(PageControl pageControl, ViewGroup container, View content) {
        view = new TextView(pageControl.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setVisibility(View.GONE);
    }

    public View getStatusView() {
        return view;
    }

    public void showEmpty() {
        view.setText("暂无数据");
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}

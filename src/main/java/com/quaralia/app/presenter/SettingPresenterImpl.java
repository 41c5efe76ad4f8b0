/*
 * Builds the settings menu: start() assembles three groups of rows (account security;
 * notifications and incoming call display; about) and hands them to the view, with each row a map
 * of display text and a tag. The view passes them back to buildSettingViews(), which turns each
 * group into a card of clickable rows. A click reads the row's tag, and open() launches the
 * matching activity. Both steps use pageControl's context, so they must run before onDestroy().
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.contract.SettingContract;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.ui.baseactivity.control.PageControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置菜单：账号安全；新消息通知、来电显示；关于
 */
public class SettingPresenterImpl implements SettingContract.SettingPresenter {
    private PageControl pageControl;
    private SettingContract.SettingView view;

    public SettingPresenterImpl(PageControl pageControl, SettingContract.SettingView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        Context context = pageControl.getContext();
        // The outer list holds the cards and each inner list holds that card's rows in display
        // order.
        List<List<Map<String, String>>> groups = new ArrayList<>();
        groups.add(Arrays.asList(item(context.getString(R.string.set_account_save), "security")));
        groups.add(Arrays.asList(item(context.getString(R.string.set_notification), "notification"),
                item(context.getString(R.string.coming_call_title), "comingcall")));
        groups.add(Arrays.asList(item(context.getString(R.string.about_title), "about")));
        view.showSettings(groups);
    }

    /**
     * ITEM_TEXT is shown as the row text; ITEM_TAG decides which page open() starts.
     */
    private static Map<String, String> item(String text, String tag) {
        Map<String, String> item = new HashMap<>();
        item.put("ITEM_TEXT", text);
        item.put("ITEM_TAG", tag);
        return item;
    }

    /**
     * One card per group; the rows get the card backgrounds by position, with dividers between
     * them.
     */
    @Override
    public void buildSettingViews(LinearLayout container, List<List<Map<String, String>>> settings) {
        Context context = pageControl.getContext();
        for (List<Map<String, String>> group : settings) {
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackgroundResource(R.drawable.img_card_bg);
            for (int i = 0; i < group.size(); i++) {
                // Dividers go only between rows, so a group of n rows gets n - 1 lines, each one
                // pixel high.
                if (i > 0) {
                    View divider = new View(context);
                    divider.setBackgroundResource(R.color.line);
                    card.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                // Inflated against card with attachToRoot false, so the row's layout params are
                // resolved for a LinearLayout, then added explicitly below.
                View row = LayoutInflater.from(context).inflate(R.layout.wpl_card_item_adapter, card, false);
                ((TextView) row.findViewById(R.id.tv_text)).setText(group.get(i).get("ITEM_TEXT"));
                // The tag is stored on the view and read back at click time by the listener.
                row.setTag(group.get(i).get("ITEM_TAG"));
                row.setOnClickListener(v -> open((String) v.getTag()));
                // The background depends on position: a single row gets the full card shape; in a
                // group of 3, row 0 gets the top shape, row 1 the plain list item and row 2 the
                // bottom shape.
                row.setBackgroundResource(group.size() == 1 ? R.drawable.frm_click_card_bg : i == 0 ? R.drawable.frm_click_cardtop_bg
                        : i == group.size() - 1 ? R.drawable.frm_click_cardbottom_bg : R.drawable.frm_click_listitem_bg);
                card.addView(row);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels: 5 on the left and right, and 24 below each card.
            params.setMargins(5, 0, 5, 24);
            container.addView(card, params);
        }
    }

    /**
     * An unknown or null tag does nothing.
     */
    private void open(String tag) {
        Context context = pageControl.getContext();
        if ("security".equals(tag)) {
            SecuritySettingActivity.go(context);
        } else if ("notification".equals(tag)) {
            NotificationSettingActivity.go(context);
        } else if ("comingcall".equals(tag)) {
            ComingCallSettingActivity.go(context);
        } else if ("about".equals(tag)) {
            AboutActivity.go(context);
        }
    }

    @Override
    public void onDestroy() {
        pageControl = null;
        view = null;
    }
}

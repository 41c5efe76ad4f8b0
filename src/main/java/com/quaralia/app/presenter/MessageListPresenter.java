/*
 * Pages through the messages of one type via the message plugin and marks a message read when it
 * is opened. items accumulates every loaded page and total is the server's count; together they
 * decide whether more can be loaded. pageIndex counts how many pages the list has reached. refresh
 * reloads all those pages in one request from page 1, while loadMore asks only for the next page
 * and appends it. Answers that arrive after onDestroy are dropped.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.util.ModuleLauncher;
import com.quaralia.app.view.BaseListFragment;
import com.quaralia.core.net.HttpCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表：按页取片段参数 "typeid" 类型的消息，打开消息时标为已读
 */
public class MessageListPresenter implements BaseListFragment.ListPresenter {
    /**
     * Rows per page, and also the multiplier refresh uses to cover every page shown.
     */
    static final int PAGE_SIZE = 10;

    private PageControl pageControl;
    private BaseListFragment view;
    private final List<Map<String, String>> items = new ArrayList<>();
    /**
     * Starts at 1; setPageIndex lets the view restore a depth, which the next refresh then covers.
     */
    private int pageIndex = 1;
    private int total;

    public MessageListPresenter(PageControl pageControl, BaseListFragment view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        refresh();
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Reloads the pages shown so far, from the first.
     */
    @Override
    public void refresh() {
        // Example: after three pages, pageIndex 3 gives one request for page 1 with size 30, which
        // replaces items with those 30 rows freshly loaded.
        load(1, pageIndex * PAGE_SIZE, true);
    }

    @Override
    public void loadMore() {
        // total is 0 before the first answer, so loadMore does nothing until a load has succeeded.
        if (items.size() < total) {
            pageIndex++;
            // pageIndex advances before the request is answered, and the size stays PAGE_SIZE so
            // page numbers line up with the rows refresh covers.
            load(pageIndex, PAGE_SIZE, false);
        }
    }

    private void call(String method, Map<String, String> params, HttpCallback<JsonObject> callback) {
        // Adds method to the caller's map, so each call passes a fresh map.
        params.put("method", method);
        PluginManager.getInstance().invoke(pageControl.getContext(), "message.provider.serverOperation", params, callback);
    }

    private void load(int page, int size, final boolean replace) {
        Map<String, String> params = new HashMap<>();
        // typeid comes from the fragment's arguments, so the fragment must be created with them.
        params.put("typeid", view.getArguments().getString("typeid"));
        params.put("pageindex", String.valueOf(page));
        params.put("pagesize", String.valueOf(size));
        call("getMessages", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (view == null) {
                    return;
                }
                // A refresh replaces the list; loadMore appends below what is already shown.
                if (replace) {
                    items.clear();
                }
                items.addAll(new Gson().<List<Map<String, String>>>fromJson(data.get("messages"), new TypeToken<List<Map<String, String>>>() {}.getType()));
                total = data.get("total").getAsInt();
                // The second argument tells the view whether more remain: 25 items of a total of
                // 40 gives true.
                view.showList(items, items.size() < total);
                view.stopRefreshing();
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                if (view != null) {
                    view.stopRefreshing();
                    pageControl.showToast(errDesc);
                }
            }
        });
    }

    @Override
    public void openItem(int position) {
        final Map<String, String> item = items.get(position);
        // The message opens at once; marking it read happens in the background and is not waited
        // for.
        new ModuleLauncher(pageControl).openUrl(item.get("url"), false);
        Map<String, String> params = new HashMap<>();
        params.put("msgid", item.get("msgid"));
        call("setRead", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The map is the one held in items, so setting isread changes that row in place
                // before the list is shown again.
                item.put("isread", "1");
                view.showList(items, items.size() < total);
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
            }
        });
    }

    @Override
    public void onDestroy() {
        pageControl = null;
        view = null;
    }
}

/*
 * Fills a search page: start() shows the modules of the "search" menu group, and search() sends
 * the keyword to the contact plugin's "searchUser" operation and hands the returned users to the
 * view. The reply's "users" array is parsed into string maps, each row is tagged with type "user",
 * and the count goes into the result title. onDestroy() nulls pageControl and view, so a late
 * reply does its work only while the page is alive.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import com.quaralia.app.contract.SearchContract;
import com.quaralia.app.data.MenuDataManager;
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
 * 搜索：可搜索的模块为 "search" 分组的模块；关键字在通讯录中查找人员
 */
public class SearchPresenterImpl implements SearchContract.SearchPresenter {
    private PageControl pageControl;
    private SearchContract.SearchView view;
    /**
     * The view's adapter keeps this list, so each search refills it.
     */
    private final List<Map<String, String>> results = new ArrayList<>();

    public SearchPresenterImpl(PageControl pageControl, SearchContract.SearchView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        view.showModules(MenuDataManager.getModules("search"));
    }

    @Override
    public void search(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchUser");
        params.put("keyword", keyword);
        PluginManager.getInstance().invoke(pageControl.getContext(), "contact.provider.serverOperation", params, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Replies can arrive after onDestroy(); view is null then and the result is
                // dropped.
                if (view == null) {
                    return;
                }
                // Cleared in place rather than replaced, because the view holds this same list
                // instance.
                results.clear();
                results.addAll(new Gson().<List<Map<String, String>>>fromJson(data.get("users"), new TypeToken<List<Map<String, String>>>() {}.getType()));
                // Every row gets type "user" before the view sees the list.
                for (Map<String, String> user : results) {
                    user.put("type", "user");
                }
                // With 3 users the title is search_result_user formatted with 3; with none it is
                // empty and the empty status page is shown below.
                view.showResultTitle(results.isEmpty() ? "" : pageControl.getContext().getString(R.string.search_result_user, results.size()));
                view.showResults(results);
                if (results.isEmpty()) {
                    pageControl.getStatusControl().showEmpty();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                // Guarded because the page may already be destroyed when the failure arrives.
                if (pageControl != null) {
                    pageControl.showToast(errDesc);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        pageControl = null;
        view = null;
    }
}

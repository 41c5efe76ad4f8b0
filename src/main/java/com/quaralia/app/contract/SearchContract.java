/*
 * Declares search. The presenter searches by keyword, and the view shows the matching modules,
 * result rows as string maps and a title for the results.
 */
package com.quaralia.app.contract;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public interface SearchContract {
    interface SearchView {
        void showModules(List<ModuleBean> modules);

        void showResults(List<Map<String, String>> dataList);

        void showResultTitle(String title);
    }

    interface SearchPresenter {
        void start();

        void search(String keyword);

        void onDestroy();
    }
}

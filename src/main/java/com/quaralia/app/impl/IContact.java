/*
 * Declares the contact directory. The presenter loads a department's children, opens an item by
 * position, and refreshes or reloads. The view shows the first-column rows and content rows
 * together or separately, then stops its refresh indicator.
 */
package com.quaralia.app.impl;

import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */
public interface IContact {
    interface IView {
        void showData(List<Map<String, String>> firstCols, List<Map<String, String>> contentCols);

        void showVerticalData(List<Map<String, String>> contentCols);

        void showOrientationData(List<Map<String, String>> firstCols);

        void stopRefreshing();
    }

    interface IPresenter {
        void start();

        void loadChildren(Map<String, String> unit);

        void openItem(int position);

        void refresh();

        void reload();

        void onDestroy();
    }
}

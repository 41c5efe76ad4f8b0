/*
 * Declares the settings menu as sections of string-map rows; the presenter both supplies them and
 * builds their views into a container.
 */
package com.quaralia.app.contract;

import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

/**
 * 设置菜单
 */
public interface SettingContract {
    interface SettingView {
        void showSettings(List<List<Map<String, String>>> settings);
    }

    interface SettingPresenter {
        void start();

        void buildSettingViews(LinearLayout container, List<List<Map<String, String>>> settings);

        void onDestroy();
    }
}

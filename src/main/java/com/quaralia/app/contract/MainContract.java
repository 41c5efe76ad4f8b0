/*
 * Declares the main page. The presenter loads tab pages along with the tab to select and refreshes
 * them, and the view gets the pages, a badge value per fragment and a signal that the refresh is
 * done.
 */
package com.quaralia.app.contract;

import android.support.v4.app.Fragment;

import com.quaralia.app.bean.MainPageBean;

import java.util.List;

/**
 * 主页
 */
public interface MainContract {
    interface View {
        void onPagesLoaded(List<MainPageBean> pages, int currentTab);

        void setTipValue(Fragment fragment, Object tipValue);

        void onRefreshComplete();
    }

    interface Presenter {
        void start();

        void loadPages(List<MainPageBean> pages, int currentTab);

        void refresh();
    }
}

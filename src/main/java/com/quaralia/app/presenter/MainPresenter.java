/*
 * Keeps the main page's tab list and pushes each tab's tips count to the view on refresh.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.contract.MainContract;
import com.quaralia.ui.baseactivity.control.PageControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：加载页签，刷新各页签的角标
 */
public class MainPresenter implements MainContract.Presenter {
    private final MainContract.View view;
    private List<MainPageBean> pages = new ArrayList<>();

    public MainPresenter(PageControl pageControl, MainContract.View view) {
        this.view = view;
    }

    /**
     * Pages arrive through loadPages and tips through refresh, so there is nothing else to start.
     */
    @Override
    public void start() {
    }

    @Override
    public void loadPages(List<MainPageBean> pages, int currentTab) {
        // A null list is replaced by an empty one, so refresh can loop without a null check.
        this.pages = pages == null ? new ArrayList<MainPageBean>() : pages;
        view.onPagesLoaded(pages, currentTab);
    }

    /**
     * Each page's tips count goes to its tab; a count below 1 hides the badge.
     */
    @Override
    public void refresh() {
        for (MainPageBean page : pages) {
            // The badge values come from the beans as they were loaded; refresh fetches nothing
            // new.
            view.setTipValue(page.fragment, page.tips);
        }
        // Completion is reported even when there are no pages.
        view.onRefreshComplete();
    }
}

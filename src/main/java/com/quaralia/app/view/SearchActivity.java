/*
 * Searches contacts and lists the modules that can be searched, built on CommonSearchActivity. The
 * base class supplies the keyword, the search history view and the result list and footer fields
 * that this class fills in. A search hides the prompt area and shows the footer until the
 * presenter answers through showResults, and closing the search brings the prompt back. Tapping a
 * module launches it and closes this screen. Tapping a result saves the keyword to history and
 * opens the contact's detail page, and the TAG extra picks which form of ContactDetailActivity.go
 * is used.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ModuleAdapter;
import com.quaralia.app.adapter.SearchResultAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.contract.SearchContract;
import com.quaralia.app.presenter.SearchPresenterImpl;
import com.quaralia.app.util.ModuleLauncher;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.recyclerview.RecyclerItemListener.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class SearchActivity extends CommonSearchActivity implements SearchContract.SearchView {
    @BindView(R.id.prompt_parent_view)
    View promptParentView;
    @BindView(R.id.result_parent_view)
    View resultParentView;
    @BindView(R.id.can_search_module_view)
    View canSearchModuleView;
    @BindView(R.id.rv_module)
    RecyclerView rvModule;
    @BindView(R.id.ll_result_title)
    LinearLayout llResultTitle;

    private ModuleAdapter moduleAdapter;
    private SearchResultAdapter resultAdapter;
    private ModuleLauncher moduleLauncher;
    private SearchContract.SearchPresenter presenter;
    private int searchType = 0;

    @Override
    public void initViews() {
        // The inherited fields are assigned here, after the layout is set, because the base search
        // logic works on them.
        setLayout(R.layout.wpl_search_activity);

        searchRecordView = findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        resultRecyclerView = findViewById(R.id.rv_result);
        footerView = findViewById(R.id.footer);

        rvModule.setHasFixedSize(true);// 设置固定大小
        rvModule.setNestedScrollingEnabled(false);

        resultRecyclerView.setHasFixedSize(true);// 设置固定大小
        resultRecyclerView.setNestedScrollingEnabled(false);

        moduleLauncher = new ModuleLauncher(pageControl);

        // Only a TAG of 1 changes how results open. The default 0, and the -1 that the
        // two-argument go passes, both open the plain detail page.
        searchType = getIntent().getIntExtra("TAG", 0);

        presenter = new SearchPresenterImpl(pageControl, this);
        presenter.start();
    }

    @Override
    public void onSearch(String keyword) {
        super.onSearch(keyword);
        // The status view is hidden so it does not cover the list while the new search runs.
        pageControl.getStatusControl().hide();
        showPrompt(false);
        presenter.search(keyword);
    }


    @Override
    public void onSearchClose() {
        super.onSearchClose();
        showPrompt(true);
    }

    @Override
    public void showModules(List<ModuleBean> modules) {
        // An empty list hides the whole module section.
        if (modules.isEmpty()) {
            canSearchModuleView.setVisibility(View.GONE);
        } else {
            canSearchModuleView.setVisibility(View.VISIBLE);
            // The adapter is built on the first non-empty list only. Later calls leave it as it
            // is, so its click handler keeps the list it was created with.
            if (moduleAdapter == null) {
                moduleAdapter = new ModuleAdapter(getContext(), modules);
                moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                        // The isFinishing check stops a second tap from launching another module
                        // once finish has been called.
                        if (!getActivity().isFinishing()) {
                            moduleLauncher.launch(modules.get(position).loadBean);
                            getActivity().finish();
                        }
                    }
                });
                // Modules are shown three to a row.
                rvModule.setLayoutManager(new GridLayoutManager(getContext(), 3));
                rvModule.setAdapter(moduleAdapter);
            }
        }
    }

    @Override
    public void showResults(List<Map<String, String>> dataList) {
        resultParentView.setVisibility(View.VISIBLE);
        // The footer that shows while a search runs is hidden once results arrive.
        footerView.setVisibility(View.GONE);
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(getContext(), dataList);
            resultAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                    if (!getActivity().isFinishing()) {
                        // The keyword is saved to the history only when a result is opened, not
                        // when the search is run.
                        searchRecordView.saveRecord(searchKeyword);
                        if (resultAdapter.getItem(position) != null) {
                            if (searchType == 1) {
                                ContactDetailActivity.go(getContext(), resultAdapter.getItem(position).get("userguid"), null, 1);
                            } else {
                                ContactDetailActivity.go(getContext(), resultAdapter.getItem(position).get("userguid"));
                            }
                        }
                    }
                }
            });
            resultAdapter.setKeyword(searchKeyword);
            resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            resultRecyclerView.setAdapter(resultAdapter);
        } else {
            // The reused adapter gets the new keyword, redraws and scrolls back to the top, so a
            // new search starts at its first result.
            resultAdapter.setKeyword(searchKeyword);
            resultAdapter.notifyDataSetChanged();
            resultRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * With isShow false, the prompt and results are both hidden and only the footer shows; this is
     * the state between a search and its results.
     */
    public void showPrompt(boolean isShow) {
        if (isShow) {
            promptParentView.setVisibility(View.VISIBLE);
            resultParentView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            promptParentView.setVisibility(View.GONE);
            resultParentView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResultTitle(String title) {
        // A null or empty title hides the title row.
        if (TextUtils.isEmpty(title)) {
            llResultTitle.setVisibility(View.GONE);
        } else {
            llResultTitle.setVisibility(View.VISIBLE);
            TextView view = llResultTitle.findViewById(R.id.tv_resultTitle);
            view.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public static void go(Context context, boolean needHistory) {
        go(context, needHistory, -1);
    }

    public static void go(Context context, boolean needHistory, int tag) {
        Intent intent = createIntent("", needHistory);
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("TAG", tag);
        context.startActivity(intent);
    }
}

/*
 * Base for paged list screens: subclasses implement loadData() to create and start a
 * ListPresenter, which later calls showList() and stopRefreshing(). Pull-to-refresh resets the
 * presenter to page 1 and refreshes. Scrolling to the bottom asks for the next page, but only
 * while the last showList() reported more data. A status view laid over the list shows the empty
 * page when a list arrives empty.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.StatusViewControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分页列表：下拉刷新，滑到底部加载下一页，没有数据时显示空页面。行数据为 title、content、time、isread
 */
public abstract class BaseListFragment extends FrmBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 分页列表的数据来源
     */
    public interface ListPresenter {
        void start();

        void refresh();

        void setPageIndex(int pageIndex);

        void loadMore();

        void openItem(int position);

        void onDestroy();
    }

    protected ListPresenter presenter;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * showList() replaces this reference rather than copying the list, so the adapter reads
     * whatever list the presenter last passed.
     */
    private List<Map<String, String>> items = new ArrayList<>();
    /**
     * Gate for loading more; it stays false until a showList() says another page exists.
     */
    private boolean hasMore;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_list_fragment);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new Adapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A dy of 0 also counts, so a short first page that cannot scroll still triggers a
                // load when the list lays out; canScrollVertically(1) is false at the bottom.
                if (dy >= 0 && hasMore && !view.canScrollVertically(1)) {
                    // Cleared before calling loadMore() so that further scroll events do not
                    // request the same page again; the next showList() sets it anew.
                    hasMore = false;
                    presenter.loadMore();
                }
            }
        });
        FrameLayout status = (FrameLayout) findViewById(R.id.fl_status);
        // Registered as the page's status control so that showList() and presenters can switch
        // between the list and the empty page.
        StatusViewControl control = new StatusViewControl(pageControl, status, recyclerView);
        status.addView(control.getStatusView());
        pageControl.setStatusPage(control);
        // Runs after all views exist, because the presenter may call showList() back at once.
        loadData();
    }

    /**
     * Creates and starts the presenter.
     */
    public abstract void loadData();

    @Override
    public void onRefresh() {
        // The page index is reset before refresh(), so the presenter reloads from the first page.
        presenter.setPageIndex(1);
        presenter.refresh();
    }

    public void showList(List<Map<String, String>> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
        // Redraws every row, since the whole list may have changed.
        recyclerView.getAdapter().notifyDataSetChanged();
        if (items.isEmpty()) {
            pageControl.getStatusControl().showEmpty();
        } else {
            pageControl.resetStatus();
        }
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if loadData() never created one.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.wpl_message_adapter, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.get("title"));
            ((TextView) row.findViewById(R.id.tv_content)).setText(item.get("content"));
            ((TextView) row.findViewById(R.id.tv_time)).setText(item.get("time"));
            // Only an isread of "1" hides the unread dot; a missing value shows it.
            row.findViewById(R.id.v_unread).setVisibility("1".equals(item.get("isread")) ? View.INVISIBLE : View.VISIBLE);
            // The position is read at click time, because the position bound earlier can go stale
            // after the list changes.
            row.setOnClickListener(v -> presenter.openItem(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

/*
 * Contact list tab with a horizontal breadcrumb row (orientationRv) above a vertical list
 * (verticalRv), inside a pull-to-refresh layout. onActivityCreated inflates the layout, registers
 * on EventBus and builds ContactPresenter. List data reaches the screen through the IContact.IView
 * callbacks showData, showVerticalData and stopRefreshing. Tapping a breadcrumb or an ordinary row
 * asks the presenter for that node's children. Tapping a row of view type 1 opens
 * ContactDetailActivity. The refresh spinner doubles as a busy flag: while it shows, item clicks
 * are ignored. onDestroy unregisters and drops its references.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ContactSequenceAdapter;
import com.quaralia.app.adapter.SearchResultAdapter;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.ContactPresenter;
import com.quaralia.core.receiver.MsgEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.StatusViewControl;
import com.quaralia.ui.widget.recyclerview.RecyclerItemListener;
import com.quaralia.ui.widget.recyclerview.RecyclerScrollListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends FrmBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        IContact.IView, RecyclerItemListener.OnItemClickListener {

    @BindView(R.id.orientation_rv)
    RecyclerView orientationRv;

    @BindView(R.id.vertical_rv)
    RecyclerView verticalRv;
    @BindView(R.id.seq_line)
    View seqLine;
    public IContact.IPresenter presenter;
    SwipeRefreshLayout refreshLayout;
    public ContactSequenceAdapter orientationAdapter;
    public SearchResultAdapter verticalAdapter;
    public SearchResultAdapter listAdapter;
    /**
     * Set to false by the first event of type 4098, so only that first event causes a refresh.
     */
    private boolean isFirstLoad = true;

    public static ContactFragment newInstance(int type) {
        ContactFragment tabFragmentContact = new ContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type",type);

        tabFragmentContact.setArguments(bundle);
        return tabFragmentContact;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_contact_fragment);
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber
        // registers twice, so this must run once per instance.
        EventBus.getDefault().register(this);
        initViews();
    }

    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pageControl.hideNbBar();
        refreshLayout.setOnRefreshListener(this);
        verticalRv.addOnScrollListener(new RecyclerScrollListener());
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_status);
        StatusViewControl statusViewControl = new StatusViewControl(pageControl, fl, verticalRv);
        fl.addView(statusViewControl.getStatusView());
        pageControl.setStatusPage(statusViewControl);
        // The spinner is turned on before the first load, so clicks stay blocked until
        // stopRefreshing clears it.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    public void loadData() {
        // presenter stays null until this runs, so click, refresh and event handlers depend on
        // loadData having been called.
        presenter = new ContactPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void showData(@NonNull final List<Map<String, String>> firstCols,
                         @NonNull final List<Map<String, String>> contentCols) {
        showOrientationData(firstCols);
        // The first call builds the adapter around contentCols and attaches it. Later calls ignore
        // the argument and redraw the adapter's existing list. They re-attach the adapter if
        // showVerticalData had swapped in listAdapter, then jump back to the top.
        if (verticalAdapter == null) {
            verticalAdapter = createVerticalAdapter(contentCols);
        } else {
            if (verticalRv.getAdapter() != verticalAdapter) {
                verticalRv.setAdapter(verticalAdapter);
            }
            verticalAdapter.notifyDataSetChanged();
            verticalRv.scrollToPosition(0);
        }
    }

    @Override
    public void showVerticalData(@NonNull final List<Map<String, String>> contentCols) {
        // Flat list mode hides the breadcrumb row and its divider, and listAdapter takes over
        // verticalRv. listAdapter is separate from verticalAdapter. Unlike showData, this keeps
        // the scroll position.
        orientationRv.setVisibility(View.GONE);
        seqLine.setVisibility(View.GONE);
        if (listAdapter == null) {
            listAdapter = createVerticalAdapter(contentCols);
            // Long press is wired only on this flat list. It is ignored once the activity is
            // finishing, so openItem is not called during teardown.
            listAdapter.setOnItemLongClickListener(new RecyclerItemListener.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    presenter.openItem(position);
                }
            });
        } else {
            if (verticalRv.getAdapter() != listAdapter) {
                verticalRv.setAdapter(listAdapter);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Clicks during a load are dropped, so a second loadChildren cannot start before
        // stopRefreshing ends the first.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (adapter == orientationAdapter) {
            Map<String, String> valueMap = orientationAdapter.getItem(position);
            if (valueMap != null) {
                refreshLayout.setRefreshing(true);
                presenter.loadChildren(valueMap);
            }
        } else {
            // Any adapter other than the breadcrumb one is cast to SearchResultAdapter. That holds
            // because only createVerticalAdapter and showOrientationData register this fragment as
            // click listener.
            Map<String, String> valueMap = ((SearchResultAdapter) adapter).getItem(position);
            // Rows of view type 1 open the detail page with their userguid. Every other type
            // drills down the same way a breadcrumb tap does, with the spinner turned on first.
            if (adapter.getItemViewType(position) == 1) {
                ContactDetailActivity.go(getContext(), valueMap.get("userguid"));
            } else {
                if (valueMap != null) {
                    refreshLayout.setRefreshing(true);
                    presenter.loadChildren(valueMap);
                }
            }
        }
    }

    @Override
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MsgEvent msgEvent) {
        // Only the first 4098 event refreshes. Later events are checked against REFRESH_CONTACT,
        // and a match reloads the current data.
        if (isFirstLoad && 4098 == msgEvent.type) {
            presenter.refresh();
            isFirstLoad = false;
        } else if (ContactDetailPresenter.REFRESH_CONTACT == msgEvent.type) {
            presenter.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapters, refresh layout and page control are nulled so the destroyed fragment no
        // longer holds them. presenter.onDestroy runs last.
        if (verticalAdapter != null) {
            verticalAdapter = null;
        }
        if (orientationAdapter != null) {
            orientationAdapter = null;
        }
        if (listAdapter != null) {
            listAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        presenter.onDestroy();

    }

    @Override
    public void showOrientationData(List<Map<String, String>> firstCols) {
        // A null or empty path hides the row and its divider. The first non-empty call creates a
        // horizontal adapter over firstCols. Later calls redraw that adapter's existing list and
        // scroll to the last crumb, e.g. position 2 when there are 3 crumbs.
        if (firstCols != null && !firstCols.isEmpty()) {
            orientationRv.setVisibility(View.VISIBLE);
            seqLine.setVisibility(View.VISIBLE);
            if (orientationAdapter == null) {
                orientationAdapter = new ContactSequenceAdapter(getContext().getApplicationContext(),
                        firstCols);
                LinearLayoutManager orientationLlm = new LinearLayoutManager(getContext());
                orientationLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
                orientationAdapter.setOnItemClickListener(this);
                orientationRv.setLayoutManager(orientationLlm);
                orientationRv.setAdapter(orientationAdapter);
            } else {
                orientationAdapter.notifyDataSetChanged();
                orientationRv.smoothScrollToPosition(orientationAdapter.getItemCount() - 1);
            }
        } else {
            orientationRv.setVisibility(View.GONE);
            seqLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // The layout is already showing the spinner when this is called, so clicks stay blocked
        // until stopRefreshing.
        presenter.refresh();
    }

    /**
     * Used by both list modes. Each call installs a new vertical LinearLayoutManager and replaces
     * whatever adapter verticalRv held. The new adapter reports clicks to this fragment.
     */
    private SearchResultAdapter createVerticalAdapter(List<Map<String, String>> contentCols) {
        SearchResultAdapter adapter = new SearchResultAdapter(
                getContext().getApplicationContext(), contentCols);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        verticalRv.setLayoutManager(llm);
        verticalRv.setAdapter(adapter);
        return adapter;
    }

}

/*
 * Shows the user's chat groups in an expandable list and passes refreshes, clicks and group events
 * to a presenter, which decides what to show. onActivityCreated inflates the layout, registers for
 * event-bus messages, wires the list and the status view, starts the refresh spinner and then
 * starts the presenter. The presenter later calls back showGroups and hideRefresh. Event-bus
 * messages arrive on the main thread and are turned into presenter calls by their type.
 * Registration is undone in onDestroyView, and the presenter is destroyed in onDestroy.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupAdapter;
import com.quaralia.app.contract.ChatGroupContract;
import com.quaralia.app.presenter.ChatGroupPresenterImpl;
import com.quaralia.core.receiver.MsgEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.StatusViewControl;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊列表页面
 */
public class ChatGroupFragment extends FrmBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, ChatGroupContract.ChatGroupView {
    /**
     * Views are bound after setLayout in onActivityCreated; they are null before that call.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.elv)
    ExpandableListView elv;
    @BindView(R.id.fl_status)
    FrameLayout flStatus;

    /**
     * Created in onActivityCreated with pageControl and this view, and destroyed in onDestroy.
     */
    private ChatGroupContract.ChatGroupPresenter presenter;
    /**
     * Built on the first showGroups call and reused by every later call.
     */
    private ChatGroupAdapter adapter;

    /**
     * Factory that attaches an arguments bundle holding -1 under the key pageStyle.
     */
    public static ChatGroupFragment newInstance() {
        ChatGroupFragment fragment = new ChatGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_chatgroup_fragment);
        // Registered here and unregistered in onDestroyView, so onReceiveMsg runs only while the
        // view exists.
        EventBus.getDefault().register(this);
        initView();
        // The spinner keeps running until the presenter calls hideRefresh.
        swipeRefreshLayout.setRefreshing(true);
        presenter = new ChatGroupPresenterImpl(pageControl, this);
        presenter.start();
    }

    public void initView() {
        pageControl.resetStatus();

        elv.setOnChildClickListener(this);
        elv.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The status view is added inside flStatus, and its controller, which also receives the
        // list, is set on pageControl as the status page.
        StatusViewControl statusViewControl = new StatusViewControl(pageControl, flStatus, elv);
        flStatus.addView(statusViewControl.getStatusView());
        pageControl.setStatusPage(statusViewControl);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        presenter.refreshGroups();
    }

    @Override
    public void showGroups(@NonNull List<Map<String, String>> groups, List<List<Map<String, String>>> childNodes) {
        // The first call builds the adapter around the given lists. Later calls ignore their
        // arguments and only notify, so updates appear only if the presenter changes those same
        // list objects in place.
        if (null == adapter) {
            adapter = new ChatGroupAdapter(getContext(), groups, childNodes);
            if (null != elv) {
                elv.setAdapter(adapter);
            }
        } else {
            // Reattaches the adapter before notifying if the list holds a different adapter or
            // none.
            if (elv.getExpandableListAdapter() != adapter) {
                elv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MsgEvent msgEvent) {
        // Event types are matched by number. Two types pass a group id and an optional type
        // string, two add a group, one updates a group, and one reloads all groups when its action
        // matches.
        if (8194 == msgEvent.type || 8195 == msgEvent.type) {
            String id = msgEvent.data.get("id").toString();
            // A missing type key gives an empty string rather than null.
            String name = msgEvent.data.containsKey("type") ? msgEvent.data.get("type").toString() : "";
            presenter.handleGroupEvent(id, name);
        } else if (8197 == msgEvent.type || 8198 == msgEvent.type) {
            // The instanceof check skips an info value that is missing or not a map, so the cast
            // below cannot fail.
            if (msgEvent.data.get("info") instanceof Map) {
                presenter.addGroup((Map<String, String>) msgEvent.data.get("info"));
            }
        } else if (8196 == msgEvent.type) {
            if (msgEvent.data.get("info") instanceof Map) {
                presenter.updateGroup((Map<String, String>) msgEvent.data.get("info"));
            }
        } else if (8448 == msgEvent.type) {
            // A null action becomes an empty string, which never matches the reload action.
            String action = msgEvent.data.get("action") == null ? "" : msgEvent.data.get("action").toString();
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.loadGroups();
            }
        }
    }

    /**
     * 隐藏刷新动画
     */
    @Override
    public void hideRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pageControl) {
            pageControl = null;
        }
        presenter.destroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Child clicks are ignored while a refresh is running.
        if (!swipeRefreshLayout.isRefreshing()) {
            presenter.onGroupClick(groupPosition, childPosition);
        }
        // Returning false reports the click as unhandled, so the list's default child-click
        // handling still runs.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt takes an index among the visible children. It matches the adapter position
        // only when firstVisibleItem is 0, which is the only case where childItem is used.
        View childItem = view.getChildAt(firstVisibleItem);
        // Pull-to-refresh is enabled only when the list is at its very top. For example, if row 0
        // is visible but its top is at -20 pixels, the swipe layout is disabled.
        if (firstVisibleItem == 0 && (null == childItem || childItem.getTop() == 0)) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }
}

/*
 * Shows a paged message list through a MessageListPresenter that loadData creates and starts. It
 * reloads from page 1 each time it resumes. It also refreshes when a MsgEvent of type 16640
 * arrives on the main thread, which it listens for only between onActivityCreated and
 * onDestroyView.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.presenter.MessageListPresenter;
import com.quaralia.core.receiver.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseListFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here is paired with the unregister in onDestroyView, so events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        pageControl.getNavBar().hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setPageIndex(1);
        presenter.refresh();
    }

    @Override
    public void loadData() {
        refreshLayout.setRefreshing(true);
        presenter = new MessageListPresenter(pageControl, this);
        presenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MsgEvent msgEvent) {
        if (16640 == msgEvent.type) {
            // String.valueOf accepts a string or a number for init, so both "1" and 1 send the
            // list back to page 1. Any other value, or missing data, refreshes the page the list
            // is already on.
            if (msgEvent.data != null && TextUtils.equals("1", String.valueOf(msgEvent.data.get("init")))) {
                presenter.setPageIndex(1);
            }
            presenter.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public static MessageFragment newInstance(int type, String typename, String typeid) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("typename", typename);
        args.putString("typeid", typeid);
        fragment.setArguments(args);
        return fragment;
    }


}

// Stand-in for the framework's base activity: a FragmentActivity that puts a nav bar (title,
// back, left text, right buttons) over the content, binds ButterKnife, shows toasts and a loading
// dialog.
package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.baseactivity.control.PageControl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FrmBaseActivity extends FragmentActivity implements NavBar.Listener {
    protected PageControl pageControl;
    protected WeakReference<Activity> activityRef;
    private final Map<BroadcastReceiver, BroadcastReceiver> relays = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Activity>(this);
        pageControl = new PageControl(this, this);
        if (getIntent().getIntExtra("pageStyle", 0) == -1) {
            pageControl.hideNbBar();
        }
        setupWindow();
        setContentView(pageControl.getRootView());
    }

    /** Called before the content is set; pages override it to change window flags. */
    public void setupWindow() {
    }

    protected boolean isSlideBackEnabled() {
        return true;
    }

    public void setLayout(int layoutId) {
        pageControl.setContent(layoutId);
        ButterKnife.bind(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        pageControl.getNavBar().setTitle(title);
    }

    public NavBar getNavBarHolder() {
        return pageControl.getNavBar();
    }

    @Override
    public void onNbBack() {
        onBackPressed();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int position) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String text) {
        pageControl.showLoading(text);
    }

    public void hideLoading() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
    }

    /** The app's own broadcasts reach the receiver with this page as its context. */
    @Override
    public Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
        BroadcastReceiver relay = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiver.onReceive(FrmBaseActivity.this, intent);
            }
        };
        relays.put(receiver, relay);
        // From Android 13 (TIRAMISU) on, this stub registers every receiver with
        // RECEIVER_NOT_EXPORTED, a flag that Android's own two-argument registerReceiver call does
        // not set.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? super.registerReceiver(relay, filter, RECEIVER_NOT_EXPORTED) : super.registerReceiver(relay, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastReceiver relay = relays.remove(receiver);
        super.unregisterReceiver(relay != null ? relay : receiver);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}

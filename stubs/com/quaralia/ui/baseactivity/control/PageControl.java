// Stand-in for the framework's page control: the object that owns a page's nav bar over its
// content, its toasts and its loading dialog.
package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PageControl {
    private final Activity activity;
    private final LinearLayout rootView;
    private final FrameLayout content;
    private final NavBar navBar;
    private ProgressDialog loading;
    private StatusViewControl statusControl;

    public PageControl(Activity activity, NavBar.Listener listener) {
        this.activity = activity;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        navBar = new NavBar(activity, listener);
        rootView.addView(navBar.root);
        content = new FrameLayout(activity);
        rootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public View getRootView() {
        return rootView;
    }

    /** Inflates the layout as the page's content. */
    public void setContent(int layoutId) {
        content.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutId, content, true);
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public NavBar getNavBar() {
        return navBar;
    }

    public void hideNbBar() {
        navBar.hide();
    }

    /** Lays the nav bar out again; a hidden bar stays hidden. */
    public void refresh() {
        navBar.refresh();
    }

    public void setStatusPage(StatusViewControl control) {
        statusControl = control;
    }

    public StatusViewControl getStatusControl() {
        return statusControl;
    }

    public void resetStatus() {
        if (statusControl != null) {
            statusControl.hide();
        }
    }

    public boolean isStatusBarTranslucent() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /** The platform's status bar height in pixels, 0 when it has none. */
    public int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    /** Pads the page's top by the status bar when enabled and the status bar is translucent. */
    public void setStatusPaddingEnabled(boolean enabled) {
        int top = enabled && isStatusBarTranslucent() ? getStatusBarHeight() : 0;
        rootView.setPadding(rootView.getPaddingLeft(), top, rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String text) {
        if (loading == null) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(false);
        }
        loading.setMessage(text);
        if (!activity.isFinishing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}

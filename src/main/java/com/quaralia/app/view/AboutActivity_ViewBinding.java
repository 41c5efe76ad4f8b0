/*
 * Connects AboutActivity's layout to its fields and click methods when constructed, and undoes
 * this in unbind. Five views are assigned to fields. Four clickable views get debouncing listeners
 * that call goShowUpdateLogs, checkUpdate, goYsxy and showDebug; the rl_updateLogs view serves as
 * both a field and a click target. The clickable views are kept in this class's own fields so
 * unbind can remove their listeners after the activity reference is cleared.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Held only so unbind can detach the listener. unbind expects all four clickable views to be
   * set, which the constructor ensures because every lookup is required.
   */
  private View updateLogsView;

  private View updateView;

  private View xieyiView;

  private View iconView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvBadge'", BadgeView.class);
    target.tvNoupdate = Utils.findRequiredViewAsType(source, R.id.tv_noupdate, "field 'tvNoupdate'", TextView.class);
    target.tvProvision = Utils.findRequiredViewAsType(source, R.id.tv_provision, "field 'tvProvision'", TextView.class);
    // The description names both the field and the method, so an error for a missing view mentions
    // both uses.
    view = Utils.findRequiredView(source, R.id.rl_updateLogs, "field 'rlUpdateLogs' and method 'goShowUpdateLogs'");
    target.rlUpdateLogs = Utils.castView(view, R.id.rl_updateLogs, "field 'rlUpdateLogs'", RelativeLayout.class);
    updateLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goShowUpdateLogs();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update, "method 'checkUpdate'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_xieyi, "method 'goYsxy'");
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goYsxy();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon, "method 'showDebug'");
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDebug();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // The reference is cleared on the first call, so a second unbind throws instead of touching
    // null fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvVersion = null;
    target.tvBadge = null;
    target.tvNoupdate = null;
    target.tvProvision = null;
    target.rlUpdateLogs = null;

    // Removing the listeners stops later clicks from calling methods on the unbound activity.
    updateLogsView.setOnClickListener(null);
    updateLogsView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    iconView.setOnClickListener(null);
    iconView = null;
  }
}

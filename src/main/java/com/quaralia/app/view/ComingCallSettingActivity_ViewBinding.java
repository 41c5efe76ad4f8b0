/*
 * Binds ComingCallSettingActivity: the switch button and the sync time text go into its fields.
 * ll_switch and ll_syn get debouncing click listeners that call clickSwitch() and synOrg(). The
 * clicked views are kept in this object so that unbind() can detach their listeners after it has
 * nulled the fields; unbind() works only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public class ComingCallSettingActivity_ViewBinding implements Unbinder {
  private ComingCallSettingActivity target;

  private View clickSwitchView;

  private View synOrgView;

  @UiThread
  public ComingCallSettingActivity_ViewBinding(final ComingCallSettingActivity target, View source) {
    this.target = target;

    // One local is reused for both clickable views, and each is saved to its own field right after
    // the lookup.
    View view;
    target.tbOpenFile = Utils.findRequiredViewAsType(source, R.id.tb_open_file, "field 'tbOpenFile'", SwitchButton.class);
    target.tvSynTime = Utils.findRequiredViewAsType(source, R.id.tv_synTime, "field 'tvSynTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_switch, "method 'clickSwitch'");
    clickSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_syn, "method 'synOrg'");
    synOrgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.synOrg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComingCallSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbOpenFile = null;
    target.tvSynTime = null;

    // The listeners capture the activity, so detaching them makes the views stop referencing it.
    clickSwitchView.setOnClickListener(null);
    clickSwitchView = null;
    synOrgView.setOnClickListener(null);
    synOrgView = null;
  }
}

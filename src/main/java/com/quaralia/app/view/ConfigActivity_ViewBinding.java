/*
 * Binds ConfigActivity's views and button clicks from a source view, and undoes the binding. The
 * constructor looks up six required views by id, casts each to its field type and assigns it to
 * the activity. It then attaches debounced click listeners to btn_debug and btn_setting that call
 * setDebug and setChange. Those two button views are kept so unbind can remove their listeners.
 * unbind also clears every bound field and may be called only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public class ConfigActivity_ViewBinding implements Unbinder {
  private ConfigActivity target;

  private View btnDebugView;

  private View btnSettingView;

  @UiThread
  public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the view is missing or has the
    // wrong type.
    target.lvPlatform = Utils.findRequiredViewAsType(source, R.id.lv_platform, "field 'lvPlatform'", ListView.class);
    target.lvPlugin = Utils.findRequiredViewAsType(source, R.id.lv_plugin, "field 'lvPlugin'", ListView.class);
    target.tbDebug = Utils.findRequiredViewAsType(source, R.id.tb_debug, "field 'tbDebug'", SwitchButton.class);
    target.llDebug = Utils.findRequiredViewAsType(source, R.id.ll_debug, "field 'llDebug'", LinearLayout.class);
    target.tbSetting = Utils.findRequiredViewAsType(source, R.id.tb_setting, "field 'tbSetting'", SwitchButton.class);
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_debug, "method 'setDebug'");
    btnDebugView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDebug();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'setChange'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPlatform = null;
    target.lvPlugin = null;
    target.tbDebug = null;
    target.llDebug = null;
    target.tbSetting = null;
    target.llSetting = null;

    btnDebugView.setOnClickListener(null);
    btnDebugView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}

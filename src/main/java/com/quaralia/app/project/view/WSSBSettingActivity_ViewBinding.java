/*
 * Binds the settings activity's llContainer to the view with id ll_container when constructed, and
 * clears it again in unbind. Binding fails if that view is missing or is not a LinearLayout. The
 * first unbind drops the activity reference, so a second unbind throws IllegalStateException.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class WSSBSettingActivity_ViewBinding implements Unbinder {
  private WSSBSettingActivity activity;

  @UiThread
  public WSSBSettingActivity_ViewBinding(WSSBSettingActivity activity, View source) {
    this.activity = activity;

    activity.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WSSBSettingActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.llContainer = null;
  }
}

/*
 * Connects WSSBMainActivity's pagerContainer and llBottom fields to the views with ids wssb_vp and
 * wssb_ll_bottom, and clears both fields on unbind.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public class WSSBMainActivity_ViewBinding implements Unbinder {
  private WSSBMainActivity target;

  @UiThread
  public WSSBMainActivity_ViewBinding(WSSBMainActivity target, View source) {
    this.target = target;

    // These lookups are required, so a missing or wrongly typed view fails here rather than
    // leaving the field null.
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.wssb_vp, "field 'pagerContainer'", EpointViewPager.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.wssb_ll_bottom, "field 'llBottom'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WSSBMainActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerContainer = null;
    target.llBottom = null;
  }
}

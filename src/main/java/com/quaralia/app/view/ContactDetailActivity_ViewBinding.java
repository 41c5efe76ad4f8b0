/*
 * Binds ContactDetailActivity: eight views are found in source and stored in its fields, from
 * nb_root and the menu container to the head image, the name text, the info container and
 * info_water. iv_back gets a debouncing click listener that calls clickBack(). unbind() nulls the
 * fields, detaches that listener and can run only once.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;

public class ContactDetailActivity_ViewBinding implements Unbinder {
  private ContactDetailActivity target;

  private View clickBackView;

  @UiThread
  public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
    this.target = target;

    // Typed lookups check the view's class, so a layout id pointing at another view type throws
    // here instead of failing later.
    View view;
    target.nbRoot = Utils.findRequiredViewAsType(source, R.id.nb_root, "field 'nbRoot'", RelativeLayout.class);
    target.llMenucontainer = Utils.findRequiredViewAsType(source, R.id.ll_menucontainer, "field 'llMenucontainer'", LinearLayout.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tvHead'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", DrawableText.class);
    target.llInfocontainer = Utils.findRequiredViewAsType(source, R.id.ll_infocontainer, "field 'llInfocontainer'", LinearLayout.class);
    target.infoWater = Utils.findRequiredViewAsType(source, R.id.info_water, "field 'infoWater'", FrmFrameLayout.class);
    // This lookup is untyped, since only a click listener is needed and no field is set.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    clickBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbRoot = null;
    target.llMenucontainer = null;
    target.llHead = null;
    target.ivHead = null;
    target.tvHead = null;
    target.tvName = null;
    target.llInfocontainer = null;
    target.infoWater = null;

    // Detached last, after the fields, since this is the only view that carries a listener.
    clickBackView.setOnClickListener(null);
    clickBackView = null;
  }
}

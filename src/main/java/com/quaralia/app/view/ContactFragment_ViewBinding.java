/*
 * Binds ContactFragment's two recycler views and the seq_line view to its fields when constructed,
 * and clears them in unbind(), which throws if the bindings were already cleared.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks orientation_rv, vertical_rv or seq_line
    // throws here.
    target.orientationRv = Utils.findRequiredViewAsType(source, R.id.orientation_rv, "field 'orientationRv'", RecyclerView.class);
    target.verticalRv = Utils.findRequiredViewAsType(source, R.id.vertical_rv, "field 'verticalRv'", RecyclerView.class);
    target.seqLine = Utils.findRequiredViewAsType(source, R.id.seq_line, "field 'seqLine'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orientationRv = null;
    target.verticalRv = null;
    target.seqLine = null;
  }
}

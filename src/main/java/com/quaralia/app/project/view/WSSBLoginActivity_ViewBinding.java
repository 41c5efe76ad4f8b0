/*
 * Connects WSSBLoginActivity's three view fields and five click handlers to views in the given
 * tree, and undoes this on unbind. The header view calls showDebug. The login button and the
 * register, mobile-login and more views all call onViewClicked, which tells them apart by view id.
 * The clickable views are kept in fields so that unbind can remove their listeners.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class WSSBLoginActivity_ViewBinding implements Unbinder {
  private WSSBLoginActivity target;

  private View showDebugView;

  private View loginButton;

  private View registView;

  private View dxView;

  private View moreView;

  @UiThread
  public WSSBLoginActivity_ViewBinding(WSSBLoginActivity target, View source) {
    this.target = target;

    // Each lookup fails if the view is absent or of another type.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
    target.loginEt = Utils.findRequiredViewAsType(source, R.id.wssb_login_et, "field 'loginEt'", EditText.class);
    target.loginPsd = Utils.findRequiredViewAsType(source, R.id.wssb_login_psd, "field 'loginPsd'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_head, "method 'showDebug'");
    showDebugView = view;
    // A debounced listener ignores a click that arrives before the previous debounced click's
    // re-enable has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDebug();
      }
    });
    view = Utils.findRequiredView(source, R.id.wssb_btn_login, "method 'onViewClicked'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wssb_regist_tv, "method 'onViewClicked'");
    registView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wssb_dx_tv, "method 'onViewClicked'");
    dxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wssb_login_more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WSSBLoginActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.loginEt = null;
    target.loginPsd = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released activity.
    showDebugView.setOnClickListener(null);
    showDebugView = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    registView.setOnClickListener(null);
    registView = null;
    dxView.setOnClickListener(null);
    dxView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}

/*
 * Binds WSSBMobileLoginActivity's two text fields and two buttons to their views by id, and routes
 * clicks on both buttons to onViewClicked. The button views are kept so that unbind can remove
 * their click listeners as well as clear the fields. unbind works once and throws on a second
 * call.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.DrawableText;

public class WSSBMobileLoginActivity_ViewBinding implements Unbinder {
  private WSSBMobileLoginActivity target;

  private View codeBtnView;

  private View loginBtnView;

  @UiThread
  public WSSBMobileLoginActivity_ViewBinding(final WSSBMobileLoginActivity target, View source) {
    this.target = target;

    View view;
    target.loginEt = Utils.findRequiredViewAsType(source, R.id.wssb_mobile_login_et, "field 'loginEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.wssb_login_yzm_et, "field 'codeEt'", EditText.class);
    // The view is looked up once and then cast, so the same view backs both the codeBtn field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.wssb_yzm_btn, "field 'codeBtn' and method 'onViewClicked'");
    target.codeBtn = Utils.castView(view, R.id.wssb_yzm_btn, "field 'codeBtn'", DrawableText.class);
    codeBtnView = view;
    // The debouncing listener ignores a click that comes too soon after another, so a quick double
    // tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wssb_btn_login, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.wssb_btn_login, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // The login button gets its own debouncing listener, which also calls onViewClicked; the view
    // id tells the two buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WSSBMobileLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginEt = null;
    target.codeEt = null;
    target.codeBtn = null;
    target.loginBtn = null;

    // Listeners are removed so that the views no longer call into the unbound activity.
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}

/*
 * Binds a DeviceCheckActivity to its layout: the constructor puts the VerifyCodeView into the
 * activity's field and routes clicks on two views to the activity's scan and getVerifyCodeHint
 * methods. unbind clears the field and removes both listeners.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

public class DeviceCheckActivity_ViewBinding implements Unbinder {
  private DeviceCheckActivity target;

  /**
   * Kept so unbind can remove the listener after the activity's own fields are cleared.
   */
  private View scanView;

  private View getVerifyCodeHintView;

  @UiThread
  public DeviceCheckActivity_ViewBinding(final DeviceCheckActivity target, View source) {
    this.target = target;

    View view;
    target.verifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'verifyCodeView'", VerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.tv_scan, "method 'scan'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hint, "method 'getVerifyCodeHint'");
    getVerifyCodeHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVerifyCodeHint();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceCheckActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyCodeView = null;

    scanView.setOnClickListener(null);
    scanView = null;
    getVerifyCodeHintView.setOnClickListener(null);
    getVerifyCodeHintView = null;
  }
}

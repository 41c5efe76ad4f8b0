/*
 * Binds the web activity's webView field to the WebView with id wssb_wv and fails if that view is
 * absent or of another type. unbind nulls the field and the held activity, so calling it twice
 * throws IllegalStateException.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class WSSBWebActivity_ViewBinding implements Unbinder {
  private WSSBWebActivity activity;

  @UiThread
  public WSSBWebActivity_ViewBinding(WSSBWebActivity activity, View source) {
    this.activity = activity;

    activity.webView = Utils.findRequiredViewAsType(source, R.id.wssb_wv, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WSSBWebActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.webView = null;
  }
}

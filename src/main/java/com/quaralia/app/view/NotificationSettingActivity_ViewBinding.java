/*
 * Fills six view fields of a NotificationSettingActivity: three SwitchButtons, two layout
 * containers and a RecyclerView. unbind nulls them all again, and a second unbind call throws.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public class NotificationSettingActivity_ViewBinding implements Unbinder {
  private NotificationSettingActivity target;

  @UiThread
  public NotificationSettingActivity_ViewBinding(final NotificationSettingActivity target, View source) {
    this.target = target;

    target.tbOpen = Utils.findRequiredViewAsType(source, R.id.tb_notification, "field 'tbOpen'", SwitchButton.class);
    target.tbVoice = Utils.findRequiredViewAsType(source, R.id.tb_voice, "field 'tbVoice'", SwitchButton.class);
    target.tbVibrate = Utils.findRequiredViewAsType(source, R.id.tb_vibrate, "field 'tbVibrate'", SwitchButton.class);
    // Requested as a plain View, so the layout may use any view type for ll_set.
    target.llSet = Utils.findRequiredViewAsType(source, R.id.ll_set, "field 'llSet'", View.class);
    target.llMsgType = Utils.findRequiredViewAsType(source, R.id.ll_msgtype, "field 'llMsgType'", LinearLayout.class);
    target.rvMsgType = Utils.findRequiredViewAsType(source, R.id.rv_msgtype, "field 'rvMsgType'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSettingActivity target = this.target;
    // target is nulled only after this check, so the first call succeeds and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbOpen = null;
    target.tbVoice = null;
    target.tbVibrate = null;
    target.llSet = null;
    target.llMsgType = null;
    target.rvMsgType = null;
  }
}

/*
 * Connects SettingChangeActivity's valueEt field to the R.id.value_et EditText in the given view
 * tree, and clears it again on unbind.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

public class SettingChangeActivity_ViewBinding implements Unbinder {
  private SettingChangeActivity target;

  @UiThread
  public SettingChangeActivity_ViewBinding(SettingChangeActivity target, View source) {
    this.target = target;

    // The lookup fails if the tree has no such view or the view is not an EditText.
    target.valueEt = Utils.findRequiredViewAsType(source, R.id.value_et, "field 'valueEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingChangeActivity target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.valueEt = null;
  }
}

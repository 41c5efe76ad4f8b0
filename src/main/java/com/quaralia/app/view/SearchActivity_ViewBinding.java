/*
 * Fills five fields of a SearchActivity, three plain View containers, the module RecyclerView and
 * the result-title row, and nulls them in unbind.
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

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    // The prompt, result and module areas are requested as plain Views, so their actual types in
    // the layout can change without touching this class.
    target.promptParentView = Utils.findRequiredViewAsType(source, R.id.prompt_parent_view, "field 'promptParentView'", View.class);
    target.resultParentView = Utils.findRequiredViewAsType(source, R.id.result_parent_view, "field 'resultParentView'", View.class);
    target.canSearchModuleView = Utils.findRequiredViewAsType(source, R.id.can_search_module_view, "field 'canSearchModuleView'", View.class);
    target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
    target.llResultTitle = Utils.findRequiredViewAsType(source, R.id.ll_result_title, "field 'llResultTitle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promptParentView = null;
    target.resultParentView = null;
    target.canSearchModuleView = null;
    target.rvModule = null;
    target.llResultTitle = null;
  }
}

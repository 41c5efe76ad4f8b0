/*
 * Fills nine view fields of a DownloadActivity from its inflated layout, and unbind sets the same
 * nine fields back to null. No click handling is wired here, so the activity attaches any
 * listeners itself after this constructor runs.
 */
package com.quaralia.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbImageView;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  @UiThread
  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not the given class, so
    // the activity gets either all nine views or an exception.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
    target.tvDownloadPercent = Utils.findRequiredViewAsType(source, R.id.tv_download_percent, "field 'tvDownloadPercent'", TextView.class);
    target.ntvStart = Utils.findRequiredViewAsType(source, R.id.ntv_start, "field 'ntvStart'", Button.class);
    target.ntvOpen = Utils.findRequiredViewAsType(source, R.id.ntv_open, "field 'ntvOpen'", Button.class);
    target.nivStop = Utils.findRequiredViewAsType(source, R.id.niv_stop, "field 'nivStop'", NbImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_file_type, "field 'ivFileType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    // unbind works once: the first call nulls target, so a later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's references are dropped; the views keep any listeners the activity set on
    // them.
    target.pb = null;
    target.tvDownloadStatus = null;
    target.tvDownloadPercent = null;
    target.ntvStart = null;
    target.ntvOpen = null;
    target.nivStop = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.ivFileType = null;
  }
}

/*
 * Binds DownloadActivity's toolbar and its three frame holders from an inflated view tree, failing
 * when a required id is missing or has the wrong type. unbind() clears those fields and may be
 * called only once.
 */
package com.telnetro.getsoundcloud.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnetro.getsoundcloud.R;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.frmHolder = Utils.findRequiredViewAsType(source, R.id.down_frag_holder, "field 'frmHolder'", FrameLayout.class);
    target.frmRectangle = Utils.findRequiredViewAsType(source, R.id.rectangle_holder, "field 'frmRectangle'", FrameLayout.class);
    target.frmBanner = Utils.findRequiredViewAsType(source, R.id.banner_holder, "field 'frmBanner'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DownloadActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.frmHolder = null;
    target.frmRectangle = null;
    target.frmBanner = null;
  }
}

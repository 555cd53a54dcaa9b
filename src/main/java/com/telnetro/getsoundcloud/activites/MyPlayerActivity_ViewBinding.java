/*
 * Binds MyPlayerActivity's toolbar, thumbnail, two time labels, ad area and two ad holders from an
 * inflated view tree, failing when a required id is missing or has the wrong type. unbind() clears
 * every one of those fields and throws if it is called a second time.
 */
package com.telnetro.getsoundcloud.activites;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnetro.getsoundcloud.R;

public class MyPlayerActivity_ViewBinding implements Unbinder {
  private MyPlayerActivity target;

  public MyPlayerActivity_ViewBinding(MyPlayerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'imgThumb'", ImageView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.current, "field 'tvCurrent'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'tvTotal'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.ads_holder, "field 'relativeLayout'", RelativeLayout.class);
    target.frmRectangle = Utils.findRequiredViewAsType(source, R.id.rectangle_holder, "field 'frmRectangle'", FrameLayout.class);
    target.frmBanner = Utils.findRequiredViewAsType(source, R.id.banner_holder, "field 'frmBanner'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MyPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imgThumb = null;
    target.tvCurrent = null;
    target.tvTotal = null;
    target.relativeLayout = null;
    target.frmRectangle = null;
    target.frmBanner = null;
  }
}

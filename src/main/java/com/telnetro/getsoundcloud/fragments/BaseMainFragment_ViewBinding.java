/*
 * Sets BaseMainFragment's list, state and progress fields from its inflated layout, and on unbind
 * nulls them so the fragment holds no stale views.
 */
package com.telnetro.getsoundcloud.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnetro.getsoundcloud.R;

public class BaseMainFragment_ViewBinding implements Unbinder {
  private BaseMainFragment target;

  public BaseMainFragment_ViewBinding(BaseMainFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type.
    target.frmState = Utils.findRequiredViewAsType(source, R.id.state_holder, "field 'frmState'", FrameLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.frmProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'frmProgress'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseMainFragment target = this.target;
    // Bindings may be cleared only once; target is nulled first, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmState = null;
    target.mList = null;
    target.frmProgress = null;
  }

}

/*
 * Binds MainActivity's views from an inflated tree and connects two click handlers: the search
 * icon calls search() and the back arrow calls handleBackPress(). unbind() clears the fields,
 * detaches both listeners and may be called only once.
 */
package com.telnetro.getsoundcloud.activites;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnetro.getsoundcloud.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View searchButtonView;

  private View backArrowView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.linSearch = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'linSearch'", LinearLayout.class);
    // One view lookup serves both the imgSearch field and the search click, so both use the same
    // view.
    view = Utils.findRequiredView(source, R.id.search, "field 'imgSearch' and method 'search'");
    target.imgSearch = Utils.castView(view, R.id.search, "field 'imgSearch'", ImageView.class);
    searchButtonView = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one it has just
    // handled, so a double tap runs search() once.
    searchButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.search();
      }
    });
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.search_edt, "field 'edtSearch'", EditText.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.frmDetails = Utils.findRequiredViewAsType(source, R.id.details_holder, "field 'frmDetails'", FrameLayout.class);
    target.frmBannerAd = Utils.findRequiredViewAsType(source, R.id.banner_holder, "field 'frmBannerAd'", FrameLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.back_arrow, "method 'handleBackPress'");
    backArrowView = view;
    backArrowView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleBackPress();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linSearch = null;
    target.imgSearch = null;
    target.edtSearch = null;
    target.pager = null;
    target.frmDetails = null;
    target.frmBannerAd = null;
    target.tabLayout = null;

    // Listeners are removed as well as fields, so the views no longer hold a reference back to the
    // activity.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}

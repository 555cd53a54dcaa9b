/*
 * Binds DetailsFragment's ten view fields from its layout and wires three click handlers: the
 * download button to startDownload, the more icon to showMoreMenu and the back arrow to
 * goBackToMain. The constructor does every lookup at once. Unbind, which may run once, nulls the
 * fields and removes the listeners. The clickable views are also kept here, so unbind can reach
 * them after the fragment's fields are cleared.
 */
package com.telnetro.getsoundcloud.fragments;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnetro.getsoundcloud.R;

public class DetailsFragment_ViewBinding implements Unbinder {
  private DetailsFragment target;

  /**
   * Kept apart from the target's fields so unbind can still reach these views after nulling the
   * fragment's fields; the back arrow has no fragment field at all.
   */
  private View downloadView;
  private View moreView;
  private View backView;

  public DetailsFragment_ViewBinding(final DetailsFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // Looked up as a plain View and then cast, because the same view serves both the field and the
    // click handler, so the failure text names both.
    View downloadBtn = Utils.findRequiredView(source, R.id.download_btn, "field 'floatDownloadBtn' and method 'startDownload'");
    target.floatDownloadBtn = Utils.castView(downloadBtn, R.id.download_btn, "field 'floatDownloadBtn'", FloatingActionButton.class);
    downloadView = downloadBtn;
    // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one, so a
    // fast double tap calls startDownload once.
    downloadBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.startDownload();
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'tvDuration'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    View moreBtn = Utils.findRequiredView(source, R.id.more, "field 'imgMore' and method 'showMoreMenu'");
    target.imgMore = Utils.castView(moreBtn, R.id.more, "field 'imgMore'", ImageView.class);
    moreView = moreBtn;
    moreBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showMoreMenu(view);
      }
    });
    target.tvLikes = Utils.findRequiredViewAsType(source, R.id.likes, "field 'tvLikes'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'tvSize'", TextView.class);
    target.frmProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'frmProgressBar'", FrameLayout.class);
    target.frmNotValidState = Utils.findRequiredViewAsType(source, R.id.not_valid_link_state, "field 'frmNotValidState'", FrameLayout.class);
    // Only a click target: the fragment holds no field for the back arrow.
    View backArrow = Utils.findRequiredView(source, R.id.back_arrow, "method 'goBackToMain'");
    backView = backArrow;
    backArrow.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goBackToMain();
      }
    });
  }

  @Override
  public void unbind() {
    DetailsFragment target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.floatDownloadBtn = null;
    target.tvDate = null;
    target.tvDuration = null;
    target.tvTitle = null;
    target.imgMore = null;
    target.tvLikes = null;
    target.tvSize = null;
    target.frmProgressBar = null;
    target.frmNotValidState = null;

    // Listeners are cleared so the views no longer hold a reference to the fragment.
    downloadView.setOnClickListener(null);
    downloadView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    backView.setOnClickListener(null);
    backView = null;
  }

}

package com.telnetro.getsoundcloud.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnetro.getsoundcloud.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  private View backView;

  private View cancelView;

  private View playView;

  private View refreshView;

  /**
   * Looks up every view once; a missing required view id fails here at bind time, not later on
   * click.
   */
  public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.image, "field 'imgThumb'", ImageView.class);
    // The cancel view is both bound as a field and given the click handler, so it is looked up
    // only once.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'imgCancel' and method 'cancel'");
    target.imgCancel = Utils.castView(view, R.id.cancel, "field 'imgCancel'", ImageView.class);
    cancelView = view;
    // Debouncing drops a second click that arrives too soon after the first, so one tap cannot
    // start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel();
      }
    });
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'tvSize'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'tvProgress'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.linDownloadLayout = Utils.findRequiredViewAsType(source, R.id.download_layout, "field 'linDownloadLayout'", LinearLayout.class);
    target.linSuccessLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'linSuccessLayout'", LinearLayout.class);
    target.linWarningLayout = Utils.findRequiredViewAsType(source, R.id.warning_layout, "field 'linWarningLayout'", LinearLayout.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvErrorMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play, "method 'play'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.play();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "method 'refresh'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refresh();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadFragment target = this.target;
    // Unbinding twice is an error, which the null target makes easy to detect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgThumb = null;
    target.imgCancel = null;
    target.tvSize = null;
    target.tvProgress = null;
    target.mProgressBar = null;
    target.linDownloadLayout = null;
    target.linSuccessLayout = null;
    target.linWarningLayout = null;
    target.tvErrorMessage = null;

    // Listeners are cleared so the views no longer hold a reference to the fragment after
    // unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    playView.setOnClickListener(null);
    playView = null;
    backView.setOnClickListener(null);
    backView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}

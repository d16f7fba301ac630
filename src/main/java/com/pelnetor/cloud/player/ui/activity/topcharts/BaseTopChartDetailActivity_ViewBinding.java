/*
 * Fills the six @BindView fields of a BaseTopChartDetailActivity from a root view, and clears them
 * again on unbind.
 */
package com.pelnetor.cloud.player.ui.activity.topcharts;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class BaseTopChartDetailActivity_ViewBinding<T extends BaseTopChartDetailActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  public BaseTopChartDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id fails with the quoted field name, and the header views
    // are not covered here because onCreate finds them in the inflated header.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar_fake, "field 'statusBar'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", ObservableRecyclerView.class);
    target.ivBlurImage = Utils.findRequiredViewAsType(source, R.id.blur_image, "field 'ivBlurImage'", ImageView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.gradientBackground = Utils.findRequiredView(source, R.id.gradient_layout, "field 'gradientBackground'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind throw instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.statusBar = null;
    target.mRecyclerView = null;
    target.ivBlurImage = null;
    target.progressWheel = null;
    target.gradientBackground = null;

    this.target = null;
  }
}

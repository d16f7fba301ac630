/*
 * A ButterKnife view binding for GenreDetailActivity. The constructor looks up each required view
 * in source by id and assigns it into the activity's package-visible fields; the lookup helper
 * throws when a view is missing or has the wrong type. unbind nulls those fields and drops the
 * target reference.
 */
package com.pelnetor.cloud.player.ui.activity.details;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.musicapps.musicplayer.hd.R;

public class GenreDetailActivity_ViewBinding<T extends GenreDetailActivity> implements Unbinder {
  protected T target;

  public GenreDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", ObservableRecyclerView.class);
    target.ivBlurImage = Utils.findRequiredViewAsType(source, R.id.blur_image, "field 'ivBlurImage'", ImageView.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar_fake, "field 'statusBar'");
    target.gradientBackground = Utils.findRequiredView(source, R.id.gradient_layout, "field 'gradientBackground'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.ivBlurImage = null;
    target.statusBar = null;
    target.gradientBackground = null;

    // Clearing the target reference is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}

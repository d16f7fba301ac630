/*
 * Connects FolderBrowserActivity's annotated fields to the views in its inflated layout and routes
 * fab clicks to shuffleAllCurrentFolder. The constructor looks up each view and fails if one is
 * absent. unbind clears the fields and the click listener again.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FolderBrowserActivity_ViewBinding<T extends FolderBrowserActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View fabView;

  public FolderBrowserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_wheel_progress, "field 'layoutProgress'", RelativeLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    // The fab is looked up once and serves both the btnShuffle field and the click binding.
    view = Utils.findRequiredView(source, R.id.fab, "field 'btnShuffle' and method 'shuffleAllCurrentFolder'");
    target.btnShuffle = Utils.castView(view, R.id.fab, "field 'btnShuffle'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener filters rapid repeat taps before calling shuffleAllCurrentFolder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shuffleAllCurrentFolder();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolBar = null;
    target.appbar = null;
    target.recyclerView = null;
    target.layoutProgress = null;
    target.progressWheel = null;
    target.btnShuffle = null;

    // Removing the listener drops its reference to the activity along with the field references
    // above.
    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}

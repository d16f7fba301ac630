/*
 * Looks up the toolbar and content frame for a TopChartsActivity by id, and unbind clears both
 * fields and the target.
 */
package com.pelnetor.cloud.player.ui.activity.topcharts;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class TopChartsActivity_ViewBinding<T extends TopChartsActivity> implements Unbinder {
  protected T target;

  public TopChartsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required; a missing id fails with the quoted field name.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolBar = null;
    target.mainContent = null;

    this.target = null;
  }
}

/*
 * Binds ListenNowActivity's toolbar and main content fields to the views in its layout, failing if
 * one is missing, and nulls them again in unbind, which may run only once.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class ListenNowActivity_ViewBinding<T extends ListenNowActivity> implements Unbinder {
  protected T target;

  public ListenNowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolBar = null;
    target.mainContent = null;

    this.target = null;
  }
}

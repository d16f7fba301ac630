/*
 * Looks up the splash activity's container by id in the given source view and stores it, as a
 * RelativeLayout, in the target's field; unbind clears that field and the target reference, and a
 * second unbind throws IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.support.design.R;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.container = null;

    this.target = null;
  }
}

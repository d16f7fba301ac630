/*
 * Copies the six views that ScreenContainerImpl marks with @BindView from a source view into the
 * target's fields, and sets them back to null on unbind. ButterKnife.bind in initContent reaches
 * this class by its name, so the ids here must match the annotations.
 */
package com.pelnetor.cloud.player.ui;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;

public class ScreenContainerImpl_ViewBinding<T extends ScreenContainerImpl> implements Unbinder {
  protected T target;

  public ScreenContainerImpl_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error message.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.activity_content, "field 'container'", ViewGroup.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mLayout'", SlidingUpPanelLayout.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    // The status bar is bound as a plain View, so no type check is needed.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.navigationView = null;
    target.container = null;
    target.mLayout = null;
    target.bottomSheetLayout = null;
    target.statusBar = null;

    this.target = null;
  }
}

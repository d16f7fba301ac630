/*
 * Binds the fragment's recylerView field to the recycler_view view in a given layout and clears
 * the field again on unbind.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class ChartItemsFragment_ViewBinding<T extends ChartItemsFragment> implements Unbinder {
  protected T target;

  public ChartItemsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no recycler_view view or if that view is not a
    // RecyclerView.
    target.recylerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recylerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recylerView = null;

    this.target = null;
  }
}

/*
 * Looks up featured_recyclerview in the given layout, stores it in mFeaturedRecyclerView, and sets
 * that field back to null on unbind.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class FeaturedSuggestionFragment_ViewBinding<T extends FeaturedSuggestionFragment> implements Unbinder {
  protected T target;

  public FeaturedSuggestionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time when the layout lacks this id or the view is not a RecyclerView.
    target.mFeaturedRecyclerView = Utils.findRequiredViewAsType(source, R.id.featured_recyclerview, "field 'mFeaturedRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFeaturedRecyclerView = null;

    this.target = null;
  }
}

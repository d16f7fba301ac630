/*
 * Attaches for_you_recyclerview from the given layout to mForYouRecyclerView and releases the
 * field on unbind.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class ForYouSuggestionFragment_ViewBinding<T extends ForYouSuggestionFragment> implements Unbinder {
  protected T target;

  public ForYouSuggestionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws during binding if the id is missing or the view is not a RecyclerView.
    target.mForYouRecyclerView = Utils.findRequiredViewAsType(source, R.id.for_you_recyclerview, "field 'mForYouRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mForYouRecyclerView = null;

    this.target = null;
  }
}

/*
 * Sets LibrarySearchFragment's recyclerView from the recycler_view view under the given root when
 * constructed, and clears it on unbind. A missing or wrongly typed view fails the lookup, and a
 * second unbind throws IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.fragment.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.musicapps.musicplayer.hd.R;

public class LibrarySearchFragment_ViewBinding<T extends LibrarySearchFragment> implements Unbinder {
  protected T target;

  public LibrarySearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", EasyRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}

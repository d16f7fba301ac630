/*
 * Binds the EasyRecyclerView field of PlaylistsFragment by id in the constructor and sets it back
 * to null in unbind, which throws if called a second time.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.musicapps.musicplayer.hd.R;

public class PlaylistsFragment_ViewBinding<T extends PlaylistsFragment> implements Unbinder {
  protected T target;

  public PlaylistsFragment_ViewBinding(T target, View source) {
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

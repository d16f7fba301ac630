/*
 * Binds the four views BaseLibraryFragment uses from an inflated layout and clears them again.
 * Each required lookup throws if its id is missing and names the field from the description
 * string.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class BaseLibraryFragment_ViewBinding<T extends BaseLibraryFragment> implements Unbinder {
  protected T target;

  public BaseLibraryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", FastScrollRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once: it nulls the four fields and target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyView = null;
    target.tvEmptyMsg = null;
    target.ivIcon = null;

    this.target = null;
  }
}

/*
 * Connects a LocalGenreAdapter.GenreViewHolder to its row views and clicks, and later removes that
 * wiring. The constructor runs when the holder calls ButterKnife.bind. It finds the artwork view
 * and two text views by id, stores them in the holder's fields, and gives the menu button and the
 * row root click listeners that call the holder's handlers. unbind undoes each step and may run
 * only once per binding.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;

public class LocalGenreAdapter$GenreViewHolder_ViewBinding<T extends LocalGenreAdapter.GenreViewHolder> implements Unbinder {
  protected T target;

  private View menuView;

  private View rootView;

  /**
   * The menu and root views are kept in fields only so that unbind can detach the listeners
   * installed here.
   */
  public LocalGenreAdapter$GenreViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If an id is missing or its view is of another class, the lookup throws with the field named
    // in the message, so the row layout must contain all five ids.
    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", PlaylistImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_menu, "method 'onClickMenuIcon'");
    menuView = view;
    // ButterKnife's debouncing listener ignores further clicks until it is re-enabled on the main
    // thread, so a quick double tap reaches onClickMenuIcon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenuIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.track_root_layout, "method 'onClickItem'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;
    target.tvTitle = null;
    target.tvSubtitle = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures the holder and would otherwise keep it reachable from the view.
    menuView.setOnClickListener(null);
    menuView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}

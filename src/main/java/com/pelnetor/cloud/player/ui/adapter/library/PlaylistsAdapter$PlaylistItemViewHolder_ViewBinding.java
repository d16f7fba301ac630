/*
 * Attaches a PlaylistsAdapter.PlaylistItemViewHolder to its artwork, title, subtitle, duration and
 * menu views, and routes taps on the menu button and the row root to the holder's handlers. The
 * menu button is both a field and a click target, so it is found once and then cast. The root is
 * only a click target and is not stored on the holder. unbind reverses all of this, once.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;

public class PlaylistsAdapter$PlaylistItemViewHolder_ViewBinding<T extends PlaylistsAdapter.PlaylistItemViewHolder> implements Unbinder {
  protected T target;

  private View menuView;

  private View rootView;

  public PlaylistsAdapter$PlaylistItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Needs a PlaylistImageView at iv_artwork. A missing id or another class throws during
    // binding, which happens in the holder's constructor.
    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", PlaylistImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    // The layout must provide tv_duration because binding requires it, even though setData leaves
    // that view's text alone.
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_menu, "field 'ibMenu' and method 'onMenuButtonClicked'");
    target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.track_root_layout, "method 'onItemClicked'");
    rootView = view;
    // The listener is debounced, so a quick double tap on the row calls onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvDuration = null;
    target.ibMenu = null;

    menuView.setOnClickListener(null);
    menuView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}

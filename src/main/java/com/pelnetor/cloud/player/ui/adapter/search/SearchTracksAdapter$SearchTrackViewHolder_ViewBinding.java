/*
 * Wires a SearchTrackViewHolder to its row. The constructor looks up the artwork, title, subtitle,
 * play count, duration, menu and genre views by id, stores them in the holder, and routes
 * debounced menu clicks to onMenuButtonClicked. unbind nulls those fields and removes the menu
 * listener. It can run once; a second call throws IllegalStateException because target is already
 * null.
 */
package com.pelnetor.cloud.player.ui.adapter.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class SearchTracksAdapter$SearchTrackViewHolder_ViewBinding<T extends SearchTracksAdapter.SearchTrackViewHolder> implements Unbinder {
  protected T target;

  private View menuButtonView;

  public SearchTracksAdapter$SearchTrackViewHolder_ViewBinding(final T target, View view) {
    this.target = target;

    // Each required lookup throws, naming the field, when the row lacks the id or holds a view of
    // another type.
    target.ivArtwork = Utils.findRequiredViewAsType(view, R.id.iv_artwork, "field 'ivArtwork'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_track_name, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(view, R.id.tv_username, "field 'tvSubTitle'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(view, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(view, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    // The menu button goes into a separate local instead of replacing view. That keeps the later
    // tvGenre lookup searching the whole row rather than the button.
    View menuView = Utils.findRequiredView(view, R.id.ib_menu, "field 'ibMenu' and method 'onMenuButtonClicked'");
    target.ibMenu = Utils.castView(menuView, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    // Kept so unbind can clear the click listener. Until then, that listener holds a reference to
    // target.
    menuButtonView = menuView;
    menuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onMenuButtonClicked();
      }
    });
    // Runs after the click hookup and works only because view still refers to the row root.
    target.tvGenre = Utils.findRequiredViewAsType(view, R.id.tv_genre, "field 'tvGenre'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvPlayCount = null;
    target.tvDuration = null;
    target.ibMenu = null;
    target.tvGenre = null;

    menuButtonView.setOnClickListener(null);
    menuButtonView = null;

    this.target = null;
  }
}

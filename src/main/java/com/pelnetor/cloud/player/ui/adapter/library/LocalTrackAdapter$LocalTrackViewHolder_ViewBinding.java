/*
 * Connects a LocalTrackAdapter.LocalTrackViewHolder to the seven views of a track row, and routes
 * row taps, long presses and menu taps to the holder. The row root and the menu button are each
 * stored as a field and also given listeners, so each is looked up once and then cast to its
 * declared class. unbind clears every field and listener, and fails if run twice.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class LocalTrackAdapter$LocalTrackViewHolder_ViewBinding<T extends LocalTrackAdapter.LocalTrackViewHolder> implements Unbinder {
  protected T target;

  private View rootView;

  private View menuView;

  public LocalTrackAdapter$LocalTrackViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvTrackNumber = Utils.findRequiredViewAsType(source, R.id.tv_track_number, "field 'tvTrackNumber'", TextView.class);
    // The description names every binding that depends on this id, so a failed lookup reports all
    // of them at once.
    view = Utils.findRequiredView(source, R.id.track_root_layout, "field 'flRootView', method 'onClickTrackItem', and method 'onLongClickTrackItem'");
    // castView throws unless the root is a FrameLayout, the type of the holder's field.
    target.flRootView = Utils.castView(view, R.id.track_root_layout, "field 'flRootView'", FrameLayout.class);
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTrackItem();
      }
    });
    // The long-press listener is not debounced and passes back the holder's result. Returning true
    // consumes the press so no click follows it; returning false leaves it unhandled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickTrackItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_menu, "field 'ibMenu' and method 'onClickMenuIcon'");
    target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenuIcon();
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
    target.tvArtist = null;
    target.tvDuration = null;
    target.tvTrackNumber = null;
    target.flRootView = null;
    target.ibMenu = null;

    // Both listeners on the root have to be cleared, since each one captures the holder.
    rootView.setOnClickListener(null);
    rootView.setOnLongClickListener(null);
    rootView = null;
    menuView.setOnClickListener(null);
    menuView = null;

    this.target = null;
  }
}

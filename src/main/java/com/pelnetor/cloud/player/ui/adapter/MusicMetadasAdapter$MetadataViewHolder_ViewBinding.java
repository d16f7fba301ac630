/*
 * Binds a MetadataViewHolder's fields to the views of one inflated track row and sends row and
 * menu-button clicks to the holder's handlers; unbind() undoes both. The constructor looks up each
 * required view by id, stores it on the target, and keeps the two clickable views so unbind() can
 * detach their listeners later. unbind() works once per binding: a second call finds target null
 * and throws IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class MusicMetadasAdapter$MetadataViewHolder_ViewBinding<T extends MusicMetadasAdapter.MetadataViewHolder> implements Unbinder {
  /**
   * Held until unbind() clears it and used there as the already-unbound marker; the click
   * listeners use the final constructor parameter, not this field.
   */
  protected T target;

  private View viewTrackRootLayout;

  private View viewIbMenu;

  public MusicMetadasAdapter$MetadataViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvTrackNumber = Utils.findRequiredViewAsType(source, R.id.tv_track_number, "field 'tvTrackNumber'", TextView.class);
    // The root layout is both a bound field and a click source, so it is fetched as a plain View,
    // cast separately, and also kept in viewTrackRootLayout for unbind().
    view = Utils.findRequiredView(source, R.id.track_root_layout, "field 'flRootView' and method 'onClickTrackItem'");
    target.flRootView = Utils.castView(view, R.id.track_root_layout, "field 'flRootView'", FrameLayout.class);
    viewTrackRootLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTrackItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_menu, "field 'ibMenu' and method 'onClickMenuIcon'");
    target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    viewIbMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenuIcon();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;
    target.tvTitle = null;
    target.tvArtist = null;
    target.tvDuration = null;
    target.tvTrackNumber = null;
    target.flRootView = null;
    target.ibMenu = null;

    // Listeners are removed before the references are dropped so the row views no longer call into
    // the released holder.
    viewTrackRootLayout.setOnClickListener(null);
    viewTrackRootLayout = null;
    viewIbMenu.setOnClickListener(null);
    viewIbMenu = null;

    this.target = null;
  }
}

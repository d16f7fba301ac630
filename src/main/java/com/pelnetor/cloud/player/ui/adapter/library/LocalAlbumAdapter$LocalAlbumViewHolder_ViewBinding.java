/*
 * Binds a LocalAlbumAdapter.LocalAlbumViewHolder to one album card. The artwork, album name and
 * card root are required. The artist name, info background, year and menu button may be missing
 * from the layout, in which case their fields stay null. The card gets a click and a long-click
 * handler, and the menu button gets a click handler only when it exists; unbind clears every field
 * and listener and may run only once.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;

public class LocalAlbumAdapter$LocalAlbumViewHolder_ViewBinding<T extends LocalAlbumAdapter.LocalAlbumViewHolder> implements Unbinder {
  protected T target;

  private View menuButtonView;

  /**
   * The card root, kept so unbind can remove both of its listeners.
   */
  private View cardView;

  public LocalAlbumAdapter$LocalAlbumViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", SquaredImageView.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    // Optional lookups leave the field null when the layout has no such id, so the adapter checks
    // these fields before use.
    target.tvAlbumArtistName = Utils.findOptionalViewAsType(source, R.id.tv_album_artist_name, "field 'tvAlbumArtistName'", TextView.class);
    target.infoBackground = Utils.findOptionalViewAsType(source, R.id.info_background, "field 'infoBackground'", RelativeLayout.class);
    // Plain findViewById rather than a required lookup, because this layout may have no menu
    // button; a null view casts to a null field.
    view = source.findViewById(R.id.ib_menu);
    target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    if (view != null) {
      menuButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickMenuIcon();
        }
      });
    }
    target.tvYear = Utils.findOptionalViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    // Required: the card is the click target and is also cast into flRootView.
    view = Utils.findRequiredView(source, R.id.card_view, "field 'flRootView', method 'onClickItem', and method 'onLongClickAlbumItem'");
    target.flRootView = Utils.castView(view, R.id.card_view, "field 'flRootView'", CardView.class);
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem();
      }
    });
    // Not debounced; the holder's return value decides whether the long press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickAlbumItem();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;
    target.tvAlbumName = null;
    target.tvAlbumArtistName = null;
    target.infoBackground = null;
    target.ibMenu = null;
    target.tvYear = null;
    target.flRootView = null;

    // Null-checked because the listener was attached only when the menu button was found.
    if (menuButtonView != null) {
      menuButtonView.setOnClickListener(null);
      menuButtonView = null;
    }
    cardView.setOnClickListener(null);
    cardView.setOnLongClickListener(null);
    cardView = null;

    this.target = null;
  }
}

/*
 * Binds a LocalArtistAdapter.LocalArtistViewHolder to one artist card. The artwork, name, stats
 * text, menu button and card root are all required, and only the info background may be absent.
 * Taps on the menu button and the card, and long presses on the card, are routed to the holder's
 * handlers. unbind reverses every assignment and may run only once.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;

public class LocalArtistAdapter$LocalArtistViewHolder_ViewBinding<T extends LocalArtistAdapter.LocalArtistViewHolder> implements Unbinder {
  protected T target;

  private View menuButtonView;

  private View cardView;

  public LocalArtistAdapter$LocalArtistViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", SquaredImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvArtistStats = Utils.findRequiredViewAsType(source, R.id.tv_artist_stats, "field 'tvArtistStats'", TextView.class);
    // Unlike the album card, the menu button here is required, so unbind detaches its listener
    // without a null check.
    view = Utils.findRequiredView(source, R.id.ib_menu, "field 'ibMenu' and method 'onClickMenuIcon'");
    target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenuIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_view, "field 'flRootView', method 'onClickTrackItem', and method 'onLongClickArtistItem'");
    // Cast to FrameLayout, so the layout's card_view must be a FrameLayout or a subclass such as
    // CardView.
    target.flRootView = Utils.castView(view, R.id.card_view, "field 'flRootView'", FrameLayout.class);
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTrackItem();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickArtistItem();
      }
    });
    // Looked up after the listeners are set; an absent view leaves infoBackground null, which the
    // adapter checks.
    target.infoBackground = Utils.findOptionalViewAsType(source, R.id.info_background, "field 'infoBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;
    target.tvArtistName = null;
    target.tvArtistStats = null;
    target.ibMenu = null;
    target.flRootView = null;
    target.infoBackground = null;

    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    cardView.setOnClickListener(null);
    cardView.setOnLongClickListener(null);
    cardView = null;

    // Nulled last, so a second unbind call finds null and throws.
    this.target = null;
  }
}

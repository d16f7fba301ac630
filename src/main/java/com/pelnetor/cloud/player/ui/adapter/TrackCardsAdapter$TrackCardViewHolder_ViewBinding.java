/*
 * Binds a track card holder's artwork, title, subtitle and background views by id and sends
 * debounced clicks on the card view to its onItemClicked. unbind() undoes all of this and may run
 * only once, because a second call finds target null and throws.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;

public class TrackCardsAdapter$TrackCardViewHolder_ViewBinding<T extends TrackCardsAdapter.TrackCardViewHolder> implements Unbinder {
  protected T target;

  private View cardView;

  public TrackCardsAdapter$TrackCardViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", SquaredImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.backgroundInfo = Utils.findRequiredViewAsType(source, R.id.background, "field 'backgroundInfo'", LinearLayout.class);
    View view;
    // The required lookup fails with an exception naming onItemClicked if the layout has no card
    // view.
    view = Utils.findRequiredView(source, R.id.card_view, "method 'onItemClicked'");
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.backgroundInfo = null;

    // Removing the listener drops the anonymous class that holds the target, so the card view no
    // longer reaches the holder.
    cardView.setOnClickListener(null);
    cardView = null;

    this.target = null;
  }
}

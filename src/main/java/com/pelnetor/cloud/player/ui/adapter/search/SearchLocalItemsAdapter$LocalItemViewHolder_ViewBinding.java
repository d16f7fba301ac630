/*
 * Wires a LocalItemViewHolder to its inflated row. The constructor looks up each view by id,
 * stores it in the holder's fields, and routes menu button clicks to onButtonMenuClicked through a
 * debouncing listener. unbind undoes this by nulling every field and removing the listener. It
 * works once; a second call finds target null and throws IllegalStateException.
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

public class SearchLocalItemsAdapter$LocalItemViewHolder_ViewBinding<T extends SearchLocalItemsAdapter.LocalItemViewHolder> implements Unbinder {
  protected T target;

  private View menuButtonView;

  public SearchLocalItemsAdapter$LocalItemViewHolder_ViewBinding(final T target, View view) {
    this.target = target;

    // Each required lookup throws, naming the field, if the row has no view with that id or the
    // view is of another type.
    target.ivArtwork = Utils.findRequiredViewAsType(view, R.id.iv_artwork, "field 'ivArtwork'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(view, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    // The view parameter is reused here, so any lookup after this line would search only the menu
    // button. The button is also kept in menuButtonView so unbind can remove its listener.
    view = Utils.findRequiredView(view, R.id.ib_menu, "field 'ibMenu' and method 'onButtonMenuClicked'");
    target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    menuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onButtonMenuClicked();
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
    target.tvDuration = null;
    target.ibMenu = null;

    menuButtonView.setOnClickListener(null);
    menuButtonView = null;

    // Clearing target is what makes a later unbind call throw.
    this.target = null;
  }
}

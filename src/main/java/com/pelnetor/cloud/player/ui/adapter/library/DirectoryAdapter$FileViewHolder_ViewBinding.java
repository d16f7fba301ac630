/*
 * Connects a DirectoryAdapter.FileViewHolder to the views of one inflated row. The constructor
 * looks up the icon, title, subtitle and menu button by id and writes them into the holder's
 * fields. It then routes taps on the menu button and on the row root to the holder's two handlers.
 * unbind undoes all of this and may run only once per binding.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class DirectoryAdapter$FileViewHolder_ViewBinding<T extends DirectoryAdapter.FileViewHolder> implements Unbinder {
  /**
   * The holder being bound; it is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener set on it.
   */
  private View menuButtonView;

  private View rootLayoutView;

  public DirectoryAdapter$FileViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups: a layout without one of these ids makes the lookup fail, and the quoted
    // text names the field in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.item_file_image, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_file_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.item_file_subtitle, "field 'tvSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_menu, "field 'ibMenu' and method 'onMenuButtonClicked'");
    target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
    menuButtonView = view;
    // Taps that arrive before the main thread re-enables the debouncer are ignored, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuButtonClicked();
      }
    });
    // The row root is wired for clicks only and is not stored in a holder field.
    view = Utils.findRequiredView(source, R.id.folder_root_layout, "method 'onItemClicked'");
    rootLayoutView = view;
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

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.ibMenu = null;

    // Detaching the listeners drops the anonymous classes' references to the holder.
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;

    this.target = null;
  }
}

/*
 * Binds the artwork image view into ArtworkFragment and sets it back to null on unbind, throwing
 * on a second unbind. Both layouts getLayoutResId can choose must contain an iv_artwork of this
 * type, or binding fails.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;

public class ArtworkFragment_ViewBinding<T extends ArtworkFragment> implements Unbinder {
  protected T target;

  public ArtworkFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", SquaredImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivArtwork = null;

    this.target = null;
  }
}

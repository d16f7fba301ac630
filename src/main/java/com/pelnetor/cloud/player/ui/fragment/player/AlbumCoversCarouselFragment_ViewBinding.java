/*
 * Copies the carousel's pager and ad container from the inflated view into the fragment's fields,
 * and unbind sets them back to null. Each lookup is required, so binding fails at once on a
 * missing id or wrong view type. A second unbind throws IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class AlbumCoversCarouselFragment_ViewBinding<T extends AlbumCoversCarouselFragment> implements Unbinder {
  protected T target;

  public AlbumCoversCarouselFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_covers, "field 'mViewPager'", ViewPager.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", FrameLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.adContainer = null;

    this.target = null;
  }
}

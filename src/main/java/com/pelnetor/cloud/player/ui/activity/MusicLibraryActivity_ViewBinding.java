/*
 * Binds the four views of MusicLibraryActivity by id into its fields, and clears those fields
 * again on unbind.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class MusicLibraryActivity_ViewBinding<T extends MusicLibraryActivity> implements Unbinder {
  protected T target;

  public MusicLibraryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has another type. The
    // quoted text names the field in that error.
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.library_pager, "field 'mainViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once. target is nulled below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainViewPager = null;
    target.tabLayout = null;
    target.toolBar = null;
    target.appbar = null;

    this.target = null;
  }
}

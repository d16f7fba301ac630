/*
 * Binds SearchActivity's toolbar, pager, tab strip and search field by id into its fields, and
 * clears them on unbind.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes the lookup throw with the field named in the
    // message. Binding therefore fails at once instead of leaving a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPagers = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPagers'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.tfSearch = Utils.findRequiredViewAsType(source, R.id.tf_search, "field 'tfSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mViewPagers = null;
    target.tabLayout = null;
    target.tfSearch = null;

    this.target = null;
  }
}

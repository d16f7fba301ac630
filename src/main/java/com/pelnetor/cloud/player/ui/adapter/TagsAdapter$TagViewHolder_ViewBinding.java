/*
 * Binds TagViewHolder.textView to the view with R.id.text and clears it in unbind(), which throws
 * IllegalStateException if called again after target is cleared.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TagsAdapter$TagViewHolder_ViewBinding<T extends TagsAdapter.TagViewHolder> implements Unbinder {
  protected T target;

  public TagsAdapter$TagViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;

    this.target = null;
  }
}

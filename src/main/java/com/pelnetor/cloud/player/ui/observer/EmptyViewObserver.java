/*
 * Switches between a RecyclerView and an empty-state view whenever the adapter reports a change.
 * The empty view shows when the adapter has no items, or exactly one item if singleItemEmpty is
 * set. Both views are held by weak references. The caller must assign recyclerView before the
 * first change event arrives, and detach unregisters the observer from the adapter.
 */
package com.pelnetor.cloud.player.ui.observer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

public final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

  private WeakReference<View> emptyView;
  public WeakReference<RecyclerView> recyclerView;
  private boolean singleItemEmpty = false;

  public EmptyViewObserver(View emptyView, boolean singleItemEmpty) {
    this.singleItemEmpty = singleItemEmpty;
    this.emptyView = new WeakReference<>(emptyView);
  }

  public final void detach() {
    if (this.recyclerView != null) {
      RecyclerView recyclerView = this.recyclerView.get();
      if (recyclerView != null) {
        recyclerView.getAdapter().unregisterAdapterDataObserver(this);
        this.recyclerView.clear();
      }
    }
  }

  public final void onChanged() {
    super.onChanged();
    updateVisibility();
  }

  public final void onItemRangeChanged(int i, int i2) {
    super.onItemRangeChanged(i, i2);
    updateVisibility();
  }

  public final void onItemRangeChanged(int i, int i2, Object obj) {
    super.onItemRangeChanged(i, i2, obj);
    updateVisibility();
  }

  public final void onItemRangeInserted(int i, int i2) {
    super.onItemRangeInserted(i, i2);
    updateVisibility();
  }

  public final void onItemRangeRemoved(int i, int i2) {
    super.onItemRangeRemoved(i, i2);
    updateVisibility();
  }

  private void updateVisibility() {
    View view = this.emptyView.get();
    RecyclerView recyclerView = this.recyclerView.get();
    if (view != null && recyclerView != null) {
      // isVisible refers to the list: with singleItemEmpty true and a count of 1 it is false, so
      // the list is hidden and the empty view is shown.
      boolean isVisible = !(recyclerView.getAdapter().getItemCount() == 0
          || (recyclerView.getAdapter().getItemCount() == 1 && this
          .singleItemEmpty));
      view.setVisibility(isVisible ? View.GONE : View.VISIBLE);
      recyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }
}

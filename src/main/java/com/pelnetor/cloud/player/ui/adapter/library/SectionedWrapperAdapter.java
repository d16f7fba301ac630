/*
 * Wraps a BaseLibraryAdapter in an adapter that adds header rows, while keeping fast-scroll labels
 * and stable item ids lined up with the wrapped list. Each position-based call subtracts the
 * header count before reaching the delegate. setItems replaces the delegate's data and then
 * refreshes the wrapper.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import com.pelnetor.cloud.player.domain.model.MBase;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public final class SectionedWrapperAdapter<T extends BaseLibraryAdapter, M extends MBase> extends com.headerview.adapter.HeaderViewAdapter<T> implements
		FastScrollRecyclerView.SectionedAdapter {
	private final T delegate;

	public SectionedWrapperAdapter(T delegate) {
		super(delegate);
		// RecyclerView does not allow stable-id mode to change once observers are registered, so
		// it is set here in the constructor.
		setHasStableIds(true);
		this.delegate = delegate;
	}

	// Items of view type -1000 use their position as id; the rest are offset into the wrapped adapter.
	@Override public long getItemId(int position) {
		return getItemViewType(position) == -1000 ? position : delegate.getItemId(position - headers.size());
	}

	/**
	 * Example: with one header, position 0 maps to -1, which the delegate's range check turns into
	 * "". Position 1 maps to the delegate's item 0.
	 */
	@Override public String getSectionName(int position) {
		return delegate.getSectionName(position - headers.size());
	}

	/**
	 * The notification is sent on the wrapper, so its observers rebind every row, headers
	 * included.
	 */
	public void setItems(List<M> items) {
		delegate.setItems(items);
		notifyDataSetChanged();
	}
}

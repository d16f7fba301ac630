/*
 * Supplies the fast-scroll section label for list adapters whose items are MBase models, on top of
 * the selection-capable adapter it extends. The scroller passes a position and gets back the first
 * character of that item's title. Every digit falls into one "#" section, and a position outside
 * the list gets an empty label.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.pelnetor.cloud.player.domain.model.MBase;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public abstract class BaseLibraryAdapter<VH extends RecyclerView.ViewHolder, M extends MBase> extends
		SelectableItemsAdapter<VH, M> implements FastScrollRecyclerView.SectionedAdapter {
	public String sectionTitle;

	public BaseLibraryAdapter(Context context, List<M> items) {
		super(context, items);
	}

	/**
	 * Example: "Abba" yields "A" and "2Pac" yields "#". Letter case is kept, so "abba" and "Abba"
	 * land in different sections. The title must be non-null and non-empty, because charAt(0)
	 * throws on an empty string.
	 */
	@Override public String getSectionName(int position) {
		String sectionName;
		// The range check lets callers pass negative or header-shifted positions, as
		// SectionedWrapperAdapter does, and get "" back instead of an exception.
		if (position >= 0 && position < items.size()) {
			Character character = items.get(position).getTitle()
					.charAt(0);
			sectionName = String.valueOf(Character.isDigit(character) ? '#' : character);
		} else {
			sectionName = "";
		}
		return sectionName;
	}
}

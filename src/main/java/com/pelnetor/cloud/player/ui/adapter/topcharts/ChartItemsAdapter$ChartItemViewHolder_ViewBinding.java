/*
 * Binds ChartItemViewHolder to an item layout: it looks up the artwork, title and description as
 * required views and the check icon as an optional view, then sends debounced clicks on card_view
 * to the holder's onClick. unbind nulls those fields, removes the click listener and clears
 * target, so a second unbind throws IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.adapter.topcharts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;

public class ChartItemsAdapter$ChartItemViewHolder_ViewBinding<T extends ChartItemsAdapter.ChartItemViewHolder>
			implements Unbinder {
	protected T target;

	private View cardView;

	public ChartItemsAdapter$ChartItemViewHolder_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'",
				SquaredImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
				TextView.class);
		target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'",
				TextView.class);
		// iv_checked is looked up as optional, so ivChecked stays null in layouts without it;
		// onBindViewHolder checks for that null before using it.
		target.ivChecked = Utils.findOptionalViewAsType(source, R.id.iv_checked, "field 'ivChecked'",
				ImageView.class);
		view = Utils.findRequiredView(source, R.id.card_view, "method 'onClick'");
		// The card view is kept only so unbind can remove its click listener.
		cardView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ivArtwork = null;
		target.tvTitle = null;
		target.tvDesc = null;
		target.ivChecked = null;

		cardView.setOnClickListener(null);
		cardView = null;

		this.target = null;
	}
}

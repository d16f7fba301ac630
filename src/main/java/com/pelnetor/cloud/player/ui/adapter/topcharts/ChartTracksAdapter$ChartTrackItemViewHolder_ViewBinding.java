/*
 * Binds ChartTrackItemViewHolder to a track row layout: it looks up the artwork, title, artist,
 * duration and track-number views, binds the root frame layout to a debounced click and a long
 * click, and binds the menu button to a debounced click. The long-click listener returns the
 * holder's own result, so the holder decides whether the event is consumed. unbind nulls every
 * field, removes the three listeners and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.adapter.topcharts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

public class ChartTracksAdapter$ChartTrackItemViewHolder_ViewBinding<T extends ChartTracksAdapter.ChartTrackItemViewHolder>
			implements Unbinder {
	protected T target;

	private View trackRootView;

	private View menuView;

	public ChartTracksAdapter$ChartTrackItemViewHolder_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'",
				ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
				TextView.class);
		target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'",
				TextView.class);
		target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'",
				TextView.class);
		target.tvTrackNumber = Utils.findRequiredViewAsType(source, R.id.tv_track_number,
				"field 'tvTrackNumber'", TextView.class);
		// A single lookup of track_root_layout serves the flRootView field and both listeners.
		view = Utils.findRequiredView(source, R.id.track_root_layout,
				"field 'flRootView', method 'onClickTrackItem', and method 'onLongClickTrackItem'");
		target.flRootView = Utils.castView(view, R.id.track_root_layout, "field 'flRootView'",
				FrameLayout.class);
		// Kept so unbind can remove both listeners from this view.
		trackRootView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickTrackItem();
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View p0) {
				// The holder's return value becomes the long-click result, so a false result
				// leaves the event unconsumed.
				return target.onLongClickTrackItem();
			}
		});
		view = Utils.findRequiredView(source, R.id.ib_menu, "field 'ibMenu' and method 'onClickMenuIcon'"
				);
		target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'",
				ImageButton.class);
		// Kept so unbind can remove the menu button's click listener.
		menuView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickMenuIcon();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ivArtwork = null;
		target.tvTitle = null;
		target.tvArtist = null;
		target.tvDuration = null;
		target.tvTrackNumber = null;
		target.flRootView = null;
		target.ibMenu = null;

		trackRootView.setOnClickListener(null);
		trackRootView.setOnLongClickListener(null);
		trackRootView = null;
		menuView.setOnClickListener(null);
		menuView = null;

		this.target = null;
	}
}

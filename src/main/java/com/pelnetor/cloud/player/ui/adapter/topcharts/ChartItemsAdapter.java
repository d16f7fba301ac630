/*
 * Shows MChartItem entries in a RecyclerView, using a mini or a full row layout chosen by which
 * constructor is used. Each bind writes the texts, loads the artwork as a bitmap with Glide and,
 * once the bitmap is ready, builds a Palette asynchronously to color the title. Each row's
 * itemView is tagged with its item, so a late palette callback for a recycled row is ignored. Card
 * clicks go to the public itemListener, and keys in checkedPositions make rows show a check icon
 * in place of the description.
 */
package com.pelnetor.cloud.player.ui.adapter.topcharts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.d_2;
import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;
import com.pelnetor.cloud.player.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show chart items
 */

public final class ChartItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * True from the two-argument constructor and false from the three-argument one; the byte
	 * argument only selects that constructor.
	 */
	private boolean miniMode;
	/**
	 * A position counts as checked whenever it is a key here, because getCheckedPositions reads
	 * only the keys and never the stored booleans.
	 */
	public SparseBooleanArray checkedPositions;
	/**
	 * The constructor keeps the caller's list reference, and bind reads it by index, so changes
	 * made through that reference show up on the next bind.
	 */
	public List<MChartItem> items;
	public LibraryAdapter.ItemActionListener itemListener;

	/**
	 * Tints the title background with the palette color and picks a readable text color.
	 */
	private static void applyTitleColors(Palette palette, ChartItemViewHolder holder) {
		int color = ColorUtils.pickPrimarySwatchColor(palette);
		// A result of -1 leaves the title's current colors in place.
		if (color != -1) {
			// The swatch color goes through d_2.a with 0.6F, and that result decides the text
			// color: black when ColorUtils reports it light, otherwise white.
			int backgroundColor = d_2.a(color, 0.6F);
			int textColor = ColorUtils.isLightColor(backgroundColor) ? Color.BLACK : Color.WHITE;
			holder.tvTitle.setBackgroundColor(backgroundColor);
			holder.tvTitle.setTextColor(textColor);
		}
	}

	public ChartItemsAdapter(Context context, List<MChartItem> items) {
		this.context = context;
		this.items = items;
		this.miniMode = true;
		this.checkedPositions = new SparseBooleanArray();
	}

	public ChartItemsAdapter(Context context, List<MChartItem> items,
	                         byte useList) {
		this.context = context;
		this.items = items;
		this.miniMode = false;
		this.checkedPositions = new SparseBooleanArray();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View normalView = LayoutInflater.from(context).inflate(R.layout.layout_chart_item,
				parent, false);
		// Mini mode uses layout_chart_item_mini; otherwise the layout_chart_item view is used.
		View view = this.miniMode ? LayoutInflater.from(context).inflate(R.layout.layout_chart_item_mini,
				parent, false) : normalView;
		return new ChartItemViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder iholder, final int position) {
		final ChartItemViewHolder holder = (ChartItemViewHolder) iholder;
		MChartItem item = items.get(position);
		// The tag is set before the image request starts, so the palette callback can check
		// whether this holder still shows the same item.
		holder.itemView.setTag(item);
		// An empty or null type shows only the title; otherwise type and title are split by a
		// newline, e.g. type "Top" and title "Songs" give "Top\nSongs".
		if (TextUtils.isEmpty(item.type)) {
			holder.tvDesc.setText(item.title);
		} else {
			holder.tvDesc.setText(item.type + "\n" + item.title);
		}

		// Mini mode moves the two-line text into tvTitle and blanks tvDesc, replacing what was set
		// above; full mode joins type and title with no separator.
		if (miniMode) {
			holder.tvTitle.setText(item.type + "\n" + item.title);
			holder.tvDesc.setText("");
		} else {
			holder.tvTitle.setText(item.type + item.title);
		}


		Glide.with(context)
				.load(item.getImageUrl())
				.asBitmap()
				.listener(new RequestListener<String, Bitmap>() {
					@Override
					public boolean onException(Exception e, String model, Target<Bitmap> target,
					                           boolean isFirstResource) {
						// Returning false lets Glide handle the failure itself.
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, String model,
					                               Target<Bitmap> target, boolean isFirstResource,
					                               boolean isFromMemoryCache) {
						// Palette is generated asynchronously; the callback colors the holder
						// captured at bind time, unless it has been bound to another item since.
						Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
							@Override
							public void onGenerated(Palette palette) {
								if (holder.itemView.getTag() == item) {
									applyTitleColors(palette, holder);
								}
							}
						});
						// Returning false lets Glide still put the bitmap into ivArtwork; the
						// palette work only adds title colors.
						return false;
					}
				})
				.dontAnimate()
				.into(holder.ivArtwork);

		// Only layouts with iv_checked get the check icon and the checked state.
		if (holder.ivChecked != null) {
			Drawable checkDrawable = ResourcesCompat.getDrawable(context.getResources(),
					R.drawable.ic_check_circle_black_24dp, null);
			// The check icon is tinted with the theme's secondary text color.
			DrawableCompat.setTint(checkDrawable, Config.textColorSecondary(context));
			holder.ivChecked.setImageDrawable(checkDrawable);

			// Both branches set both visibilities, because a recycled holder keeps whatever state
			// its previous position left.
			if (getCheckedPositions().contains(position)) {
				holder.ivChecked.setVisibility(View.VISIBLE);
				holder.tvDesc.setVisibility(View.GONE);
			} else {
				holder.ivChecked.setVisibility(View.GONE);
				holder.tvDesc.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	public final void setOnItemActionListener(LibraryAdapter.ItemActionListener listener) {
		this.itemListener = listener;
	}

	/**
	 * Convert SparseBooleanArray keys to List
	 */
	private List<Integer> getCheckedPositions() {
		// The list is rebuilt on every bind and holds one Integer per key, so contains matches a
		// position by value.
		List<Integer> positions = new ArrayList<>(checkedPositions.size());
		for (int i = 0; i < checkedPositions.size(); i++) {
			positions.add(checkedPositions.keyAt(i));
		}
		return positions;
	}

	/**
	 * Holds one row's views; its fields are filled by ButterKnife.bind in the constructor.
	 */
	class ChartItemViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.iv_artwork)
		SquaredImageView ivArtwork;
		@BindView(R.id.tv_title)
		TextView tvTitle;
		@BindView(R.id.tv_desc)
		TextView tvDesc;
		@Nullable
		@BindView(R.id.iv_checked)
		ImageView ivChecked;

		public ChartItemViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.card_view)
		public void onClick() {
			// getAdapterPosition is passed as both position arguments of onItemClick.
			if (itemListener != null) {
				itemListener.onItemClick(ivArtwork, getAdapterPosition(),
						getAdapterPosition());
			}
		}
	}
}

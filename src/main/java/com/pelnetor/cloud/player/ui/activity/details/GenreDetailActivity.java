/*
 * Shows the tracks of one local genre as a scrolling list under a header with artwork, title,
 * subtitle and a shuffle button. start passes the genre in the intent, and onCreate unwraps it,
 * builds the toolbar, header and adapters, then calls loadTracks. loadTracks queries the genre's
 * tracks on a new thread and hands the list to the adapter on the main thread. The first artwork
 * URL, when there is one, feeds both a blurred background and a palette that recolours the bars
 * and gradient. Scrolling recolours the toolbar and status bar, taps start playback, and the menu
 * button opens a bottom sheet of track actions.
 */
package com.pelnetor.cloud.player.ui.activity.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.d_2;
import com.bumptech.glide.Glide;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalGenre;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.loaders.GenreTracks;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.playlists.ArtworkBlurTarget;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalTrackAdapter;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class GenreDetailActivity extends BaseActivity
        implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks, LibraryAdapter.ItemActionListener {
    @BindView(R.id.gradient_layout)
    View gradientBackground;

    @BindView(R.id.blur_image)
    ImageView ivBlurImage;

    @BindView(R.id.recycler_view)
    ObservableRecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.status_bar_fake)
    View statusBar;

    private TextView titleView;
    private Button shuffleButton;
    private PlaylistImageView headerImageView;
    private TextView subtitleView;

    /**
     * Holds the current track load. loadTracks cancels the previous one before starting another,
     * and onDestroy cancels it, so it must be set by the loadTracks call in onCreate before
     * destruction.
     */
    private Subscription subscription;

    /**
     * Pixel height of the header; minus the toolbar height, it is the scroll distance over which
     * onScrollChanged moves its alpha from 0 to 1.
     */
    private int headerHeight;
    /**
     * Set once in onCreate from the intent and read by loadTracks, the shuffle button and playback
     * calls, so it must be assigned before loadTracks runs.
     */
    MLocalGenre genre;

    LocalTrackAdapter trackAdapter;
    /**
     * Wraps trackAdapter so the header view sits above the tracks; it is the adapter set on the
     * RecyclerView, so data changes are notified on it.
     */
    protected com.headerview.adapter.HeaderViewAdapter<LocalTrackAdapter> headerAdapter;

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_playlist_detail;
    }

    /**
     * The extra key here must match the one onCreate reads back.
     */
    public static void start(Context context, MLocalGenre genre) {
        Intent intent = new Intent(context, GenreDetailActivity.class);
        intent.putExtra("bundle_genre", Parcels.wrap(genre));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because the @BindView fields such as statusBar and mToolbar are
        // used in the following lines.
        ButterKnife.bind(this);

        // Below API 21 the fake status bar view is hidden; from 21 up it stays visible and
        // onScrollChanged colours it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            statusBar.setVisibility(View.GONE);
        }

        // The genre is dereferenced right away for the title, so the activity depends on being
        // launched through start with this extra.
        genre = (MLocalGenre) Parcels.unwrap(getIntent().getParcelableExtra("bundle_genre"));

        headerHeight = getResources().getDimensionPixelSize(R.dimen.height_detail_header);

        setSupportActionBar(mToolbar);
        // The 0f passed here matches what onScrollChanged computes at scrollY 0, so the toolbar
        // starts in its top-of-list state.
        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, 0f));
        mToolbar.setBackgroundColor(d_2.b(primaryColor, 0f));

        getSupportActionBar().setTitle(genre.getTitle());

        // The base container's status bar is hidden; this screen colours its own statusBar view in
        // onScrollChanged instead.
        screenContainer.getStatusBar().setVisibility(View.GONE);

        initBaseViews();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setScrollViewCallbacks(this);

        // create adapters
        trackAdapter = new LocalTrackAdapter(this, new ArrayList<>());
        trackAdapter.setItemLayout(R.layout.layout_local_track_item);
        trackAdapter.invertedColors = true;
        // Tap and menu events from track rows come back to onItemClick and onMenuClick.
        trackAdapter.setItemActionListener(this);

        // header adapter
        headerAdapter = new com.headerview.adapter.HeaderViewAdapter<>(trackAdapter);

        // Inflated with the RecyclerView as parent only for layout params; it is attached through
        // addHeaderView instead.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_playlist_detail_header, mRecyclerView, false);
        titleView = ButterKnife.findById(header, R.id.tv_title);
        headerImageView = ButterKnife.findById(header, R.id.iv_image);
        subtitleView = ButterKnife.findById(header, R.id.tv_subtitle);
        shuffleButton = ButterKnife.findById(header, R.id.btn_shuffle);

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads trackAdapter.items at click time, so before loadTracks delivers, the
                // shuffle gets the initial empty list.
                PlaybackController.shuffleAndPlay(GenreDetailActivity.this, MetadataUtils.toMetadataList(trackAdapter.items), 
                        getString(R.string.genre), genre.getTitle());
            }
        });

        titleView.setText(genre.getTitle());
        subtitleView.setText(genre.getSubtitle());
        headerImageView.setImageUrls(genre.getImageUrls());

        // The header is added before the adapter is attached, so the first layout already includes
        // it.
        headerAdapter.addHeaderView(header);

        mRecyclerView.setAdapter(headerAdapter);

        // Asynchronous: the list fills in later, when the background query delivers.
        loadTracks();

        // Artwork colouring runs only when the genre has at least one image URL; with none, the
        // blur view and toolbar keep their initial state and primaryColor stays at the value the
        // base activity supplied.
        if (genre.getImageUrls().size() != 0) {
            Uri imageUrl = Uri.parse(genre.getImageUrls().get(0));

            com.github.florent37.glidepalette.GlidePalette parameters = com.github.florent37.glidepalette.GlidePalette.with(imageUrl.toString())
                    .use().setGlideListener(new com.bumptech.glide.request.RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                            timber.log.Timber.d(e.getMessage());
                            // Returning false leaves the failure to Glide's normal handling, so
                            // the error drawable still shows.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).intoCallBack(new com.github.florent37.glidepalette.BitmapPalette.CallBack() {
                        @Override
                        public void onPaletteLoaded(Palette palette) {
                            // The bars and the header gradient take the artwork's colour, darkened.
                            int color = ColorUtils.pickPrimarySwatchColor(palette);
                            // primaryColor is overwritten so later onScrollChanged calls use the
                            // artwork-based colour instead of the theme's.
                            primaryColor = d_2.a(color, 0.6f);
                            mToolbar.setBackgroundColor(d_2.b(primaryColor, 0f));
                            ColorUtils.setNavigationBarColor2(GenreDetailActivity.this, primaryColor);
                            // The gradient runs from fully transparent at the top to the
                            // unmodified swatch colour at the bottom.
                            gradientBackground.setBackground(new GradientDrawable(
                                    GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, color}));
                        }
                    });

            // One bitmap load serves both uses: the GlidePalette listener extracts the palette for
            // onPaletteLoaded, and ArtworkBlurTarget receives the bitmap for ivBlurImage.
            Glide.with(this)
                    .load(imageUrl)
                    .asBitmap()
                    .listener(parameters)
                    .placeholder(R.drawable.img_artwork_place_holder_album_dark_theme)
                    .error(R.drawable.img_artwork_place_holder_album_dark_theme)
                    .into(new ArtworkBlurTarget(this, ivBlurImage));
        }
    }

    @Override
    public final void onRetry() {
        super.onRetry();
        // loadTracks cancels any earlier subscription before starting again, so repeated retries
        // never leave two loads writing to the adapter.
        loadTracks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button simply finishes this activity.
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a load that is still in flight from delivering into the adapters of a
        // destroyed activity.
        subscription.unsubscribe();
    }

    private void loadTracks() {
        // Emits the whole genre track list once, then completes; the query runs on a fresh thread
        // and the result is observed on the main thread, where touching the adapter is allowed.
        rx.Observable trackObservable = rx.Observable.create(new rx.Observable.OnSubscribe<List<MLocalTrack>>() {
            @Override
            public void call(Subscriber<? super List<MLocalTrack>> subscriber) {
                List<MLocalTrack> localTracks = GenreTracks.tracksForGenre(GenreDetailActivity.this, genre.getId());

                subscriber.onNext(localTracks);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        if (subscription != null) subscription.unsubscribe();
        subscription = trackObservable.subscribe(new Subscriber<List<MLocalTrack>>() {
            @Override
            public void onNext(List<MLocalTrack> localTracks) {
                trackAdapter.setItems(localTracks);
                // The notification goes to headerAdapter because it is the adapter attached to the
                // RecyclerView.
                headerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, and the adapter keeps whatever items it had.
                timber.log.Timber.e(e);
            }

            @Override
            public void onCompleted() {}
        });
    }

    // Fades the toolbar and status bar in as the header scrolls out of view.
    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll progress is clamped to 0–1; with headerHeight 600 and toolbar height 168 the span
        // is 432, so scrollY 216 gives 0.5 and any scrollY of 432 or more gives 1.
        float alpha = ScrollUtils.getFloat((float) scrollY / (float) (headerHeight - getToolbarHeight()), 0f, 1f);
        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, alpha));
        mToolbar.setBackgroundColor(d_2.b(primaryColor, alpha));
        // The status bar colour is primaryColor passed through d_2.a with 0.8f, then handed to
        // d_2.b with the same alpha as the toolbar colours.
        statusBar.setBackgroundColor(d_2.b(d_2.a(primaryColor, 0.8f), alpha));
    }

    /**
     * Required by the scroll callbacks interface; touch events need no handling here.
     */
    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
    }

    @Override
    public final void onItemClick(View itemView, int adapterPosition, int actionId) {
        // The tapped track's id picks the starting item, while the whole current list becomes the
        // play queue, labelled with the genre string and title.
        MLocalTrack track = trackAdapter.getItem(adapterPosition);            
        PlaybackController.playMediaList(GenreDetailActivity.this, String.valueOf(track.id), MetadataUtils.toMetadataList(trackAdapter.items), 
                getString(R.string.genre), genre.getTitle());        
    }

    @Override
    public final void onItemSwipe(int position, int direction) {
        
    }

    @Override
    public final void onMenuClick(int adapterPosition) {
        // Declared final so the menu and button listeners below can capture the track.
        final MLocalTrack track = trackAdapter.items.get(adapterPosition);

        final com.flipboard.bottomsheet.commons.MenuSheetView menuSheetView = new com.flipboard.bottomsheet.commons.MenuSheetView(GenreDetailActivity.this,
                com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST, track.title, new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                LocalTrackMenu.handleTrackMenuItem(GenreDetailActivity.this,  item, track);

                if (getBottomSheetLayout().b()) {
                    getBottomSheetLayout().a((Runnable) null);
                }

                // Returning true marks the menu click as consumed.
                return true;
            }
        });
        
        // The menu is inflated before the sheet view is handed to the bottom sheet layout.
        menuSheetView.inflateMenu(R.menu.local_track_popup_menu);
        getBottomSheetLayout().a(menuSheetView);
        getBottomSheetLayout().setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

        // Inflated against the sheet for layout params, then added through menuSheetView.setHeaderView.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_header_bottom_sheet, menuSheetView, false);
        menuSheetView.setHeaderView(header);

        ImageView trackImage = ButterKnife.findById(header, R.id.iv_image);
        TextView trackTitle = ButterKnife.findById(header, R.id.tv_title);
        TextView trackArtist = ButterKnife.findById(header, R.id.tv_subtitle);
        ImageButton trackFavorite = ButterKnife.findById(header, R.id.btn_favorite);
        ImageButton trackShare = ButterKnife.findById(header, R.id.btn_share);
        ImageButton trackInfo = ButterKnife.findById(header, R.id.btn_detail);

        // The outlined heart is the default; it is swapped for the filled one when MusicMetadata
        // reports this track id as favourited.
        Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_border_black_24dp, null);
        if (MusicMetadata.isFavorited(String.valueOf(track.id))) {
            drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_black_24dp, null);
        }
        // Each button icon is tinted with the theme's primary text colour so it matches the header
        // text.
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.Config.textColorPrimary(this));
        trackFavorite.setImageDrawable(drawable);
        trackFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed button view is passed along with the track to the shared handler.
                LocalTrackMenu.handleTrackButtonClick(GenreDetailActivity.this, trackFavorite, track);

                if (getBottomSheetLayout().b()) {
                    getBottomSheetLayout().a((Runnable) null);
                }
            }
        });

        drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_share_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.Config.textColorPrimary(this));
        trackShare.setImageDrawable(drawable);
        trackShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalTrackMenu.handleTrackButtonClick(GenreDetailActivity.this, trackShare, track);

                if (getBottomSheetLayout().b()) {
                    getBottomSheetLayout().a((Runnable) null);
                }
            }
        });

        drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_info_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.Config.textColorPrimary(this));
        trackInfo.setImageDrawable(drawable);
        trackInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalTrackMenu.handleTrackButtonClick(GenreDetailActivity.this, trackInfo, track);

                if (getBottomSheetLayout().b()) {
                    getBottomSheetLayout().a((Runnable) null);
                }
            }
        });

        // The header artwork is loaded by the track's album id, with the song placeholder shown
        // while loading and on error.
        Glide.with(this)
                .load(AlbumArtUri.forAlbum(track.albumId))
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .into(trackImage);

        trackTitle.setText(track.title);
        trackArtist.setText(track.artist);
        
        trackTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(this));
        trackArtist.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(this));
        // Applied last, after the header and menu are in place in the sheet view.
        ViewUtils.setNavigationTint(menuSheetView);
    }
}

/*
 * Shows one stored playlist's tracks under a header with title, subtitle, image grid and shuffle
 * button. onCreate reads the playlist id that start put in the intent, builds an adapter wrapped
 * by a header adapter, and calls loadTracks. loadTracks queries the tracks on a new thread and
 * hands them to the adapter on the main thread. Scrolling passes a clamped fraction of the
 * header's scroll range into the toolbar and fake status bar colours. A "local_database_changed"
 * bus event reloads both header and tracks, and onDestroy cancels the load and unregisters from
 * the bus.
 */
package com.pelnetor.cloud.player.ui.activity.playlists;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.menu.PlaylistTrackMenuListener;
import com.pelnetor.cloud.player.ui.menu.TrackFavoriteListener;
import com.pelnetor.cloud.player.ui.adapter.MusicMetadasAdapter;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.ViewUtils;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DbPlaylistDetailActivity extends BaseActivity
        implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks, LibraryAdapter.ItemActionListener {

    @BindView(R.id.status_bar_fake)
    View statusBar;

    @BindView(R.id.gradient_layout)
    View gradientBackground;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.blur_image)
    ImageView ivBlurImage;

    @BindView(R.id.recycler_view)
    ObservableRecyclerView mRecyclerView;

    /**
     * Wraps adapter so the inflated header sits above the tracks. loadTracks notifies both
     * adapters after each load.
     */
    protected com.headerview.adapter.HeaderViewAdapter<MusicMetadasAdapter> headerAdapter;

    MusicMetadasAdapter adapter;

    /**
     * The load currently in flight or last finished. loadTracks replaces it, and onDestroy calls
     * unsubscribe on it without a null check, so onCreate must have reached loadTracks.
     */
    private Subscription subscription;


    /**
     * Re-read from the database on every change event, so its title, subtitle and image list can
     * change while the screen is open.
     */
    MusicMetadataPlaylist playlist;

    private TextView titleView;
    private PlaylistImageView imageView;
    private TextView subtitleView;
    private Button shuffleButton;

    /**
     * Scroll offset in pixels that the header covers. onScrollChanged subtracts the toolbar height
     * from it to get the range for the fraction.
     */
    private int headerMaxScroll;


    /**
     * The id travels under "bundle_playlist_id". onCreate reads that key and falls back to -1 if
     * it is absent.
     */
    public static void start(Context context, long playlistId) {
        Intent intent = new Intent(context, DbPlaylistDetailActivity.class);
        intent.putExtra("bundle_playlist_id", playlistId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // A missing extra makes this look up id -1.
        playlist = MusicMetadataPlaylist.getById(getIntent().getLongExtra("bundle_playlist_id", -1L));

        headerMaxScroll = getResources().getDimensionPixelSize(R.dimen.height_detail_header_scrollmaxpos);

        setSupportActionBar(mToolbar);

        // Before any scroll, the fraction is 0, the same value onScrollChanged yields at scrollY
        // 0.
        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, 0f));
        mToolbar.setBackgroundColor(d_2.b(primaryColor, 0f));

        getSupportActionBar().setTitle(playlist.getTitle());

        // The base container's status bar is hidden because this layout has its own statusBar
        // view, which onScrollChanged recolours.
        screenContainer.getStatusBar().setVisibility(View.GONE);
        initBaseViews();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setScrollViewCallbacks(this);

        // The list starts empty and is replaced by the first loadTracks result.
        adapter = new MusicMetadasAdapter(this, new ArrayList<>());
        adapter.listener = this;
        adapter.isSelectionEnabled = true;

        headerAdapter = new com.headerview.adapter.HeaderViewAdapter<>(adapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_playlist_detail_header, mRecyclerView, false);

        titleView = ButterKnife.findById(headerView, R.id.tv_title);
        imageView = ButterKnife.findById(headerView, R.id.iv_image);
        subtitleView = ButterKnife.findById(headerView, R.id.tv_subtitle);
        shuffleButton = ButterKnife.findById(headerView, R.id.btn_shuffle);

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shuffle uses whatever list the adapter holds at click time, which is empty
                // until the first load arrives.
                PlaybackController.shuffleAndPlay(DbPlaylistDetailActivity.this, MetadataUtils.musicMetadataToCompat(adapter.metadataList),
                                   getString(R.string.playlist), playlist.getTitle());
            }
        });

        titleView.setText(playlist.getTitle());
        subtitleView.setText(playlist.getSubtitle());

        imageView.setImageUrls(playlist.getImageUrls());
        headerAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(headerAdapter);
        loadTracks();

        // Only a playlist with at least one image URL gets palette colour and background artwork,
        // and only its first URL is used.
        if (playlist.getImageUrls().size() != 0)
        {
            Uri url = Uri.parse(ActivityHelper.normalizeUrl(playlist.getImageUrls().get(0)));

            // The Glide listener only logs failures. Returning false from both callbacks leaves
            // Glide's normal handling in place, so the error drawable still shows.
            com.github.florent37.glidepalette.GlidePalette mRequestBuilder = com.github.florent37.glidepalette.GlidePalette.with(url.toString())
                    .use()
                    .setGlideListener(new RequestListener() {
                        @Override
                        public boolean onException(Exception exception, Object model, Target target, boolean b) {
                            Timber.d(exception.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object o, Object o1, Target target, boolean b, boolean b1) {
                            return false;
                        }
                    }).intoCallBack(new RequestLevelListener(this));

            // The same URL is loaded as a bitmap with the palette builder as its listener. The
            // palette therefore comes from this request, and the bitmap goes to ivBlurImage
            // through ArtworkBlurTarget.
            Glide.with(this).load(url).asBitmap()
                    .listener(mRequestBuilder)
                    .placeholder(R.drawable.img_artwork_place_holder_album_dark_theme)
                    .error(R.drawable.img_artwork_place_holder_album_dark_theme)
                    .into(new ArtworkBlurTarget(this, ivBlurImage));
        }

        // Registration comes last because the event handler writes to titleView, subtitleView and
        // imageView, which must already exist.
        RxBus.get().register(this);
    }

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_playlist_detail;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow closes the screen instead of navigating up.
                finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }


    @Override
    protected void onDestroy() {
        // Cancelling first means a load finishing after destruction no longer reaches the adapter.
        subscription.unsubscribe();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Example: headerMaxScroll 600 and toolbar height 168 give a range of 432. A scrollY of
        // 216 then yields 0.5, 864 is clamped to 1, and negative values are clamped to 0. The
        // range must be positive for the fraction to mean anything.
        float scrollRange = (float) headerMaxScroll - getToolbarHeight();

        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, ScrollUtils.getFloat(scrollY / scrollRange, 0f, 1f)));
        mToolbar.setBackgroundColor(d_2.b(primaryColor, ScrollUtils.getFloat(scrollY / scrollRange, 0f, 1f)));
        statusBar.setBackgroundColor(d_2.b(d_2.a(primaryColor, 0.8f), ScrollUtils.getFloat(scrollY / scrollRange, 0f, 1f)));
    }

    /**
     * Takes the artwork's colour, darkened, for the bars; the header fades from clear to it.
     */
    final void applyArtworkColor(int color) {
        // The new primaryColor is also what later onScrollChanged calls use.
        primaryColor = d_2.a(color, 0.6f);
        // The toolbar is reset with fraction 0 whatever the current scroll is, until the next
        // scroll event.
        mToolbar.setBackgroundColor(d_2.b(primaryColor, 0f));
        ColorUtils.setNavigationBarColor2(this, primaryColor);
        // The gradient runs from fully transparent ARGB zero to the raw colour, not to the
        // adjusted primaryColor.
        gradientBackground.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, color}));
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
    }

    private void loadTracks()
    {
        // A newer load replaces the one still running, so an older list never overwrites it.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The source emits exactly one list and completes. Playlist ids 1, 2 and 3 are served by
        // the recently played, mostly played and favourite queries, and any other id reads the
        // playlist's own items.
        Observable source = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                Subscriber theSubscriber = (Subscriber) subscriber;
                List items;

                // The playlist field is read when the subscription runs on the background thread,
                // so it sees the latest reload.
                if(playlist.getId() == 1)
                {
                    items = MusicMetadataPlaylist.getRecentlyPlayedTracks();
                }
                else if(playlist.getId() == 2)
                {
                    items = MusicMetadataPlaylist.getMostlyPlayedTracks();
                }
                else if(playlist.getId() == 3)
                {
                    items = MusicMetadataPlaylist.getFavortieTracks();
                }
                else
                {
                    items = playlist.getItems();
                }

                theSubscriber.onNext(items);
                theSubscriber.onCompleted();
            }
        });

        // The query runs on a fresh thread to keep it off the UI, and results are delivered on the
        // main thread because they touch adapters.
        Observable observable = source
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        // onError is empty, so a failed query leaves the previous list on screen.
        subscription = observable.subscribe(new Subscriber() {
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object o) {
                        List items = (List) o;
                        // The list reference is replaced, not copied. Both adapters are notified
                        // so the header wrapper recounts its items.
                        adapter.metadataList = items;
                        adapter.notifyDataSetChanged();
                        headerAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
    }

    @Override
    public final void onItemClick(View view, int position, int itemId) {
        // The tapped track's mediaID selects where playback starts within the whole current list.
        PlaybackController.playMediaList(DbPlaylistDetailActivity.this, adapter.metadataList.get(position).mediaID,
                           MetadataUtils.musicMetadataToCompat(adapter.metadataList), getString(R.string.playlist), playlist.getTitle());
    }

    @Override
    public final void onMenuClick(int position) {
        // The playlist id goes to the menu listener along with the converted track so its actions
        // can target this playlist.
        final MediaMetadataCompat mediaItem = MediaMetadataConverter.toMetadata(adapter.metadataList.get(position));
        final long playlistId = playlist.getId();

        final BottomSheetLayout sheetLayout = getBottomSheetLayout();
        com.flipboard.bottomsheet.commons.MenuSheetView bottomSheet = new com.flipboard.bottomsheet.commons.MenuSheetView(this, com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST,
                                                                                                       mediaItem.getDescription().getTitle(), new PlaylistTrackMenuListener(this, mediaItem,
                                                                                                                                                playlistId, sheetLayout));
        bottomSheet.inflateMenu(R.menu.db_playlist_item_popup_menu);
        sheetLayout.a(bottomSheet);
        sheetLayout.setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_bottom_sheet, bottomSheet, false);
        bottomSheet.setHeaderView(headerView);

        ImageView artworkView = (ImageView) ButterKnife.findById(headerView, R.id.iv_image);
        TextView titleView = (TextView) ButterKnife.findById(headerView, R.id.tv_title);
        TextView subtitleView = (TextView) ButterKnife.findById(headerView, R.id.tv_subtitle);
        ImageButton favoriteBtn = (ImageButton) ButterKnife.findById(headerView, R.id.btn_favorite);
        ImageButton shareBtn = (ImageButton) ButterKnife.findById(headerView, R.id.btn_share);
        ImageButton detailBtn = (ImageButton) ButterKnife.findById(headerView, R.id.btn_detail);

        // Only the favourite button stays visible in this sheet header.
        detailBtn.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);


        // The outline heart is tinted with the theme's primary text colour before being set on the
        // button.
        Drawable favoriteDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_favorite_border_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(favoriteDrawable, com.afollestad.appthemeengine.Config.textColorPrimary(this));
        favoriteBtn.setImageDrawable(favoriteDrawable);
        favoriteBtn.setOnClickListener(new TrackFavoriteListener(mediaItem, this, sheetLayout));

        // The artwork comes from the standard album-art URI key of the converted metadata.
        Glide.with(this).load(mediaItem.getString("android.media.metadata.ALBUM_ART_URI")).centerCrop().crossFade()
                .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .into(artworkView);

        titleView.setText(mediaItem.getDescription().getTitle());
        subtitleView.setText(mediaItem.getDescription().getSubtitle());

        titleView.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(this));
        subtitleView.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(this));

        ViewUtils.setNavigationTint(bottomSheet);
    }

    /**
     * Fires on the main thread for every "local_database_changed" post. The screen then reloads
     * its own playlist by its id.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("local_database_changed")
            }
    )
    public void onEventDataBaseChanged(MusicMetadataPlaylist playlist)
    {
        // The event's own argument is ignored. Every post, even one about another playlist,
        // reloads this playlist by its id and restarts the track load.
        this.playlist = MusicMetadataPlaylist.getById(this.playlist.getId());
        getSupportActionBar().setTitle(this.playlist.getTitle());

        titleView.setText(this.playlist.getTitle());
        subtitleView.setText(this.playlist.getSubtitle());

        imageView.setImageUrls(this.playlist.getImageUrls());
        loadTracks();
    }

}

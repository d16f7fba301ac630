/*
 * Shows one local album: a header with cover art, a blurred copy of it, the names and a shuffle
 * button sits above the album's track list, and the toolbar, fake status bar and navigation bar
 * take their colours from the cover's palette. onCreate builds the views in order, then starts the
 * track query and the cover load. The query result fills trackAdapter on the main thread. The
 * palette callback replaces primaryColor, which onScrollChanged then reads on every scroll.
 * Tapping a track or the shuffle button hands the whole current list to PlaybackController, and a
 * library update reruns the query.
 */
package com.pelnetor.cloud.player.ui.activity.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.d_2;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.loaders.AlbumTracks;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalTrackAdapter;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.util.BlurHelper;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.MetadataUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Album screen: a track list under a header that fades the toolbar and status bar as the list
 * scrolls. It receives scroll positions through onScrollChanged and track taps and menus through the
 * adapter listener.
 */
public class AlbumDetailActivity extends BaseActivity
        implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks, LibraryAdapter.ItemActionListener {

    /**
     * Callers open the screen here; the album travels as a Parceler wrapper under "bundle_album",
     * the same key onCreate unwraps, so the two strings must stay equal.
     */
    public static void start(Context context, MLocalAlbum album) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("bundle_album", Parcels.wrap(album));
        context.startActivity(intent);
    }

    /**
     * Wraps trackAdapter so the inflated header view sits above the tracks; the RecyclerView is
     * given this wrapper, not trackAdapter, which is why data changes are announced on it.
     */
    protected com.headerview.adapter.HeaderViewAdapter<LocalTrackAdapter> headerAdapter;

    private LocalTrackAdapter trackAdapter;
    /**
     * Read from the intent in onCreate and used afterwards by the header texts, the art URI, the
     * track query and the playback calls, so it must be set before any of them run.
     */
    MLocalAlbum album;

    @BindView(R.id.toolbar)  Toolbar mToolbar;
    @BindView(R.id.recycler_view)  ObservableRecyclerView mRecyclerView;
    @BindView(R.id.blur_image) ImageView ivBlurImage;
    @BindView(R.id.status_bar_fake) View statusBar;
    @BindView(R.id.gradient_layout) View gradientBackground;

    TextView titleView;
    ImageView albumArtImage;
    TextView headlineView;
    TextView subtitleView;
    Button shuffleButton;

    /**
     * Holds the running or finished track query so a reload or onDestroy can unsubscribe it; it is
     * null only until the first loadTracks.
     */
    private Subscription tracksSubscription;
    /**
     * Header height in pixels from resources; onScrollChanged subtracts the toolbar height from it
     * to get the scroll distance over which the fade completes.
     */
    private int scrollMaxPosition;

    @Override public final Integer getLayoutResId() {
        return R.layout.activity_album_detail;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen and reports the item as handled; every other item goes to
        // the base class, and its answer is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields marked with BindView are filled here, so this must come before any use of
        // mToolbar, mRecyclerView, ivBlurImage, statusBar or gradientBackground.
        ButterKnife.bind(this);

        scrollMaxPosition = getResources().getDimensionPixelSize
                (R.dimen.height_detail_header_scrollmaxpos);

        // The toolbar starts with its title and background both given 0 as the second argument to
        // d_2.b, the same value onScrollChanged produces at the top of the list.
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, 0));
        mToolbar.setBackgroundColor(d_2.b(primaryColor, 0));
        // The base container's status bar is hidden because this screen colours its own statusBar
        // view on scroll; below Lollipop that view is hidden too.
        screenContainer.getStatusBar().setVisibility(View.GONE);
        initBaseViews();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            statusBar.setVisibility(View.GONE);
        }

        album = Parcels.unwrap(getIntent().getParcelableExtra("bundle_album"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setScrollViewCallbacks(this);

        // Inflated with the list as parent but not attached, so its layout params suit the
        // RecyclerView; the header adapter adds it later.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_detail_recycler_view_header,
                mRecyclerView, false);

        titleView = ButterKnife.findById(view, R.id.tv_title);
        albumArtImage = ButterKnife.findById(view, R.id.iv_image);
        headlineView = ButterKnife.findById(view, R.id.tv_headline);
        subtitleView = ButterKnife.findById(view, R.id.tv_subtitle);
        shuffleButton = ButterKnife.findById(view, R.id.btn_shuffle);

        // Reads trackAdapter.items at tap time, so a tap before the query finishes passes the
        // still empty list.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PlaybackController.shuffleAndPlay(AlbumDetailActivity.this,
                        MetadataUtils.toMetadataList(trackAdapter.items),
                        getString(R.string.album), album.getTitle());
            }
        });

        headlineView.setText(album.albumName);
        titleView.setText(album.albumArtistName);
        // For example, year 2001 with 12 tracks gives "2001 • 12 " followed by the plural form
        // that R.plurals.plurals_song picks for 12.
        subtitleView.setText(album.year + " • " + album.trackCount + " " +
                getResources().getQuantityString(R.plurals.plurals_song, album.trackCount));

        // getSupportActionBar returns the toolbar set above, so this must stay after
        // setSupportActionBar.
        getSupportActionBar().setTitle(album.albumName);

        // The adapter starts empty and loadTracks fills it; showTrackNumber and invertedColors are
        // set before it is attached to the list.
        trackAdapter = new LocalTrackAdapter(this, new ArrayList<>());
        trackAdapter.setItemLayout(R.layout.layout_local_track_item);
        trackAdapter.setItemActionListener(this);
        trackAdapter.showTrackNumber = true;
        trackAdapter.invertedColors = true;

        headerAdapter = new com.headerview.adapter.HeaderViewAdapter<>(trackAdapter);
        headerAdapter.addHeaderView(view);

        mRecyclerView.setAdapter(headerAdapter);

        // Runs after both adapters exist, because the result handler writes to trackAdapter and
        // notifies headerAdapter.
        loadTracks();

        // The same URI feeds both the palette listener and the Glide load below.
        Uri uri = AlbumArtUri.forAlbum(album.albumId);
        com.github.florent37.glidepalette.GlidePalette paletteListener = com.github.florent37.glidepalette.GlidePalette.with(uri.toString())
                .use()
                .setGlideListener(new RequestListener() {
                    @Override
                    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        timber.log.Timber.d(e.getMessage());
                        // Returning false from both methods lets Glide carry on with its normal
                        // handling of the target; a failure is only logged.
                        return false;
                    }

                    @Override
                    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .intoCallBack(new com.github.florent37.glidepalette.BitmapPalette.CallBack() {
                    @Override
                    public final void onPaletteLoaded(android.support.v7.graphics.Palette palette) {
                        int color = com.pelnetor.cloud.player.util.ColorUtils.pickPrimarySwatchColor(palette);
                        // The swatch colour is passed through d_2.a twice, and the outcome becomes
                        // primaryColor, replacing the theme value that onScrollChanged used until
                        // now.
                        int darkerColor = d_2.a(color, d_2.a(color, 0.6f), 1);
                        primaryColor = darkerColor;
                        // The toolbar is reset with 0 as the second argument whatever the current
                        // scroll position is, and it stays that way until the next scroll event.
                        mToolbar.setBackgroundColor(d_2.b(primaryColor, 0));
                        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, 0));
                        ColorUtils.setNavigationBarColor2(AlbumDetailActivity.this, primaryColor);

                        // Gradient Background view programmatically.
                        int[] colors = {0x00000000, com.pelnetor.cloud.player.util.ColorUtils.pickPrimarySwatchColor(palette)};
                        // The gradient runs from fully transparent at the top to the undarkened
                        // swatch colour at the bottom, unlike the toolbar, which uses the darker
                        // primaryColor.
                        GradientDrawable gradient =
                                new GradientDrawable(
                                        GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        gradient.setCornerRadius(0f);
                        gradientBackground.setBackgroundDrawable(gradient);
                    }
                });

        // Placeholder and error use the same drawable, so a missing cover looks the same as one
        // still loading.
        Glide.with(this)
                .load(uri)
                .asBitmap()
                .listener(paletteListener)
                .placeholder(R.drawable.img_artwork_place_holder_album_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_dark_theme)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(albumArtImage) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        Bitmap currentBitmap = (Bitmap) resource;
                        // super displays the bitmap first; the blurred copy is then computed on
                        // the calling thread and placed behind the header.
                        super.onResourceReady(currentBitmap, glideAnimation);

                        Bitmap blurBitmap = BlurHelper.blur(AlbumDetailActivity.this, currentBitmap);

                        albumArtImage.setImageBitmap(currentBitmap);
                        //set blurBitmap as image background
                        ivBlurImage.setImageBitmap(blurBitmap);
                    }
                });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops a query still in flight so its result is not delivered to the destroyed screen's
        // adapter.
        tracksSubscription.unsubscribe();
    }

    @Override
    public final void onLibraryUpdated() {
        super.onLibraryUpdated();
        // A library change reruns the album query, and loadTracks ends the previous subscription
        // first.
        loadTracks();
    }

    private void loadTracks() {
        // The query runs on an io thread and delivers its one list on the main thread, where the
        // adapters may be touched; it emits once and then completes.
        rx.Observable tracksObservable = rx.Observable
                .create(new rx.Observable.OnSubscribe() {
                    @Override public final void call(Object o) {
                        Subscriber subscriber = (Subscriber) o;
                        subscriber.onNext(AlbumTracks
                                .tracksForAlbum(AlbumDetailActivity.this, album.albumId));
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        // A reload ends the earlier query, whose list it replaces.
        if (tracksSubscription != null) tracksSubscription.unsubscribe();
        tracksSubscription = tracksObservable.subscribe(new Subscriber() {
            @Override public final void onNext(Object o) {
                List localTracks = (List) o;
                trackAdapter.setItems(localTracks);
                // headerAdapter is the adapter the RecyclerView holds, so it is the one notified
                // after trackAdapter gets the new list.
                headerAdapter.notifyDataSetChanged();
            }

            @Override public final void onError(Throwable t) {
                // On failure the error is logged and the list keeps whatever it showed before.
                timber.log.Timber.e(t);
            }

            @Override public final void onCompleted() {

            }
        });
    }

    @Override public final void onItemClick(View view, int position, int resId) {
        // The tapped track's id, as a string, picks the starting item, while the whole current
        // list becomes the queue, tagged with the album string and the album title.
        PlaybackController.playMediaList(this, String.valueOf(trackAdapter.items.get(position).id),
                MetadataUtils.toMetadataList(trackAdapter.items),
                getString(R.string.album), album.getTitle());
    }

    /**
     * Selection changes are ignored; the method exists only for the listener interface.
     */
    @Override public final void onSelectionChanged(int position, int count) {

    }

    @Override public final void onMenuClick(int position) {
        // Shows the album-specific popup menu for the track at this position in the base
        // activity's bottom sheet.
        MLocalTrack track = trackAdapter.items.get(position);
        LocalTrackMenu.showTrackMenu(this, getBottomSheetLayout(),
                R.menu.local_track_popup_in_album_detail, track);
    }

    @Override public final void onScrollChanged(final int scrollY, boolean firstScroll, boolean dragging) {
        // The fade distance is the header scroll range minus the toolbar height, held as a float
        // so that scrollY divided by it keeps its fraction. With scrollMaxPosition 400 and a
        // toolbar of 112, scrollPos is 288; scrollY 144 gives 0.5, and scrollY 600 gives about
        // 2.08, which getFloat clamps to 1.
        float scrollPos = scrollMaxPosition - getToolbarHeight();
        mToolbar.setTitleTextColor(d_2.b(Color.WHITE,
                com.github.ksoichiro.android.observablescrollview.ScrollUtils.getFloat(scrollY / scrollPos, 0f, 1f)));
        mToolbar.setBackgroundColor(d_2.b(primaryColor,
                com.github.ksoichiro.android.observablescrollview.ScrollUtils.getFloat(scrollY / scrollPos, 0f, 1f)));
        // The status bar uses the same clamped ratio but starts from d_2.a(primaryColor, 0.8f)
        // rather than from primaryColor itself.
        statusBar.setBackgroundColor(d_2.b(
                d_2.a(primaryColor,
                        0.8f), com.github.ksoichiro.android.observablescrollview.ScrollUtils.getFloat(scrollY / scrollPos, 0f, 1f)));
    }

    /**
     * Required by the scroll callbacks interface; touch events need no handling here.
     */
    @Override public final void onDownMotionEvent() {
    }

    /**
     * Also required by the interface; the end of a gesture changes nothing, since colours follow
     * scrollY alone.
     */
    @Override public final void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
    }

}

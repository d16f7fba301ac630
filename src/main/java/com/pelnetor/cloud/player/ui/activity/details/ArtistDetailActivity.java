/*
 * Shows the detail screen for one local artist passed in the intent as a parceled "bundle_artist"
 * extra. The track list's adapter is a header adapter that wraps the track adapter. Its header
 * holds the artwork, the titles, a shuffle button and horizontal lists of albums and tags.
 * loadArtistData starts three loads: a Last.fm request that fills the tags, and two RxJava jobs
 * that run on the IO scheduler and deliver on the main thread. One job queries MediaStore for the
 * artist's albums and the other loads the artist's tracks. onCreate must bind views, inject
 * dependencies and build every adapter before it calls loadArtistData, because the callbacks write
 * into them.
 */
package com.pelnetor.cloud.player.ui.activity.details;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.DataModule;
import com.pelnetor.cloud.player.domain.model.lastfm.MArtist;
import com.pelnetor.cloud.player.domain.model.lastfm.MArtistResponse;
import com.pelnetor.cloud.player.domain.model.lastfm.MTag;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.domain.service.LastfmService;
import com.pelnetor.cloud.player.loaders.AlbumTracks;
import com.pelnetor.cloud.player.loaders.ArtistTracks;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.TagsAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalAlbumAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalTrackAdapter;
import com.pelnetor.cloud.player.ui.decoration.SpaceItemDecoration;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import dagger.internal.Preconditions;

import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ArtistDetailActivity extends BaseActivity implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks,
        LibraryAdapter.ItemActionListener {


    /**
     * Filled by the Dagger inject call in onCreate; loadArtistData needs it, so injection must
     * come first.
     */
    @Inject
    LastfmService lastfmService;

    @BindView(R.id.blur_image)
    ImageView ivBlurImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.status_bar_fake)
    View statusBar;
    @BindView(R.id.recycler_view)
    ObservableRecyclerView tracksRecyclerView;
    TextView headlineView;
    TextView titleView;
    Button shuffleButton;
    RecyclerView albumsRecyclerView;
    RecyclerView tagsRecyclerView;

    @BindView(R.id.gradient_layout)
    View gradientBackground;


    /**
     * Unwrapped from the intent in onCreate; its title, subtitle, artistName and artistId drive
     * every label and every load.
     */
    MLocalArtist localArtist;
    /**
     * Overwritten on each successful Last.fm response, even when the body's artist is null.
     */
    private MArtist artist;



    /**
     * Pixel scroll span read from a dimension resource; onScrollChanged subtracts the toolbar
     * height from it to get the fade distance.
     */
    private int headerScrollMaxPos;
    private LocalAlbumAdapter albumAdapter;
    /**
     * The same list instance is handed to TagsAdapter, so the response callback clears and refills
     * it in place; assigning a new list here would not reach the adapter.
     */
    private List<MTag> tags;
    private TagsAdapter tagsAdapter;
    LocalTrackAdapter trackAdapter;
    /**
     * This, not trackAdapter, is the list's adapter, so track changes are announced through it;
     * the header is its extra row.
     */
    private com.headerview.adapter.HeaderViewAdapter<LocalTrackAdapter> headerAdapter;
    /**
     * Both are assigned in loadArtistData and unsubscribed in onDestroy.
     */
    private Subscription subscription;
    private Subscription trackSubscription;


    // Create an intent to open this specific activity
    public static void start(Context context, MLocalArtist artist) {
        Intent starter = new Intent(context, ArtistDetailActivity.class);
        // The key must match the one onCreate passes to getParcelableExtra.
        starter.putExtra("bundle_artist", Parcels.wrap(artist));
        context.startActivity(starter);
    }

    @Override
    public Integer getLayoutResId() {
        // The layout must contain the five views that ArtistDetailActivity_ViewBinding looks up as
        // required, or binding fails.
        return R.layout.activity_aritst_detail2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything below touches mToolbar, statusBar, tracksRecyclerView or
        // ivBlurImage.
        ButterKnife.bind(this);

        headerScrollMaxPos = getResources().getDimensionPixelSize(R.dimen.height_detail_header_scrollmaxpos);
        setSupportActionBar(mToolbar);

        DaggerAppComponent.Builder componentBuilder = DaggerAppComponent.builder().activityModule(new ActivityModule(this))
                .appComponent(App.getInstance().appComponent);
        // The data module is set directly on the builder field before build, and then inject fills
        // lastfmService.
        componentBuilder.dataModule = Preconditions.checkNotNull(new DataModule());
        componentBuilder.build().inject(this);

        // Below API 21 the fake status bar view is hidden; from 21 on it stays visible and onScrollChanged
        // recolors it as the list scrolls.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
        } else { // Hide status view for old devices
            statusBar.setVisibility(View.GONE);
        }


        // Toolbar transparent
        mToolbar.setTitleTextColor(com.afollestad.appthemeengine.d_2.b(-1, 0.0F));
        // These starting toolbar colors use 0.0F; onScrollChanged later recomputes the same title and
        // background colors from the scroll offset.
        mToolbar.setBackgroundColor(com.afollestad.appthemeengine.d_2.b(primaryColor, 0.0F));

        // Hide toolbar shadow
        screenContainer.getStatusBar().setVisibility(View.GONE);

       initBaseViews();

        // Extract data from the intent
        localArtist = (MLocalArtist) Parcels.unwrap(getIntent()
                .getParcelableExtra("bundle_artist"));


        // Set toolbar title
        getSupportActionBar().setTitle(localArtist.getTitle());


        // Setup recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tracksRecyclerView.setLayoutManager(layoutManager);
        tracksRecyclerView.setHasFixedSize(true);
        // Registers this activity for onScrollChanged, which fades the toolbar and the status bar.
        tracksRecyclerView.setScrollViewCallbacks(this);


        // Initialized Local track adapter
        trackAdapter = new LocalTrackAdapter(this, new ArrayList<MLocalTrack>());
        // Track clicks and menu taps come back to this activity's onItemClick and onMenuClick;
        // album clicks use a separate listener.
        trackAdapter.setItemActionListener(this);
        trackAdapter.setItemLayout(R.layout.layout_local_track_item);
        trackAdapter.invertedColors = true;


        // Attach the adapter to a HeaderAdapter
        headerAdapter = new com.headerview.adapter.HeaderViewAdapter<LocalTrackAdapter>(trackAdapter);

        // Passing the list as parent with attach false lets the header take its layout params
        // without being added to the list; headerAdapter.addHeaderView attaches it below.
        View header = LayoutInflater.from(this).inflate(R.layout.header_artist_tracks_detail, tracksRecyclerView, false);

        // These lookups search the inflated header rather than the activity, because the header is
        // not yet in the view hierarchy.
        albumsRecyclerView = ButterKnife.findById(header, R.id.recycler_view_albums);
        tagsRecyclerView = ButterKnife.findById(header, R.id.recycler_view_tags);
        titleView = ButterKnife.findById(header, R.id.tv_title);
        // Assigns the field declared near the end of the class; the Glide target below draws into
        // it.
        artworkImage = ButterKnife.findById(header, R.id.iv_image);

        headlineView = ButterKnife.findById(header, R.id.tv_headline);
        shuffleButton = ButterKnife.findById(header, R.id.btn_shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the button is clicked, so before the track load arrives it
                // is an empty list.
                PlaybackController.shuffleAndPlay(ArtistDetailActivity.this,
                        MetadataUtils.toMetadataList(trackAdapter.items),
                        getString(R.string.artist), localArtist.getTitle());
            }
        });
        // The headline shows the artist's title and the smaller title view shows the subtitle.
        headlineView.setText(localArtist.getTitle());
        titleView.setText(localArtist.getSubtitle());


        // Add header
        headerAdapter.addHeaderView(header);
        tracksRecyclerView.setAdapter(headerAdapter);


        // Setup album recycler view
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        albumAdapter = new LocalAlbumAdapter(this, new ArrayList<MLocalAlbum>());
        // Album clicks go to albumClickListener, which opens the album screen, and not to this
        // activity's track handlers.
        albumAdapter.setItemActionListener(albumClickListener);
        albumAdapter.setItemLayout(R.layout.layout_local_album_item_mini);
        albumsRecyclerView.setLayoutManager(albumLayoutManager);
        albumsRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.activity_horizontal_margin)));
        albumsRecyclerView.setAdapter(albumAdapter);


        // Setup tags recycler view
        tags = new ArrayList<>();
        LinearLayoutManager tagLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tagsRecyclerView.setLayoutManager(tagLayoutManager);
        tagsRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.padding_micro)));
        tagsAdapter = new TagsAdapter(this, tags);
        tagsRecyclerView.setAdapter(tagsAdapter);

        // Called only after the album, tag and track adapters exist, because every load callback
        // writes into one of them.
        loadArtistData();


        // To load the large image
        Glide.with(this)
                .load(localArtist)
                .asBitmap()
                .placeholder(R.drawable.img_artwork_place_holder_artist_dark_theme)
                .error(R.drawable.img_artwork_place_holder_artist_dark_theme)
                .into(new BitmapImageViewTarget(artworkImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Glide only calls setResource for a loaded bitmap, so the blurred
                        // background gets the real artwork and never the placeholder drawables.
                        super.setResource(resource);
                        ivBlurImage.setImageBitmap(resource);
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow closes the screen.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private LibraryAdapter.ItemActionListener albumClickListener = new LibraryAdapter.ItemActionListener() {
        @Override
        public void onItemClick(View v, int position, int type) {
            // The album list has no header, so the position indexes albumAdapter.items directly.
            MLocalAlbum album = albumAdapter.items.get(position);

            AlbumDetailActivity.start(ArtistDetailActivity.this, album);
        }

        @Override
        public void onItemSwipe(int position, int direction) {

        }

        @Override
        public void onMenuClick(int position) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops album and track deliveries after the activity is gone; the Last.fm call is not
        // cancelled.
        subscription.unsubscribe();
        trackSubscription.unsubscribe();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll offset as a fraction of the fade distance: with headerScrollMaxPos 600 px and a
        // toolbar of 150 px, the distance is 450, so a scrollY of 225 gives 0.5.
        // ScrollUtils.getFloat clamps that to the range 0 to 1, so any scroll past 450 px stays at
        // 1.
        float f = scrollY / (float) (headerScrollMaxPos - getToolbarHeight());
        float tabTitleColorAlpha = ScrollUtils.getFloat(f, 0f, 1f);

        mToolbar.setTitleTextColor(com.afollestad.appthemeengine.d_2.b(-1, tabTitleColorAlpha));
        mToolbar.setBackgroundColor(com.afollestad.appthemeengine.d_2.b(primaryColor, tabTitleColorAlpha));


        // The status bar color is built from primaryColor and 0.8, and uses the same scroll
        // fraction as the toolbar colors.
        statusBar.setBackgroundColor(com.afollestad.appthemeengine.d_2.b(
                com.afollestad.appthemeengine.d_2.a(primaryColor, 0.8f), tabTitleColorAlpha));

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
    }


    @Override
    public void onItemClick(View v, int position, int type) {
        // Sends the clicked track's id as a string together with the whole track list; the
        // position indexes trackAdapter.items.
        PlaybackController.playMediaList(this,
                String.valueOf(trackAdapter.items.get(position).id),
                MetadataUtils.toMetadataList(trackAdapter.items),
                getString(R.string.artist), localArtist.getTitle()
        );
    }

    @Override
    public void onItemSwipe(int position, int direction) {

    }

    @Override
    public void onMenuClick(int position) {
        MLocalTrack track = trackAdapter.items.get(position);
        // Uses a popup menu resource meant for tracks on the artist screen.
        LocalTrackMenu.showTrackMenu(this, getBottomSheetLayout(), R.menu.local_song_popup_in_artist_detail, track);
    }

    private void loadArtistData() {

        // Retrofit's enqueue runs the request asynchronously and delivers the callbacks on
        // Android's main thread, so the adapter can be touched directly.
        lastfmService.getArtistInfo(localArtist.artistName).enqueue(new Callback<MArtistResponse>() {
            @Override
            public void onResponse(Call<MArtistResponse> call, Response<MArtistResponse> response) {
                AppLog.d("onResponse");
                // Non-successful responses are ignored, which leaves the previous tags on screen.
                if (response.isSuccessful()) {
                    AppLog.d("onResponse isSuccessful");

                    artist = response.body().artist;
                    // Tags are replaced only when the artist, its tags and the tag list are all
                    // present; otherwise the old tags stay.
                    if (artist != null && artist.tags != null && artist.tags.tag != null) {
                        tags.clear();
                        tags.addAll(artist.tags.tag);
                        tagsAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<MArtistResponse> call, Throwable t) {
                AppLog.d("onFailure" + t.getMessage());
                // Log error here since request failed
            }
        });


        // The query runs on the IO scheduler and results arrive on the main thread, as set by the
        // subscribeOn and observeOn calls below.
        rx.Observable<List<MLocalAlbum>> albumObservable = rx.Observable.create(new rx.Observable.OnSubscribe<List<MLocalAlbum>>() {
            @Override
            public void call(Subscriber subscriber) {
                Context context = ArtistDetailActivity.this;
                long artistId = localArtist.artistId;
                List<MLocalAlbum> albums = new ArrayList<>();
                Cursor cursor;
                // An artistId of -1 skips the query, and the job then emits an empty list.
                if (artistId == -1L) {
                    cursor = null;
                } else {
                    ContentResolver contentResolver = context.getContentResolver();
                    // The column order is what the numbered getLong, getString and getInt reads
                    // below depend on; reordering it breaks them.
                    String[] projection = {"_id", "album", "artist", "artist_id", "numsongs", "minyear"};
                    // Albums come back sorted by album_key.
                    cursor = contentResolver.query(MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
                            projection, null, null, "album_key");
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MLocalAlbum album;
                        if (cursor == null) {
                            album = null;
                        } else {
                            album = new MLocalAlbum();
                            album.albumId = cursor.getLong(0);
                            album.albumName = TextFormatUtils.albumOrUnknown(context, cursor.getString(1));
                            album.albumArtistName = TextFormatUtils.artistOrUnknown(context, cursor.getString(2));
                            album.albumArtistId = cursor.getLong(3);
                            album.trackCount = cursor.getInt(4);
                            album.year = cursor.getInt(5);
                            // Albums shared by several artists are shown as "various artists"
                            if (AlbumTracks.countArtistsInAlbum(context, album.albumId) > 1) {
                                album.albumArtistName = context.getString(R.string.various_artists);
                                // An albumArtistId of -1 marks the album as various artists.
                                album.albumArtistId = -1L;
                            }
                        }
                        if (album != null) {
                            albums.add(album);
                        }
                    } while (cursor.moveToNext());
                    // The cursor is closed whether or not it had rows.
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
                // Exactly one list is emitted, possibly empty, and then the stream completes.
                subscriber.onNext(albums);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        // subscription holds the album subscription from the most recent loadArtistData call;
        // onDestroy uses it.
        // A retry ends the earlier load first.
        if (subscription != null) subscription.unsubscribe();
        // The raw Subscriber receives Object, so onNext casts back to the album list.
        subscription = albumObservable.subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                List<MLocalAlbum> items = (List<MLocalAlbum>) o;
                albumAdapter.setItems(items);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the album list keeps whatever it showed before.
                timber.log.Timber.e(e);
            }
        });

        rx.Observable<List<MLocalTrack>> trackObservable = rx.Observable.create(new rx.Observable.OnSubscribe<List<MLocalTrack>>() {
            @Override
            public void call(Subscriber subscriber) {
                // tracksForArtist may return null, and onNext below handles that case.
                subscriber.onNext(ArtistTracks.tracksForArtist(ArtistDetailActivity.this, localArtist.artistId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        if (trackSubscription != null) trackSubscription.unsubscribe();
        trackSubscription = trackObservable.subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                List<MLocalTrack> items = (List<MLocalTrack>) o;
                // A null result is skipped, so the tracks already shown stay in place.
                if (items != null) {
                    trackAdapter.setItems(items);
                    // The list observes headerAdapter, so the change is announced through it.
                    headerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                timber.log.Timber.e(e);
            }
        });

    }

    /**
     * Assigned from the header in onCreate rather than bound by ButterKnife.
     */
    ImageView artworkImage;

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry reruns all three loads; loadArtistData unsubscribes the earlier RxJava jobs
        // before resubscribing.
        loadArtistData();
    }
}

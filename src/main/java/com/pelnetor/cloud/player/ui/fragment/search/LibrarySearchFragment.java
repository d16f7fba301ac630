/*
 * Searches the device's media store for tracks and albums whose titles contain the typed query,
 * plus artists found by ArtistLoader, and shows them in one list with section headers. search
 * cancels any running search, zeroes the counts, clears the list, then runs the three queries on a
 * new thread and hands each non-empty result list to onNext on the main thread, which appends it
 * and records its count. One content observer, registered in onCreate on both audio volumes,
 * reruns the stored query when the media store changes; onDestroy unregisters it and cancels the
 * search. onViewCreated must run before search, since search uses the adapter and decoration built
 * there. Taps play or open the item, and the row menu opens a bottom-sheet menu for it.
 */
package com.pelnetor.cloud.player.ui.fragment.search;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.domain.model.MBase;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.AlbumLoader;
import com.pelnetor.cloud.player.loaders.ArtistLoader;
import com.pelnetor.cloud.player.loaders.TrackLoader;
import com.pelnetor.cloud.player.service.MediaStoreObserver;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.details.AlbumDetailActivity;
import com.pelnetor.cloud.player.ui.activity.details.ArtistDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.search.SearchLocalItemsAdapter;
import com.pelnetor.cloud.player.ui.adapter.search.SectionHeaderAdapter;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.menu.AlbumMenu;
import com.pelnetor.cloud.player.ui.menu.ArtistMenu;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.MetadataUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for refresh, load-more, item clicks, media-store changes and row menu
 * actions, though several of these callbacks are empty here.
 */
public class LibrarySearchFragment extends BaseMediaFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener, RecyclerArrayAdapter.OnItemClickListener,
        MediaStoreObserver.ChangeListener, LibraryAdapter.ItemActionListener,
        SearchFragment {
    /**
     * Keeps results in typed lists (tracks, albums, artists) as well as its display list;
     * onItemClick builds the play queue from tracks.
     */
    SearchLocalItemsAdapter localItemsAdapter;
    /**
     * Per-section result counts: zeroed at the start of each search and set as each section
     * arrives; the sticky header decoration is built from it.
     */
    SectionHeaderAdapter resultCounts;
    com.jude.easyrecyclerview.decoration.StickyHeaderDecoration sectionHeaderDecoration;
    @BindView(R.id.recycler_view)
    EasyRecyclerView recyclerView;
    /**
     * Native ad view found inside the empty view; kept as a field but used only in onViewCreated.
     */
    NativeExpressAdView adView;
    /**
     * Constructed with this fragment as its change listener, registered on both the external and
     * internal audio URIs in onCreate and unregistered in onDestroy.
     */
    private MediaStoreObserver mediaObserver;
    /**
     * Last query stored by search, starting empty; onContentChanged reruns it and onItemClick puts
     * it in the queue title.
     */
    private String query = "";
    /**
     * The running library search, unsubscribed when a new search starts or the fragment is
     * destroyed.
     */
    private Subscription searchSubscription;

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // new Handler() binds to the looper of the thread running onCreate, which is the main
        // thread.
        mediaObserver = new MediaStoreObserver(new Handler(), this);
        // Passing true for notifyForDescendants also reports changes to single items below the
        // collection URI. Both volumes share one observer, so the single unregister in onDestroy
        // removes both registrations.
        getActivity().getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        getActivity().getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, true, mediaObserver);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        localItemsAdapter = new SearchLocalItemsAdapter(getActivity());
        // Row menu buttons call back into onMenuClick through this listener.
        localItemsAdapter.menuClickListener = this;

        recyclerView.setAdapterWithProgress(localItemsAdapter);
        // Divider sizes are given in dp and converted to pixels.
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(
                ActivityHelper.dpToPx(1), ActivityHelper.dpToPx(72));
        itemDecoration.a = false;
        recyclerView.a(itemDecoration);

        // View presets
        View loadingView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_loading, recyclerView, false);
        // These views are inflated against recyclerView for their layout parameters but are not
        // attached; the recycler view and the adapter place them.
        View moreView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_loadmore, recyclerView, false);
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_empty_search, recyclerView, false);
        // Empty view usual stuff
        ImageView emptyImage = ButterKnife.findById(emptyView, R.id.iv_image);
        // The empty view's search icon is tinted grey.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_search_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.grey));
        emptyImage.setImageDrawable(drawable);

        // Native ad inject
        adView = ButterKnife.findById(emptyView, R.id.native_ad);
        // The ad request marks emulators as test devices. The ad sits in the empty view, so it
        // appears when a search finds nothing.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        // Progress wheel theming
        ProgressWheel progress = ButterKnife.findById(loadingView, R.id.progress_loading);
        // Both the loading spinner and the load-more spinner take the theme's accent color.
        progress.setBarColor(Config.accentColor(getActivity()));
        progress = ButterKnife.findById(moreView, R.id.progress_load_more);
        progress.setBarColor(Config.accentColor(getActivity()));

        recyclerView.setProgressView(loadingView);
        recyclerView.setEmptyView(emptyView);

        // Created after the adapter and before the decoration that is built from it.
        resultCounts = new SectionHeaderAdapter(getActivity());

        sectionHeaderDecoration = new com.jude.easyrecyclerview.decoration.StickyHeaderDecoration(resultCounts);
        sectionHeaderDecoration.b = false;
        recyclerView.a(sectionHeaderDecoration);

        // onLoadMore is empty here; search drives this footer through pauseMore and stopMore as
        // sections arrive.
        localItemsAdapter.setMore(moreView, this);
        // Row taps go to onItemClick(int).
        localItemsAdapter.setOnItemClickListener(this);

        recyclerView.a();
    }

    @Override
    public void onDestroy() {
        // Cancels a search still in flight, so no list is delivered after the fragment is
        // destroyed.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }

        // Removes the observer from both URIs registered in onCreate.
        getActivity().getContentResolver().unregisterContentObserver(mediaObserver);

        super.onDestroy();
    }

    @Override
    public final void search(String query) {
        // The text searched for is always the argument as given. It is captured as final for the
        // background code.
        final String newQuery = query;
        // The stored query changes only when the new one differs ignoring case. For example, with
        // "Rock" stored, search("rock") keeps "Rock" but queries the media store with "rock".
        if (!query.equalsIgnoreCase(this.query)) {
            this.query = query;
        }

        // A search still running would overwrite this one's sections and counts.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }

        // Reset result counts
        resultCounts.songCount = 0;
        resultCounts.albumCount = 0;
        resultCounts.artistCount = 0;

        // reset headers
        sectionHeaderDecoration.a.clear();

        // Clears the display list before the new sections are appended.
        localItemsAdapter.clear();

        // Runs the three queries one after another in a single call. It emits tracks, then albums,
        // then artists, each only when non-empty, and then completes; if nothing is found it only
        // completes.
        rx.Observable searchObservable = rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public final void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                FragmentActivity activity = getActivity();

                List<MLocalTrack> tracks = new ArrayList<>();
                // The selection keeps music entries with a non-empty title that contains the query
                // anywhere. Query "love" becomes the argument "%love%", and an empty query becomes
                // "%%", which matches every such title. % and _ typed in the query act as LIKE
                // wildcards, and SQLite LIKE ignores case for ASCII letters.
                Cursor cursor = TrackLoader.queryTracks(
                        activity, "is_music=1 AND title !='' AND title like ?",
                                new String[]{"%" + newQuery + "%"}, AppSettings.getInstance().getTrackSortOrder());
                // Rows whose conversion returns null are skipped, and the cursor is closed whether
                // or not it had rows.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MLocalTrack track = TrackLoader.trackFromCursor(activity, cursor);
                        if (track != null) {
                            tracks.add(track);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }

                // Empty lists are never emitted, which keeps the get(0) in onNext in range.
                if (tracks.size() > 0) {
                    subscriber.onNext(tracks);
                }

                // Albums
                FragmentActivity activity1 = getActivity();

                List<MLocalAlbum> albums = new ArrayList<>();
                // Albums are matched on the album column alone, with no music or title filter, and
                // sorted by the album sort-order setting.
                Cursor cursor1 = AlbumLoader.queryAlbums(
                        activity1, "album like ?", new String[]{"%" + newQuery + "%"},
                                AppSettings.getInstance().getAlbumSortOrder());
                if (cursor1 != null && cursor1.moveToFirst()) {
                    do {
                        MLocalAlbum album = AlbumLoader.albumFromCursor(activity1, cursor1);
                        if (album != null) {
                            albums.add(album);
                        }
                    } while (cursor1.moveToNext());
                    cursor1.close();
                } else if (cursor1 != null) {
                    cursor1.close();
                }

                if (albums.size() > 0) {
                    subscriber.onNext(albums);
                }

                // Artist matching is left to ArtistLoader, which gets the raw query.
                List<MLocalArtist> artists = ArtistLoader.searchArtists(getActivity(), newQuery);

                if (artists.size() > 0) {
                    subscriber.onNext(artists);
                }

                // onCompleted is reached even when no list was emitted.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        // The queries run on a fresh thread, while onNext, onError and onCompleted run on the main
        // thread, where the adapter may be changed.
        searchSubscription = searchObservable.subscribe(new Subscriber() {
            @Override
            public final void onError(Throwable e) {
                // A failure is logged and the footer is stopped; sections already delivered stay
                // in the list.
                timber.log.Timber.e(e, "Library search failed");
                localItemsAdapter.stopMore();
            }

            @Override
            public final void onCompleted() {
                // Stops the footer even when no artist list arrived, since in onNext only the
                // artist section stops it.
                localItemsAdapter.stopMore();
            }

            @Override
            public final void onNext(Object item) {
                // Each list is non-empty, so its first element decides which section it is.
                List result = (List) item;
                timber.log.Timber.d("Found: " + String.valueOf(result.size()));

                // Because of type erasure minor hack
                if (result.get(0) instanceof MLocalTrack) {
                    // The typed list is replaced rather than appended, then copied onto the end of
                    // the display list, so sections appear in arrival order: tracks, albums,
                    // artists.
                    localItemsAdapter.tracks.clear();
                    localItemsAdapter.tracks.addAll(result);
                    localItemsAdapter.addAll(localItemsAdapter.tracks);
                    // For example, 12 matching tracks set songCount to 12.
                    resultCounts.songCount = result.size();

                    // Albums and artists may still follow, so the footer is paused rather than
                    // stopped.
                    localItemsAdapter.pauseMore();
                } else if (result.get(0) instanceof MLocalAlbum) {
                    localItemsAdapter.albums.clear();
                    localItemsAdapter.albums.addAll(result);
                    localItemsAdapter.addAll(localItemsAdapter.albums);
                    resultCounts.albumCount = result.size();

                    localItemsAdapter.pauseMore();
                } else if (result.get(0) instanceof MLocalArtist) {
                    localItemsAdapter.artists.clear();
                    localItemsAdapter.artists.addAll(result);
                    localItemsAdapter.addAll(localItemsAdapter.artists);
                    resultCounts.artistCount = result.size();

                    // Artists always come last, so the footer is stopped here.
                    localItemsAdapter.stopMore();
                }
            }
        });
    }

    /**
     * Does nothing; this fragment never registers itself as the refresh listener.
     */
    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onItemClick(int position) {
        // position indexes the display list, which mixes all three kinds; the cast assumes every
        // item is an MBase.
        MBase item = (MBase) localItemsAdapter.getItem(position);

        if (item instanceof MLocalTrack) {
            // A tapped track plays the whole track section from that track's id, titled with the
            // stored query; albums and artists are not queued.
            PlaybackController.playMediaList(getActivity(), String.valueOf(item.getId()),
                            MetadataUtils.toMetadataList(localItemsAdapter.tracks), "",
                                    getString(R.string.search_results_of, query));
        } else if (item instanceof MLocalAlbum) {
            // Albums and artists open their detail screens instead of playing.
            AlbumDetailActivity.start(getActivity(), (MLocalAlbum) item);
        } else if (item instanceof MLocalArtist) {
            ArtistDetailActivity.start(getActivity(), (MLocalArtist) item);
        }
    }

    /**
     * Empty: required by the listener interfaces and unused here.
     */
    @Override
    public final void onItemClick(View view, int position, int adapterPosition) {

    }

    /**
     * Empty: swipes on rows are ignored.
     */
    @Override
    public final void onItemSwipe(int arg0, int arg1) {

    }

    @Override
    public final void onMenuClick(int position) {
        // The host activity must be a BaseActivity, whose bottom sheet holds the menu; any other
        // host fails the cast.
        MBase item = (MBase) localItemsAdapter.getItem(position);

        BaseActivity baseActivity = (BaseActivity) getActivity();

        if (item instanceof MLocalTrack) {
            // Track menus use the local track popup menu resource; album and artist menus take
            // only the item.
            LocalTrackMenu.showTrackMenu(getActivity(), baseActivity.getBottomSheetLayout(),
                    R.menu.local_track_popup_menu, (MLocalTrack) item);
        } else if (item instanceof MLocalAlbum) {
            AlbumMenu.showAlbumMenu(getActivity(), baseActivity.getBottomSheetLayout(), (MLocalAlbum) item);
        } else if (item instanceof MLocalArtist) {
            ArtistMenu.showArtistMenu(getActivity(), baseActivity.getBottomSheetLayout(), (MLocalArtist) item);
        }
    }

    @Override
    public final void onContentChanged() {
        // Any media store change reruns the full search with the stored query, which cancels a
        // search in flight and rebuilds the list.
        search(query);
    }

    /**
     * Nothing to page: one search delivers all results.
     */
    @Override
    public final void onLoadMore() {
    }
}

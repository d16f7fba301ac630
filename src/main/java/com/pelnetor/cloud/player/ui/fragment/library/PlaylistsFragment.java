/*
 * Shows all playlists in one vertical list. Three built-in playlists and the stored database
 * playlists are collected on the main thread, while media store playlists load on a new thread and
 * are added when they arrive. reloadPlaylists rebuilds the adapter and sticky header decoration
 * each time and cancels any load still running. It runs when the view is created, when either
 * audio URI changes, and when an RxBus event tagged local_database_changed arrives. A tap opens
 * the matching detail screen and the menu button opens the matching bottom sheet menu, both chosen
 * by the playlist's runtime type.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.domain.PlaylistItem;
import com.pelnetor.cloud.player.loaders.PlaylistLoader;
import com.pelnetor.cloud.player.service.MediaStoreObserver;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.playlists.DbPlaylistDetailActivity;
import com.pelnetor.cloud.player.ui.activity.playlists.PlaylistDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.PlaylistsAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.StickyHeaderAdapter;
import com.pelnetor.cloud.player.ui.menu.PlaylistMenu;
import com.pelnetor.cloud.player.ui.menu.LocalPlaylistMenu;
import com.pelnetor.cloud.player.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PlaylistsFragment extends AppFragment
        implements MediaStoreObserver.ChangeListener, LibraryAdapter.ItemActionListener {

    protected MediaStoreObserver mediaObserver;
    PlaylistsAdapter playlistsAdapter;
    /**
     * Holds the media store playlist load. clear in reloadPlaylists cancels an earlier load, and
     * unsubscribe in onDestroyView ends the composite for good.
     */
    CompositeSubscription subscriptions;

    @BindView(R.id.recycler_view)
    EasyRecyclerView recyclerView;

    /**
     * Receives the number of database playlists as privateCount and of media store playlists as
     * publicCount, and backs the sticky header decoration.
     */
    StickyHeaderAdapter countAdapter;
    com.jude.easyrecyclerview.decoration.StickyHeaderDecoration footerAdapter;

    public static PlaylistsFragment newInstance() {
        return new PlaylistsFragment();
    }

    @Override
    protected final int getLayoutRes() {
        return R.layout.layout_easy_recycler_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering the menu here lets onOptionsItemSelected handle the home button.
        setHasOptionsMenu(true);

        subscriptions = new CompositeSubscription();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        playlistsAdapter = new PlaylistsAdapter(getActivity());
        playlistsAdapter.listener = this;
        recyclerView.setAdapterWithProgress(playlistsAdapter);

        com.jude.easyrecyclerview.decoration.DividerDecoration dividerItemDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(ActivityHelper.dpToPx(1), ActivityHelper.dpToPx(72));
        dividerItemDecoration.a = false;
        recyclerView.a(dividerItemDecoration);

        // The loading and empty views are inflated against recyclerView without being attached.
        // The empty view gets the playlist message and an icon tinted with the theme's secondary
        // text color.
        View progressView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, recyclerView, false);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_library, recyclerView, false);
        ImageView iv = ButterKnife.findById(emptyView, R.id.iv_image);
        TextView tv = ButterKnife.findById(emptyView, R.id.tv_empty_msg);
        tv.setText(getString(R.string.empty_playlist_view));
        Drawable img = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_queue_music_black_24dp, null);
        DrawableCompat.setTint(img, com.afollestad.appthemeengine.Config.textColorSecondary(getActivity()));
        iv.setImageDrawable(img);
        recyclerView.setProgressView(progressView);
        recyclerView.setEmptyView(emptyView);

        countAdapter = new StickyHeaderAdapter(getActivity());
        footerAdapter = new com.jude.easyrecyclerview.decoration.StickyHeaderDecoration(countAdapter);
        footerAdapter.b = false;
        recyclerView.a(footerAdapter);

        recyclerView.a();

        reloadPlaylists();

        com.afollestad.appthemeengine.ATE.apply(this);

        // Observer and RxBus registration are both undone in onDestroyView, so each view creation
        // pairs with one teardown.
        mediaObserver = new MediaStoreObserver(new Handler(), this);
        getActivity().getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        getActivity().getContentResolver().registerContentObserver(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, true, mediaObserver);

        RxBus.get().register(this);
    }

    /**
     * Starts from scratch on each call: the old adapter is released and the old header decoration
     * removed, then new ones are attached before data is set. This keeps counts and rows from an
     * earlier load from carrying over.
     */
    private void reloadPlaylists() {
        playlistsAdapter.release();

        recyclerView.b(footerAdapter);

        // reset adapter
        playlistsAdapter = new PlaylistsAdapter(getActivity());
        playlistsAdapter.listener = this;

        recyclerView.setAdapterWithProgress(playlistsAdapter);

        countAdapter = new StickyHeaderAdapter(getActivity());
        footerAdapter = new com.jude.easyrecyclerview.decoration.StickyHeaderDecoration(countAdapter);
        footerAdapter.b = false;
        recyclerView.a(footerAdapter);

        // Clearing cancels a media store load still in flight, so its result cannot land in the
        // new playlistsAdapter after this call.
        subscriptions.clear();
        List<MusicMetadataPlaylist> mdPlaylists = new ArrayList<>();
        // Most played, recently played and favorite come first, followed by the stored playlists
        // in the order getPlaylists returns them.
        mdPlaylists.add(MusicMetadataPlaylist.getMostPlayedPlaylist());
        mdPlaylists.add(MusicMetadataPlaylist.getRecentlyPlayedPlaylist());
        mdPlaylists.add(MusicMetadataPlaylist.getFavoritePlaylist());
        mdPlaylists.addAll(MusicMetadataPlaylist.getPlaylists());
        // Each playlist gets its track count and up to four artwork URLs taken from its first
        // items. For example, 10 tracks give 4 URLs, 2 tracks give 2, and an empty playlist gives
        // an empty list.
        for (MusicMetadataPlaylist mdPlaylist : mdPlaylists) {

            List<MusicMetadata> musicMetadataList = mdPlaylist.getItems();
            mdPlaylist.tracksCount = musicMetadataList.size();

            mdPlaylist.imageUrls = new ArrayList<>();
            if (mdPlaylist.tracksCount > 0) {
                for (MusicMetadata item : musicMetadataList) {
                    mdPlaylist.imageUrls.add(item.artworkUrl);
                    if (mdPlaylist.imageUrls.size() == 4) {
                        break;
                    }
                }
            }
        }
        // add to list of playlists
        playlistsAdapter.setMetadataPlaylists(mdPlaylists);
        // The built-in and stored playlists count together, so two stored playlists make
        // privateCount 5.
        countAdapter.privateCount = mdPlaylists.size();

        // Local playlists load on a new thread and are delivered on the main thread. onError logs
        // the failure and leaves the local list unset.
        subscriptions.add(Observable.<List<MLocalPlaylist>>create(subscriber -> {
            subscriber.onNext(PlaylistLoader.playlists(getActivity()));
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MLocalPlaylist>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        timber.log.Timber.e(throwable, "Loading local playlists failed");
                    }

                    @Override
                    public void onNext(List<MLocalPlaylist> playlists) {
                        // add local playlist to list of playlist
                        playlistsAdapter.setLocalPlaylists(playlists);
                        countAdapter.publicCount = playlists.size();
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            // The home button opens the navigation drawer from the start edge; the activity must
            // be a BaseActivity for the cast to succeed.
            case android.R.id.home:
                ((BaseActivity) getActivity()).screenContainer.getDrawerLayout().openDrawer(android.support.v4.view.GravityCompat.START);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onDestroyView() {
        timber.log.Timber.d("onDestroyView");
        RxBus.get().unregister(this);
        // Unsubscribing the composite cancels a pending load, and any later add is unsubscribed at
        // once.
        subscriptions.unsubscribe();
        getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        super.onDestroyView();
    }

    /**
     * After user click on each item, the detail of each playlist will be shown.
     */
    @Override
    public final void onItemClick(View view, int position, int id) {
        // The runtime type picks the screen: a media store playlist is passed as an object, and a
        // database playlist is passed by its numeric id. Any other type does nothing.
        PlaylistItem playlist = playlistsAdapter.getPlaylistItem(position);
        if (playlist instanceof MLocalPlaylist) {
            PlaylistDetailActivity.start(getActivity(), (MLocalPlaylist) playlist);
        } else if (playlist instanceof MusicMetadataPlaylist) {
            MusicMetadataPlaylist metadataPlaylist = (MusicMetadataPlaylist) playlist;
            DbPlaylistDetailActivity.start(getActivity(), metadataPlaylist.getId().longValue());
        }
    }

    @Override
    public final void onItemRangeRemoved(int position, int itemCount) {

    }

    @Override
    public final void onMenuClick(int position) {
        // Uses the same type dispatch as onItemClick and shows the matching menu in the activity's
        // bottom sheet.
        PlaylistItem playlist = playlistsAdapter.getPlaylistItem(position);
        BaseActivity activity = (BaseActivity) getActivity();
        if (playlist instanceof MLocalPlaylist) {
            LocalPlaylistMenu.show(getActivity(), activity.getBottomSheetLayout(),
                    (MLocalPlaylist) playlist);
        } else if (playlist instanceof MusicMetadataPlaylist) {
            PlaylistMenu.showPlaylistMenu(getActivity(), activity.getBottomSheetLayout(),
                    (MusicMetadataPlaylist) playlist);
        }
    }

    @Override
    public final void onContentChanged() {
        // Any change under either audio URI rebuilds the whole list.
        reloadPlaylists();
    }

    /**
     * RxBus delivers local_database_changed events here on the main thread. The playlist argument
     * is not used, because the whole list is rebuilt.
     */
    @Subscribe(
            tags = {@Tag("local_database_changed")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventDatabaseChanged(MusicMetadataPlaylist playlist) {
        reloadPlaylists();
    }
}

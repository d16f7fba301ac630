/*
 * Supplies the album tab to BaseLibraryFragment: an album adapter that starts empty, a two-column
 * grid, an AlbumLoader subscription that fills it, and handlers for opening an album or showing
 * its menu. Opening an album and showing its menu look the album up in adapter.items by position.
 * tracksOf turns a set of chosen albums into one list of tracks.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.AlbumLoader;
import com.pelnetor.cloud.player.loaders.AlbumTracks;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.details.AlbumDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.library.BaseLibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalAlbumAdapter;
import com.pelnetor.cloud.player.ui.menu.AlbumMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums tab: a grid of the library's albums in the saved album sort order; a tap opens the album.
 */
public class AlbumsFragment extends BaseLibraryFragment<MLocalAlbum> {

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    public BaseLibraryAdapter createAdapter() {
        // The adapter starts with an empty list; reloadData supplies the albums.
        LocalAlbumAdapter albumAdapter = new LocalAlbumAdapter(getActivity(), new ArrayList<>());
        albumAdapter.setItemLayout(R.layout.layout_local_album_item);
        return albumAdapter;
    }

    @Override
    public int getDefaultGridSize() {
        return 2;
    }

    @Override
    public void reloadData() {
        // Cancels any load still running, so an older result cannot replace the newer one.
        if (subscription != null) subscription.unsubscribe();
        subscription = new AlbumLoader(getActivity()).getObservable()
                .subscribe(albums -> wrapperAdapter.setItems(albums));
    }

    @Override
    public void applyFilter(String searchQuery) {
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public int getSortMode() {
        // Always returns sort mode 0.
        return 0;
    }

    @Override
    public boolean supportsGridSize() {
        return true;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.empty_albums_view);
    }

    @Override
    public Drawable getEmptyIcon() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.ic_album_black_24dp);
    }

    @Override
    protected void openItem(View view, int position) {
        // The position indexes adapter.items, so it must match the list that the grid is showing.
        AlbumDetailActivity.start(getActivity(), adapter.items.get(position));
    }

    @Override
    public void onMenuClick(int position) {
        // This cast requires the host activity to be a BaseActivity.
        AlbumMenu.showAlbumMenu(getActivity(), ((BaseActivity) getActivity()).getBottomSheetLayout(),
                adapter.items.get(position));
    }

    @Override
    protected List<MLocalTrack> tracksOf(List<MLocalAlbum> items) {
        // Runs one AlbumTracks lookup per album and appends the results in the order the albums
        // were chosen.
        List<MLocalTrack> tracks = new ArrayList<>();
        for (MLocalAlbum album : items) {
            tracks.addAll(AlbumTracks.tracksForAlbum(getActivity(), album.albumId));
        }
        return tracks;
    }
}

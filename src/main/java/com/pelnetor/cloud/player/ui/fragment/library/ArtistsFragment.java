/*
 * Supplies the artist tab to BaseLibraryFragment: an artist adapter that starts empty, a
 * two-column grid, an ArtistLoader subscription that fills it, and handlers for opening an artist
 * or showing its menu. Opening an artist and showing its menu look the artist up in adapter.items
 * by position. tracksOf turns a set of chosen artists into one list of tracks.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.ArtistLoader;
import com.pelnetor.cloud.player.loaders.ArtistTracks;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.details.ArtistDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.library.BaseLibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalArtistAdapter;
import com.pelnetor.cloud.player.ui.menu.ArtistMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Artists tab: a grid of the library's artists by name; a tap opens the artist.
 */
public class ArtistsFragment extends BaseLibraryFragment<MLocalArtist> {

    public static ArtistsFragment newInstance() {
        return new ArtistsFragment();
    }

    @Override
    public BaseLibraryAdapter createAdapter() {
        // The adapter starts with an empty list; reloadData supplies the artists.
        LocalArtistAdapter artistAdapter = new LocalArtistAdapter(getActivity(), new ArrayList<>());
        artistAdapter.setItemLayout(R.layout.layout_local_artist_item);
        return artistAdapter;
    }

    @Override
    public int getDefaultGridSize() {
        return 2;
    }

    @Override
    public void reloadData() {
        // Cancels any load still running, so an older result cannot replace the newer one.
        if (subscription != null) subscription.unsubscribe();
        subscription = new ArtistLoader(getActivity()).getObservable()
                .subscribe(artists -> wrapperAdapter.setItems(artists));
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
        return getString(R.string.empty_artists_view);
    }

    @Override
    public Drawable getEmptyIcon() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.ic_person_black_24dp);
    }

    @Override
    protected void openItem(View view, int position) {
        // The position indexes adapter.items, so it must match the list that the grid is showing.
        ArtistDetailActivity.start(getActivity(), adapter.items.get(position));
    }

    @Override
    public void onMenuClick(int position) {
        // This cast requires the host activity to be a BaseActivity.
        ArtistMenu.showArtistMenu(getActivity(), ((BaseActivity) getActivity()).getBottomSheetLayout(),
                adapter.items.get(position));
    }

    @Override
    protected List<MLocalTrack> tracksOf(List<MLocalArtist> items) {
        // Runs one ArtistTracks lookup per artist and appends the results in the order the artists
        // were chosen.
        List<MLocalTrack> tracks = new ArrayList<>();
        for (MLocalArtist artist : items) {
            tracks.addAll(ArtistTracks.tracksForArtist(getActivity(), artist.artistId));
        }
        return tracks;
    }
}

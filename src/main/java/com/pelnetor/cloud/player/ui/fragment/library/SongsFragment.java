/*
 * Lists local tracks one per row for a library tab built on BaseLibraryFragment. reloadData
 * streams tracks from TrackLoader into the wrapper adapter, while the tap, menu and shuffle
 * handlers read the current items from adapter.items by position. Playback goes through
 * PlaybackController with the whole list converted to metadata, so a tap queues every track and
 * starts at the tapped one.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.TrackLoader;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.library.BaseLibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalTrackAdapter;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.util.MetadataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs tab: every track of the library in the saved track sort order, under a shuffle-all
 * header. A tap plays the list from that track.
 */
public class SongsFragment extends BaseLibraryFragment<MLocalTrack> {

    /**
     * Inflated on the first getHeaderView call and reused after that, so the shuffle listener is
     * attached only once.
     */
    private View headerView;

    public static SongsFragment newInstance() {
        return new SongsFragment();
    }

    @Override
    public BaseLibraryAdapter createAdapter() {
        // Starts empty; reloadData fills it once the loader emits.
        LocalTrackAdapter trackAdapter = new LocalTrackAdapter(getActivity(), new ArrayList<>());
        trackAdapter.setItemLayout(R.layout.layout_local_track_item);
        return trackAdapter;
    }

    @Override
    public int getDefaultGridSize() {
        return 1;
    }

    @Override
    public void reloadData() {
        // Drops the previous load first, so repeated reloads do not leave two subscriptions
        // writing the list.
        if (subscription != null) subscription.unsubscribe();
        subscription = new TrackLoader(getActivity()).getObservable()
                .subscribe(tracks -> wrapperAdapter.setItems(tracks));
    }

    /**
     * Left empty, so a search query does not narrow this tab.
     */
    @Override
    public void applyFilter(String searchQuery) {
    }

    @Override
    public View getHeaderView() {
        if (headerView == null) {
            // attachToRoot is false, so recyclerView only supplies layout params for the header.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shuffle_header, recyclerView, false);
            // The items are read at click time, so the shuffle covers whatever is in adapter.items
            // when the button is tapped.
            headerView.findViewById(R.id.btn_shuffle).setOnClickListener(v ->
                    PlaybackController.shuffleAndPlay(getActivity(), MetadataUtils.toMetadataList(adapter.items),
                            getString(R.string.my_library), getString(R.string.song)));
        }
        return headerView;
    }

    @Override
    public int getSortMode() {
        return 0;
    }

    @Override
    public boolean supportsGridSize() {
        return false;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.empty_songs_view);
    }

    @Override
    public Drawable getEmptyIcon() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.ic_music_note_black_24dp);
    }

    @Override
    protected void openItem(View view, int position) {
        // The tapped track's id, as a string, picks where playback starts within the full
        // converted list.
        PlaybackController.playMediaList(getActivity(), String.valueOf(adapter.items.get(position).id),
                MetadataUtils.toMetadataList(adapter.items), getString(R.string.my_library), getString(R.string.song));
    }

    @Override
    public void onMenuClick(int position) {
        // The cast needs the host activity to be a BaseActivity, or it throws ClassCastException.
        LocalTrackMenu.showTrackMenu(getActivity(), ((BaseActivity) getActivity()).getBottomSheetLayout(),
                R.menu.local_track_popup_menu, adapter.items.get(position));
    }

    @Override
    protected List<MLocalTrack> tracksOf(List<MLocalTrack> items) {
        // The items already are tracks, so the list is returned unchanged.
        return items;
    }
}

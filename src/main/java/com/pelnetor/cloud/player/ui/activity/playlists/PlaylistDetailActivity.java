/*
 * Opens from start with the playlist parcelled into the intent, then fills an initially empty
 * LocalTrackAdapter through loadTracks, which asks PlaylistTracks for the playlist's tracks by id.
 * A MediaStoreObserver on the playlists URI calls loadTracks again on each change and is removed
 * in onDestroy. Taps come back through the ItemActionListener methods, which read the adapter's
 * current items.
 */
package com.pelnetor.cloud.player.ui.activity.playlists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.loaders.PlaylistTracks;
import com.pelnetor.cloud.player.service.MediaStoreObserver;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalTrackAdapter;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.util.MetadataUtils;

import org.parceler.Parcels;

import java.util.ArrayList;

/**
 * Shows the tracks of one MediaStore playlist. A tap plays the playlist from that track; a
 * track's menu can also remove it from the playlist. The list reloads when the store changes.
 */
public class PlaylistDetailActivity extends BaseActivity
        implements LibraryAdapter.ItemActionListener {

    private MLocalPlaylist playlist;
    private LocalTrackAdapter adapter;
    private MediaStoreObserver mediaObserver;

    public static void start(Context context, MLocalPlaylist playlist) {
        Intent intent = new Intent(context, PlaylistDetailActivity.class);
        // The extra key must match the one onCreate unwraps; Parcels.wrap turns the model into a
        // Parcelable for the intent.
        intent.putExtra("bundle_playlist", Parcels.wrap(playlist));
        context.startActivity(intent);
    }

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_local_playlist_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the extra put by start, since the title, the loads and the menu all read playlist.
        playlist = Parcels.unwrap(getIntent().getParcelableExtra("bundle_playlist"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(playlist.getTitle());

        // Starts empty; each load replaces the whole list through setItems.
        adapter = new LocalTrackAdapter(this, new ArrayList<>());
        adapter.setItemLayout(R.layout.layout_local_track_item);
        adapter.setItemActionListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadTracks();

        // Registered after the first load; the true flag also reports URIs below the playlists
        // URI, such as one playlist's entries.
        mediaObserver = new MediaStoreObserver(new Handler(), this::loadTracks);
        getContentResolver().registerContentObserver(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true, mediaObserver);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no store change reaches loadTracks while the activity is
        // torn down.
        getContentResolver().unregisterContentObserver(mediaObserver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, returning to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadTracks() {
        adapter.setItems(PlaylistTracks.tracksForPlaylist(this, playlist.id));
    }

    @Override
    public final void onItemClick(View view, int position, int adapterPosition) {
        // The tapped track's id, as a string, is passed with the whole current list converted to
        // metadata, the playlist label and the playlist's title.
        PlaybackController.playMediaList(this, String.valueOf(adapter.getItem(position).id),
                MetadataUtils.toMetadataList(adapter.items), getString(R.string.playlist), playlist.getTitle());
    }

    @Override
    public final void onMenuClick(int position) {
        // The in-playlist menu resource plus the playlist id let the sheet act on this playlist.
        LocalTrackMenu.showTrackMenuForPlaylist(this, getBottomSheetLayout(), R.menu.local_track_popup_in_playlist,
                adapter.getItem(position), playlist.id);
    }
}

/*
 * Drives the library list adapters by hand: each test creates and binds view holders itself rather
 * than laying out a RecyclerView, then reads the bound views or the adapter's answers. The checks
 * are about positions: the bound row position passed to listeners, the one-row shift a header
 * causes, the split between two playlist sections, and a holder rebound from a track to a folder.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.MBase;
import com.pelnetor.cloud.player.domain.model.localstore.MDirectory;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.ui.activity.ScreenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Library list rows: taps reach the screen's listener, headers shift no fast-scroll letter, playlist
 * sections show, a folder's icon stays when a track's art loaded before it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRowsTest {

    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeLight);

    /**
     * A bare track with the given id and title and a fixed artist; all other fields keep their
     * defaults.
     */
    private static MLocalTrack track(long id, String title) {
        MLocalTrack track = new MLocalTrack();
        track.id = id;
        track.title = title;
        track.artist = "Ann";
        return track;
    }

    @Test
    public void rowTapsMenuAndLongPressReachTheListener() {
        LocalTrackAdapter adapter = new LocalTrackAdapter(context, Arrays.asList(track(1, "Alpha"), track(2, "Bravo")));
        // The layout is set before the holder is created, so the holder inflates the track row.
        adapter.setItemLayout(R.layout.layout_local_track_item);
        List<String> calls = new ArrayList<>();
        adapter.setItemActionListener(new LibraryAdapter.ItemActionListener() {
            @Override public void onItemClick(View view, int position, int adapterPosition) { calls.add("open " + position); }
            @Override public void onMenuClick(int position) { calls.add("menu " + position); }
            @Override public void onItemLongClick(int position, int adapterPosition) { calls.add("select " + position); }
        });
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding position 1 puts "Bravo" in the row, so every callback below must report position
        // 1.
        adapter.onBindViewHolder(holder, 1);
        // Attached, so the debounced clicks are enabled again between taps.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(holder.itemView);

        holder.itemView.findViewById(R.id.track_root_layout).performClick();
        // Idling runs what the first click posted on the main thread before the menu button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        holder.itemView.findViewById(R.id.ib_menu).performClick();
        holder.itemView.findViewById(R.id.track_root_layout).performLongClick();

        assertEquals("Bravo", ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("open 1", "menu 1", "select 1"), calls);
    }

    @Test
    public void fastScrollLetterIsTheRowsUnderAHeader() {
        LocalTrackAdapter adapter = new LocalTrackAdapter(context, Arrays.asList(track(1, "alpha"), track(2, "Bravo"), track(3, "2Pac")));
        SectionedWrapperAdapter<LocalTrackAdapter, MLocalTrack> wrapper = new SectionedWrapperAdapter<>(adapter);
        // One header sits at wrapper position 0, so wrapper position n shows track n - 1: position
        // 1 is "alpha" and position 3 is "2Pac".
        wrapper.addHeaderView(new View(context));

        // The letter keeps the title's case ("alpha" gives "a"), and a title that starts with a
        // digit falls under "#".
        assertEquals("a", wrapper.getSectionName(1));
        assertEquals("B", wrapper.getSectionName(2));
        assertEquals("#", wrapper.getSectionName(3));
        // Ids go through the same offset: wrapper position 3 gives the third track's id, 3.
        assertEquals(3L, wrapper.getItemId(3));
    }

    @Test
    public void playlistSectionsHeadPrivateThenPublicPlaylists() {
        StickyHeaderAdapter headers = new StickyHeaderAdapter(context);
        // With 3 private and 2 public playlists, positions 0 to 2 fall under the private section
        // and positions 3 to 4 under the public one.
        headers.privateCount = 3;
        headers.publicCount = 2;
        RecyclerView.ViewHolder holder = headers.onCreateHeaderViewHolder(new FrameLayout(context));

        headers.onBindHeaderViewHolder(holder, 2);
        assertEquals("Private (3)", ((TextView) holder.itemView).getText().toString());
        headers.onBindHeaderViewHolder(holder, 3);
        assertEquals("Public (2)", ((TextView) holder.itemView).getText().toString());
        assertEquals(headers.getHeaderId(0), headers.getHeaderId(2));
    }

    @Test
    public void aFolderRowKeepsItsIconWhenTheTrackArtLoadedBeforeEnds() throws Exception {
        MDirectory folder = new MDirectory();
        folder.name = "Rock";
        DirectoryAdapter adapter = new DirectoryAdapter(context, Arrays.<MBase>asList(track(1, "Alpha"), folder));
        adapter.setItemLayout(R.layout.layout_folder_item);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // The same holder is bound to the track, which starts its art load, and then rebound to
        // the folder, as when a holder is reused while scrolling.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        ImageView icon = holder.itemView.findViewById(R.id.item_file_image);
        Drawable folderIcon = icon.getDrawable();
        // The track's art load ends (with its error picture: no provider serves art here).
        ScreenHost.idle();

        // The folder icon captured after rebinding must outlast the end of the track's load, so
        // the late result is not applied to the reused row.
        assertSame(folderIcon, icon.getDrawable());
    }
}

/*
 * Base for library screens that show media items of type T in a vertical grid whose column count
 * the user picks from the options menu. onCreate reads the saved column count and registers one
 * content observer on both audio URIs. onViewCreated builds the grid, calls setupAdapter and then
 * the subclass's reloadData. setupAdapter wraps the subclass adapter in a SectionedWrapperAdapter
 * with an optional header and an empty-view observer, and it runs again whenever the column count
 * changes. A long press starts a selection bar whose title and actions follow the adapter's
 * selected positions, and any media store change ends the selection and reloads.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialcab.MaterialCab;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.MBase;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.service.MediaStoreObserver;
import com.pelnetor.cloud.player.ui.adapter.library.BaseLibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.SectionedWrapperAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.SelectableItemsAdapter;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.ui.observer.EmptyViewObserver;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscription;

/**
 * Purpose of this Basefragment is displaying a MediaItems in grid layout.
 * <ol>
 * <li/> Able to set gridSize.
 * <li/> Able to show empty View if not data.
 * <li/> Able to show list of MediaItems by grid view.
 * <li/> Use subscription to get mediaItems.
 * </ol>
 *
 * @param <T> type of mediaItem(ex: Artist, Album...)
 */
public abstract class BaseLibraryFragment<T extends MBase>
        extends AppFragment implements MediaStoreObserver.ChangeListener, LibraryAdapter.ItemActionListener {

    int gridSize;

    protected MediaStoreObserver mediaObserver;

    @BindView(R.id.recycler_view)
    FastScrollRecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.iv_image)
    ImageView ivIcon;

    protected EmptyViewObserver emptyObserver;
    protected BaseLibraryAdapter<RecyclerView.ViewHolder, T> adapter;
    protected SectionedWrapperAdapter<BaseLibraryAdapter<RecyclerView.ViewHolder, T>, T> wrapperAdapter;
    protected Subscription subscription;

    private GridLayoutManager layoutManager;

    /**
     * Get an instance of adapter used for current fragment.
     *
     * @return an instance of adapter
     */
    public abstract BaseLibraryAdapter createAdapter();

    /**
     * Get gridSize default.
     *
     * @return gridSize
     */
    public abstract int getDefaultGridSize();

    /**
     * Reload data from repositories.
     */
    public abstract void reloadData();

    /**
     * Apply filter for by search query.
     *
     * @param searchQuery the query text
     */
    public abstract void applyFilter(String searchQuery);

    /**
     * @return header view or null
     */
    public abstract View getHeaderView();

    /**
     * @return sort mode
     */
    public abstract int getSortMode();

    /**
     * Specifies whether this fragment should update the menu with grid size items.
     */
    public abstract boolean supportsGridSize();

    @Override
    protected final int getLayoutRes() {
        return R.layout.layout_recycler_view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The column count is read under a key made of the runtime class's toString() plus
        // _gridSize, so each concrete subclass keeps its own value. getDefaultGridSize is used
        // until setGridSize saves one.
        super.onCreate(savedInstanceState);
        // add gridSize
        gridSize = PrefUtils.getInt(getClass().toString() + "_gridSize", getDefaultGridSize());

        // add mediaObserver
        mediaObserver = new MediaStoreObserver(new Handler(), this);
        // The same observer is registered for both external and internal audio URIs with
        // notifyForDescendants true, so changes under either URI reach this fragment. Its Handler
        // is bound to the looper of the thread running onCreate.
        getActivity().getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        getActivity().getContentResolver().registerContentObserver(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, true, mediaObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this the framework does not call onCreateOptionsMenu or onPrepareOptionsMenu, so
        // the grid size entries would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), gridSize, GridLayoutManager.VERTICAL, false);
        layoutManager.supportsPredictiveItemAnimations();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setPopupBgColor(com.afollestad.appthemeengine.Config.accentColor(getActivity()));
        recyclerView.setThumbColor(com.afollestad.appthemeengine.Config.accentColor(getActivity()));
        // The fast-scroll popup and thumb take the theme's accent color. When that accent is
        // light, the popup text is switched to a black-based color so it contrasts with the popup.
        if (ColorUtils.isLightColor(com.afollestad.appthemeengine.Config.accentColor(getActivity())))
            recyclerView.setPopupTextColor(com.afollestad.appthemeengine.d_2.b(Color.BLACK, 150.0f));

        // setupAdapter runs before reloadData so that adapter and wrapperAdapter exist and are set
        // on recyclerView by the time data is requested.
        setupAdapter();

        reloadData();

        tvEmptyMsg.setText(getEmptyMessage());
        ivIcon.setImageDrawable(getEmptyIcon());

        com.afollestad.appthemeengine.ATE.apply(this);
    }

    @Override
    public void onDestroy() {
        emptyObserver.detach();
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        // remove mediaObserver
        getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        // The unregister call above removes both registrations from onCreate, because they share
        // one observer object.
        super.onDestroy();
    }

    public abstract String getEmptyMessage();

    public abstract Drawable getEmptyIcon();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (supportsGridSize()) {
            inflater.inflate(R.menu.menu_grid_size, menu);
        }
    }

    /**
     * Applies a new column count: it saves the count under the same per-class key as onCreate,
     * changes the span count in place, then rebuilds the adapters. The old adapter's items are
     * taken before setupAdapter replaces adapter and are handed to the new one, so the grid keeps
     * its content without a reload. Example: picking the 3-column entry stores 3, sets 3 spans and
     * rebinds the same list.
     */
    private void setGridSize(int w) {
        gridSize = w;
        PrefUtils.putInt(getClass().toString() + "_gridSize", gridSize);
        layoutManager.setSpanCount(gridSize);
        List<T> items = adapter.items;
        setupAdapter();
        adapter.setItems(items);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (supportsGridSize()) {
            // Marks the menu entry that matches the current column count; a value outside 1 to 4
            // leaves no entry checked.
            switch (gridSize) {
                case 1:
                    menu.findItem(R.id.menu_grid_size_1).setChecked(true);
                    break;
                case 2:
                    menu.findItem(R.id.menu_grid_size_2).setChecked(true);
                    break;
                case 3:
                    menu.findItem(R.id.menu_grid_size_3).setChecked(true);
                    break;
                case 4:
                    menu.findItem(R.id.menu_grid_size_4).setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.menu_grid_size_1:
                setGridSize(1);
                break;
            case R.id.menu_grid_size_2:
                setGridSize(2);
                break;
            case R.id.menu_grid_size_3:
                setGridSize(3);
                break;
            case R.id.menu_grid_size_4:
                setGridSize(4);
                break;
        }
        return handled;
    }

    /**
     * Builds a fresh adapter pair on each call. The subclass adapter gets the current sort mode
     * and this fragment as item listener, and it is wrapped together with the header view when the
     * subclass provides one. The wrapper becomes recyclerView's adapter. A new EmptyViewObserver
     * is then told whether a header exists and is registered on the adapter recyclerView now
     * holds, which is wrapperAdapter.
     */
    private void setupAdapter() {
        adapter = createAdapter();
        adapter.setSortMode(getSortMode());
        adapter.setItemActionListener(this);

        wrapperAdapter = new SectionedWrapperAdapter<>(adapter);
        View header = getHeaderView();
        if (header != null) {
            wrapperAdapter.addHeaderView(header);
        }
        recyclerView.setAdapter(wrapperAdapter);

        // create new empty view observer
        emptyObserver = new EmptyViewObserver(emptyView, getHeaderView() != null);

        // check empty
        emptyObserver.detach();
        emptyObserver.recyclerView = new WeakReference<>(recyclerView);
        recyclerView.getAdapter().registerAdapterDataObserver(emptyObserver);

    }

    /**
     * position indexes adapter's items and selectedPositions, while sectionedPosition is the row's
     * position in wrapperAdapter; both adapters are notified because recyclerView holds the
     * wrapper. The selection bar then follows the count: 0 finishes it, 1 shows that item's title,
     * and more shows the count joined to the selected string. For example, 3 selections give "3"
     * followed by that text.
     */
    protected final void toggleSelection(int position, int sectionedPosition) {
        // flip the selection state of the item
        SelectableItemsAdapter selectableAdapter = adapter;
        // A position missing from selectedPositions reads as not selected, so the first tap adds
        // it and a second tap removes it.
        if (selectableAdapter.selectedPositions.get(position, false)) {
            selectableAdapter.selectedPositions.delete(position);
        } else {
            selectableAdapter.selectedPositions.put(position, true);
        }
        selectableAdapter.notifyItemChanged(position);

        wrapperAdapter.notifyItemChanged(sectionedPosition);

        int count = adapter.selectedPositions.size();
        if (count == 0) {
            cabHost.finishCab();
        } else if (count == 1) {
            cab.setTitle(adapter.items.get((Integer) adapter.getSelectedPositions().get(0)).getTitle());
        } else {
            cab.setTitle(adapter.selectedPositions.size() + getString(R.string.selected));
        }
    }

    /**
     * Opens the item at position (a tap outside a selection).
     */
    protected abstract void openItem(View view, int position);

    /**
     * The tracks behind the given items, which the selection bar's actions act on.
     */
    protected abstract List<MLocalTrack> tracksOf(List<T> items);

    @Override
    public void onItemClick(View view, int position, int adapterPosition) {
        if (isSelecting()) {
            toggleSelection(position, adapterPosition);
        } else {
            openItem(view, position);
        }
    }

    @Override
    public void onItemLongClick(int position, int adapterPosition) {
        // The selection bar starts before the first toggle so that toggleSelection can set its
        // title, or finish it at once if the toggle empties the selection.
        startCab(R.menu.menu_library_selection);
        toggleSelection(position, adapterPosition);
    }

    @Override
    public final boolean onCabItemClicked(MenuItem item) {
        // The subclass's tracksOf turns the selected items into tracks, and the chosen action runs
        // on them. The selection then ends, and true marks the click as handled.
        LocalTrackMenu.handleTrackListMenuItem(getActivity(), item, tracksOf(adapter.getSelectedItems()));
        cabHost.finishCab();
        return true;
    }

    @Override
    public final boolean onCabFinished(MaterialCab mode) {
        SelectableItemsAdapter selectableAdapter = adapter;
        // Selected positions are read before the clear, so the rows that were highlighted can
        // still be refreshed afterwards; the full wrapper refresh then rebinds every row
        // recyclerView shows.
        List selected = selectableAdapter.getSelectedPositions();
        selectableAdapter.selectedPositions.clear();
        for (Integer position : (List<Integer>) selected) {
            selectableAdapter.notifyItemChanged(position.intValue());
        }
        wrapperAdapter.notifyDataSetChanged();
        return super.onCabFinished(mode);
    }

    @Override
    public final void onContentChanged() {
        // The selection ends before reloading, because selected positions may no longer point at
        // the same items once the data changes.
        cabHost.finishCab();
        reloadData();
    }

    /**
     * s must be non-null, as equalsIgnoreCase is called on it. The query is kept in
     * adapter.sectionTitle, and a repeat that differs only in case, such as "Rock" after "rock",
     * returns without filtering or reloading.
     */
    protected final void setSearchQuery(String s) {
        //  currently search query, no need to process
        if (s.equalsIgnoreCase(adapter.sectionTitle)) {
            return;
        }
        adapter.sectionTitle = s;
        applyFilter(s);
        reloadData();
    }
}

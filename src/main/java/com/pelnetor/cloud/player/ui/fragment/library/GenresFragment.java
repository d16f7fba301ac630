/*
 * Supplies the genre tab to BaseLibraryFragment, building its list directly from the MediaStore
 * genres table. reloadData runs loadGenres on the io scheduler and hands the result to the adapter
 * on the main thread. loadGenres reads each genre's id and name, loads the genre's tracks to count
 * them and collects its artwork URLs, and keeps only genres with at least one song. Opening a
 * genre or showing its menu finds the genre in adapter.items by position, and tracksOf gathers the
 * tracks of the chosen genres.
 */
package com.pelnetor.cloud.player.ui.fragment.library;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalGenre;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.GenreTracks;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.details.GenreDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.library.BaseLibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LocalGenreAdapter;
import com.pelnetor.cloud.player.ui.menu.GenreMenuListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Genres tab: the library's genres by name with their song counts and artwork; a tap opens the
 * genre.
 */
public class GenresFragment extends BaseLibraryFragment<MLocalGenre> {

    public static GenresFragment newInstance() {
        return new GenresFragment();
    }

    @Override
    public BaseLibraryAdapter createAdapter() {
        // The adapter starts empty and uses the playlist row layout for each genre.
        LocalGenreAdapter genreAdapter = new LocalGenreAdapter(getActivity(), new ArrayList<>());
        genreAdapter.setItemLayout(R.layout.layout_playlist_item);
        return genreAdapter;
    }

    @Override
    public int getDefaultGridSize() {
        // Genres use a single column, and supportsGridSize returns false.
        return 1;
    }

    @Override
    public void reloadData() {
        // Cancels any load still running, so an older result cannot replace the newer one.
        if (subscription != null) subscription.unsubscribe();
        // The cursor query and the per-genre track lookups run on the io scheduler, and the list
        // is delivered on the main thread.
        subscription = Observable.fromCallable(this::loadGenres)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(genres -> wrapperAdapter.setItems(genres));
    }

    private List<MLocalGenre> loadGenres() {
        List<MLocalGenre> genres = new ArrayList<>();
        // Queries only the id and name columns, in the MediaStore default order for genres.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                MediaStore.Audio.Genres.DEFAULT_SORT_ORDER);
        // A null cursor gives an empty list.
        if (cursor == null) return genres;
        while (cursor.moveToNext()) {
            MLocalGenre genre = new MLocalGenre();
            genre.id = cursor.getLong(0);
            genre.name = cursor.getString(1);
            // The song count comes from loading the genre's full track list, so each genre costs
            // its own lookup, plus one more for the artwork.
            genre.numberOfSongs = GenreTracks.tracksForGenre(getActivity(), genre.id).size();
            genre.imageUrls = GenreTracks.genreArtworkUrls(getActivity(), genre.id);
            // Genres with no songs are dropped, even though their count and artwork have already
            // been looked up.
            if (genre.numberOfSongs > 0) genres.add(genre);
        }
        // The cursor is closed only after every row has been read.
        cursor.close();
        return genres;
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
        return 0;
    }

    @Override
    public boolean supportsGridSize() {
        return false;
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.empty_genres_view);
    }

    @Override
    public Drawable getEmptyIcon() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.ic_genre);
    }

    @Override
    protected void openItem(View view, int position) {
        GenreDetailActivity.start(getActivity(), adapter.items.get(position));
    }

    @Override
    public void onMenuClick(int position) {
        MLocalGenre genre = adapter.items.get(position);
        BottomSheetLayout sheet = ((BaseActivity) getActivity()).getBottomSheetLayout();
        // The menu is titled with the genre's title, and GenreMenuListener receives the genre and
        // the sheet to handle the chosen actions.
        MenuSheetView menuSheetView = new MenuSheetView(getActivity(), MenuSheetView.MenuType.LIST,
                genre.getTitle(), new GenreMenuListener(getActivity(), genre, sheet));
        menuSheetView.inflateMenu(R.menu.local_genre_popup_menu);
        sheet.a(menuSheetView);
    }

    @Override
    protected List<MLocalTrack> tracksOf(List<MLocalGenre> items) {
        List<MLocalTrack> tracks = new ArrayList<>();
        // Runs one GenreTracks lookup per genre and appends the results in the order the genres
        // were chosen.
        for (MLocalGenre genre : items) {
            tracks.addAll(GenreTracks.tracksForGenre(getActivity(), genre.id));
        }
        return tracks;
    }
}

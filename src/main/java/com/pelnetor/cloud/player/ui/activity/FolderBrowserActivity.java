/*
 * Lets the user walk the device's folders from a fixed root and play or shuffle from them. The
 * list shows each folder's subfolders that hold songs and the audio files MediaStore knows. Every
 * change of currentPath goes through loadFolderContents, which empties the list, shows a progress
 * wheel, builds the entries on an IO thread and appends them one by one on the main thread. A
 * header row above the list names the current folder and moves up a level when tapped, as Back
 * does until the root is reached. Items open folders, start playback from a track, or open a
 * bottom-sheet menu.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.loaders.TrackLoader;
import com.pelnetor.cloud.player.domain.model.MBase;
import com.pelnetor.cloud.player.domain.model.localstore.MDirectory;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.library.DirectoryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.library.SectionedWrapperAdapter;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;
import com.pelnetor.cloud.player.ui.menu.FolderMenuClickListener;
import com.pelnetor.cloud.player.ui.menu.SongListMenuListener;
import com.pelnetor.cloud.player.ui.menu.LocalTrackMenu;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.FileComparator;
import com.pelnetor.cloud.player.util.FileUtil;
import com.pelnetor.cloud.player.util.ViewUtils;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.pelnetor.cloud.player.util.MetadataUtils;

import org.jaudiotagger.audio.AudioFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeFilter;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.util.ScalarSynchronousObservable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class FolderBrowserActivity extends BaseActivity
        implements View.OnClickListener, LibraryAdapter.ItemActionListener {

    @BindView(R.id.toolbar) Toolbar toolBar;
    @BindView(R.id.appbar) AppBarLayout appbar;
    @BindView(R.id.recycler) RecyclerView  recyclerView;
    @BindView(R.id.layout_wheel_progress) RelativeLayout layoutProgress;
    @BindView(R.id.progress_wheel) ProgressWheel progressWheel;
    @BindView(R.id.fab) FloatingActionButton btnShuffle;
    /**
     * Its public items list is filled by loadFolderContents and read by onItemClick to build the
     * play queue.
     */
    private DirectoryAdapter directoryAdapter;
    /**
     * Highest folder the browser can reach; onCreate replaces it with the external storage
     * directory on API 23 and later.
     */
    private String rootPath = "/storage";
    /**
     * Folder being listed; it starts equal to rootPath and is changed only in onCreate, navigateUp
     * and onItemClick.
     */
    private String currentPath = this.rootPath;
    /**
     * Header row above the entries; tapping it reaches onClick, which goes up one folder.
     */
    private View upFolderView;
    /**
     * Title of the header row: a root message at the root, otherwise an ellipsis and the folder's
     * display name.
     */
    private TextView pathLabel;
    /**
     * Wraps directoryAdapter so the up-folder header sits above the entries; this wrapper is the
     * adapter the RecyclerView uses.
     */
    private SectionedWrapperAdapter<DirectoryAdapter, MBase> headerAdapter;
    /** The load of the folder being listed; a new load cancels the one before it. */
    private Subscription loadSubscription;

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_file_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ButterKnife.bind(this);
        // Stores this screen's page index, 3, under last_page.
        PrefUtils.putInt("last_page", 3);

        btnShuffle.setBackgroundColor(Config.accentColor(this));
        btnShuffle.setBackgroundTintList(ColorStateList.valueOf(Config.accentColor(this)));
        btnShuffle.setRippleColor(Config.accentColor(this));
        // On a light accent color the shuffle icon is tinted dark gray so it stays visible;
        // otherwise the layout's icon is kept.
        if(ColorUtils.isLightColor(Config.accentColor(this))){
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_shuffle_white_24dp, null);
            DrawableCompat.setTint(drawable, Color.DKGRAY);
            btnShuffle.setImageDrawable(drawable);
        }

        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.drawable.ic_menu_black_24dp);

        com.afollestad.appthemeengine.util.ToolbarContentTintHelper.setToolbarColor(this, toolBar, null, Config.primaryColor(this));

        // Before API 23 the browser stays rooted at /storage; from API 23 the root and the
        // starting folder are both the external storage directory.
        if ((Build.VERSION.SDK_INT >= 23)) {
            this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            this.currentPath = rootPath;
        }
        // Starts empty; entries arrive through loadFolderContents.
        directoryAdapter = new DirectoryAdapter(this, new ArrayList<MBase>());
        directoryAdapter.setItemActionListener(this);
        directoryAdapter.setItemLayout(R.layout.layout_folder_item);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        //init UpToFolder view and set listeners
        upFolderView = LayoutInflater.from(this)
                .inflate(R.layout.layout_folder_up, recyclerView, false);
        upFolderView.setOnClickListener(this);
        final ImageView icon = (ImageView) ButterKnife.findById(upFolderView, R.id.item_file_image);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_folder_up_gray_48dp, null);
        DrawableCompat.setTint(drawable, Config.textColorSecondary(this));
        icon.setImageDrawable(drawable);

        pathLabel = (TextView) upFolderView.findViewById(R.id.item_file_title);

        //init Header Adapter
        headerAdapter = new SectionedWrapperAdapter<DirectoryAdapter, MBase>(directoryAdapter);
        headerAdapter.addHeaderView(upFolderView);
        recyclerView.setAdapter(headerAdapter);

        setSupportActionBar(toolBar);
        // headerAdapter and pathLabel must exist before this call, since loadFolderContents calls
        // notifyDataSetChanged on the one and sets text on the other.
        loadFolderContents();
        com.afollestad.appthemeengine.ATE.apply(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the folder entry as checked in the navigation drawer each time the screen comes
        // back.
        screenContainer.setCheckedNavItem(R.id.nav_folder);
    }

    /**
     * The toolbar's menu icon opens the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            screenContainer.getDrawerLayout().openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shuffles every track MediaStore lists under the current folder, subfolders included, because
     * the pattern is the path plus a slash and a % wildcard. For example, with currentPath
     * /storage/emulated/0/Music both Music/a.mp3 and Music/Rock/b.mp3 match. Rows that
     * trackFromCursor turns into null are skipped.
     */
    @OnClick(R.id.fab)
    public void shuffleAllCurrentFolder(){

        // Single quotes in the path are doubled so they stay inside the SQL string literal
        Cursor cursor  = TrackLoader.queryTracks(this,
                MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +
                        MediaStore.Audio.Media.TITLE + " !='' AND " +
                        MediaStore.Audio.Media.DATA + " like '"+ currentPath.replace("'", "''") +"/%'", null,
                AppSettings.getInstance().getTrackSortOrder());
        List<MLocalTrack> allTracks = null;
        // The cursor is closed on both the filled and the empty path; a null or empty cursor
        // leaves allTracks null, which leads to the empty-queue toast.
        if(cursor != null && cursor.moveToFirst()){
            allTracks = new ArrayList<>();
            do {
                MLocalTrack track = TrackLoader.trackFromCursor(this, cursor);
                if(track != null) {
                    allTracks.add(track);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }else if(cursor != null){
            cursor.close();
        }
        if (allTracks != null && allTracks.size() != 0) {
            PlaybackController.shuffleAndPlay(this, MetadataUtils.toMetadataList(allTracks), getString(R.string.playlist), getString(R.string.all_tracks));
        } else {
            Toast.makeText(this, getString(R.string.playing_queue_is_empty), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves to the parent of currentPath and reloads; at the root it does nothing.
     */
    private void navigateUp() {
        if(canNavigateUp()) {
            this.currentPath = FileUtil.getParentPath(currentPath);
            loadFolderContents();
        }
    }

    /**
     * Compares ignoring case. With root /storage/emulated/0 and current /storage/emulated/0/Music
     * this gives true; when current equals the root it gives false.
     */
    private boolean canNavigateUp() {
        return !this.currentPath.equalsIgnoreCase(this.rootPath);
    }

    /**
     * Cancels any load still running so entries from the previous folder are not appended after
     * the switch. It then empties the list and shows the progress wheel until the new load
     * completes or fails.
     */
    private void loadFolderContents() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (directoryAdapter.items != null) {
            directoryAdapter.items.clear();
        }
        headerAdapter.notifyDataSetChanged();

        layoutProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        if(currentPath.equalsIgnoreCase(rootPath)) {
            pathLabel.setText(getString(R.string.root_folder_reached));
        } else {
            pathLabel.setText("... " + FileUtil.getDisplayName(currentPath));
        }

        Observable<MBase> entries = Observable.create(
                new Observable.OnSubscribe<List<File>>() {
                    @Override
                    public void call(Subscriber<? super List<File>> subscriber) {
                        File dirPath = new File(currentPath);
                        List<File> allFileMap = new ArrayList<>();

                        // Only entries the jaudiotagger audio filter accepts are listed; a null
                        // result, as for an unreadable folder, gives an empty list.
                        File[] files = dirPath.listFiles(new AudioFileFilter());
                        if (files != null && files.length > 0) {
                            for (File f : files) {
                                // Hidden entries are skipped. A folder is kept only if it has at
                                // least one child of any kind; whether it holds songs is checked
                                // later by the song filter.
                                if(!f.isHidden()) {
                                    if(!f.isDirectory()) {
                                        allFileMap.add(f);
                                    } else {
                                        File[] children = f.listFiles();
                                        if (children != null && children.length != 0) {
                                            allFileMap.add(f);
                                        }
                                    }
                                }
                            }
                            // Sorting happens before emission, so the adapter receives entries in
                            // FileComparator order.
                            Collections.sort(allFileMap, new FileComparator());
                        }
                        // The whole list is emitted once and then split into single files by the
                        // next flatMap.
                        subscriber.onNext(allFileMap);
                        subscriber.onCompleted();
                    }
                }).
                flatMap(new Func1<List<File>, Observable<File>>() {
                    @Override
                    public Observable<File> call(List<File> lst) {
                        return Observable.create(new OnSubscribeFromIterable<File>(lst));
                    }
                }).
                flatMap(new Func1<File, Observable<MBase>>() {
                    @Override
                    public Observable<MBase> call(File file) {
                        ScalarSynchronousObservable<MBase> result = null;
                        // A folder's song count comes from searchTracks over its path; this query
                        // runs for every listed folder on the IO thread.
                        if (file.isDirectory()) {
                            int songsNum = TrackLoader.searchTracks(FolderBrowserActivity.this,
                                    file.getPath()).size();

                            MDirectory folder = new MDirectory();
                            folder.name = file.getName();
                            folder.path = file.getPath();
                            folder.songCount = songsNum;
                            result = ScalarSynchronousObservable.<MBase>create(folder);
                        } else {
                            // A file becomes a track only when MediaStore has a music row with a
                            // non-empty title whose path matches it. The pattern carries no %
                            // wildcard.
                            MLocalTrack main = null;
                            // Double quotes in the path are doubled so they stay inside the SQL string literal
                            Cursor cursor  = TrackLoader.queryTracks(FolderBrowserActivity.this,
                                    MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +
                                            MediaStore.Audio.Media.TITLE + " !='' AND " +
                                            MediaStore.Audio.Media.DATA + " like \""+ file.getPath().replace("\"", "\"\"") +"\"", null,
                                    AppSettings.getInstance().getTrackSortOrder());
                            // Only the first matching row is turned into the track.
                            if(cursor != null && cursor.moveToFirst()){
                                main = TrackLoader.trackFromCursor(FolderBrowserActivity.this, cursor);
                                cursor.close();
                            }else if(cursor != null){
                                cursor.close();
                            }
                            if (main != null) {
                                result = ScalarSynchronousObservable.<MBase>create(main);
                            }
                        }
                        return result;
                    }
                });

        // Folders without songs are left out
        Func1<MBase, Boolean> songFilter = new Func1<MBase, Boolean>() {
            @Override
            public Boolean call(MBase base) {
                // A folder with a song count of zero is dropped; tracks always pass.
                if (base instanceof MDirectory) {
                    if (((MDirectory) base).songCount > 0)
                        return true;
                    else
                        return false;
                } else
                    return true;
            }
        };

        // The listing and the MediaStore queries run on an IO thread. Entries are buffered and
        // delivered on the main thread, where the adapter is changed.
        Observable<MBase> visibleEntries = Observable.create(new OnSubscribeFilter<MBase>(entries, songFilter)).
                subscribeOn(Schedulers.io()).
                onBackpressureBuffer().
                observeOn(AndroidSchedulers.mainThread());
        // Kept so the next load can cancel this one.
        loadSubscription = visibleEntries.subscribe(new Subscriber<MBase>() {
                    @Override
                    public void onCompleted() {
                        Timber.d("onCompleted");
                        // The wheel is hidden and the list shown whether the load completes or
                        // fails; on failure the entries received so far stay listed.
                        layoutProgress.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e.getMessage());
                        layoutProgress.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(MBase base) {
                        if (base != null) {
                            // items is recreated if null. Each entry is reported as inserted at
                            // the end, so the list grows while the load proceeds.
                            if (directoryAdapter.items == null) {
                                directoryAdapter.items = new ArrayList<>();
                            }
                            directoryAdapter.items.add(base);
                            directoryAdapter.notifyItemInserted(directoryAdapter.items.size() - 1);
                        }
                    }
                });

    }


    @Override
    public void onBackPressed() {
        // Back climbs one folder at a time and leaves the screen only from the root.
        if(canNavigateUp()) {
            navigateUp();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // In onCreate this listener is set only on the up-folder header.
        navigateUp();
    }

    @Override
    public final void onItemClick(View parent, int position, int itemId) {

        // A folder entry becomes currentPath and reloads. A track entry plays a queue of every
        // track now in items, in list order, starting from the clicked track's id.
        MBase base = directoryAdapter.getItem(position);
        if (base instanceof MDirectory) {
            currentPath = ((MDirectory) base).path;
            loadFolderContents();
        } else if (base instanceof MLocalTrack) {
            List<MLocalTrack> allTracks = new ArrayList<>();
            for (MBase item : directoryAdapter.items) {
                if (item instanceof MLocalTrack) {
                    allTracks.add((MLocalTrack) item);
                }
            }
            MLocalTrack item = (MLocalTrack)base;
            // Guard so the queue is never empty: the clicked track alone is used if no track was
            // found in items.
            if (allTracks.isEmpty()) {
                allTracks.add(item);
            }
            PlaybackController.playMediaList(this, String.valueOf(item.id),
                    MetadataUtils.toMetadataList(allTracks), getString(R.string.folder),
                    FileUtil.getDisplayName(currentPath));
        }
    }

    @Override
    public final void onSelectionChanged(int itemId, int position) {
    }

    @Override
    public final void onMenuClick(int position) {
        // A track opens the shared track menu. A folder opens a list-style bottom sheet whose
        // actions work on every track searchTracks finds under the folder's path.
        final MBase base = directoryAdapter.getItem(position);
        if (base instanceof MLocalTrack) {
            LocalTrackMenu.showTrackMenu(this, getBottomSheetLayout(), R.menu.local_track_popup_menu, (MLocalTrack) base);
        }else
        if (base instanceof MDirectory) {
            BottomSheetLayout bottomSheetLayout = getBottomSheetLayout();
            MDirectory item = (MDirectory) base;
            List<MLocalTrack> list = TrackLoader.searchTracks(FolderBrowserActivity.this, item.path);

            com.flipboard.bottomsheet.commons.MenuSheetView menuSheetView = new com.flipboard.bottomsheet.commons.MenuSheetView(this,
                    com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST,
                    item.getTitle(), new SongListMenuListener(this, list,
                    bottomSheetLayout));
            menuSheetView.inflateMenu(R.menu.menu_folder_popup_menu);
            bottomSheetLayout.a(menuSheetView);
            // The sheet first opens to a peek height taken from a dimension resource.
            bottomSheetLayout.setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

            View headerView = LayoutInflater.from(FolderBrowserActivity.this).inflate(R.layout.layout_header_folder_bottom_sheet_menu, menuSheetView, false);
            menuSheetView.setHeaderView(headerView);

            final PlaylistImageView playlistImageView = (PlaylistImageView) ButterKnife.findById(headerView, R.id.iv_image);
            final TextView tvTitle = (TextView) ButterKnife.findById(headerView, R.id.tv_title);
            final TextView tvSubtitle = (TextView) ButterKnife.findById(headerView, R.id.tv_subtitle);
            final ImageButton btnFavorite = (ImageButton) ButterKnife.findById(headerView, R.id.btn_favorite);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_border_black_24dp, null);
            DrawableCompat.setTint(drawable, Config.textColorPrimary(this));
            btnFavorite.setImageDrawable(drawable);
            btnFavorite.setOnClickListener(new FolderMenuClickListener(bottomSheetLayout));

            tvTitle.setText(item.getTitle());
            tvSubtitle.setText(item.getSubtitle());

            // The header collage uses the album art of at most the first four tracks under the
            // folder; searchTracks is queried a second time for this.
            List<String> playlistImageUrls = new ArrayList<>();
            for (MLocalTrack track : TrackLoader.searchTracks(FolderBrowserActivity.this, item.path)) {
                playlistImageUrls.add(AlbumArtUri.forAlbum(track.albumId).toString());
                if (playlistImageUrls.size() == 4)
                    break;
            }
            playlistImageView.setImageUrls(playlistImageUrls);

            tvTitle.setTextColor(Config.textColorPrimary(this));
            tvSubtitle.setTextColor(Config.textColorSecondary(this));
            ViewUtils.setNavigationTint(menuSheetView);
        }
    }
}

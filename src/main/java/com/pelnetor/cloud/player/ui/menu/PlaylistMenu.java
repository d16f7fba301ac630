/*
 * Shows a bottom-sheet menu for a stored playlist and runs the chosen action. Play next and add to
 * queue read the playlist's items inside an Rx Observable on a new thread and deliver them to a
 * subscriber on the main thread. Delete goes through a confirmation dialog. The header shows the
 * playlist's image set, title and subtitle.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;
import com.pelnetor.cloud.player.util.PlaylistUtils;
import com.pelnetor.cloud.player.util.ViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PlaylistMenu {
    public static void showPlaylistMenu(final FragmentActivity activity,
                                        final BottomSheetLayout sheet,
                                        final MusicMetadataPlaylist playlist) {
        final MenuSheetView menuSheetView = new MenuSheetView(activity,
                MenuSheetView.MenuType.LIST, playlist.getTitle(), new MenuSheetView
                                .OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_play_next:
                        // Observable.create defers the read: PlaylistPlayNextOnSubscribe calls
                        // getItems only after subscribe. subscribeOn moves that call to a new
                        // thread, and observeOn brings the items back to the main thread for
                        // PlaylistPlayNextSubscriber.
                        Observable playNext = Observable.create(new
                                PlaylistPlayNextOnSubscribe(playlist))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread());
                        playNext.subscribe(new PlaylistPlayNextSubscriber(activity));
                        break;

                    case R.id.action_add_to_playing_queue:
                        Observable addToQueue = Observable.create(new
                                PlaylistTracksOnSubscribe(playlist))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread());
                        // PlaylistQueueSubscriber receives the item list on the main thread and
                        // sends it to the media session as the add-to-queue action.
                        addToQueue.subscribe(new PlaylistQueueSubscriber(activity));
                        break;

                    case R.id.action_delete:
                        // Deletion goes through PlaylistUtils' dialog, which is given a
                        // PlaylistDeleteConfirm bound to this playlist.
                        PlaylistUtils.showDeleteDialog(activity, playlist, new
                                PlaylistDeleteConfirm(playlist));
                        break;

                    default:
                        break;
                }
                if (sheet.b()) {
                    sheet.a((Runnable) null);
                }
                // The click is reported as handled for every id, including ones no case matches.
                return true;
            }
        });
        // Playlists with ids 1 to 3 get a menu without the delete option
        if (playlist.getId() == 3 || playlist.getId() == 2 || playlist.getId() == 1) {
            menuSheetView.inflateMenu(R.menu.playlist_popup_menu_without_delete_option);
        } else {
            // Any other id falls here, for example 4 or 0.
            menuSheetView.inflateMenu(R.menu.playlist_popup_menu);
        }
        sheet.a(menuSheetView);
        sheet.setPeekSheetTranslation(activity.getResources().getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

        LayoutInflater inflater = LayoutInflater.from(activity);
        View sheetHeader = inflater.inflate(R.layout.layout_header_bottom_sheet, menuSheetView, false);
        menuSheetView.setHeaderView(sheetHeader);

        ImageView ivImage = ButterKnife.findById(sheetHeader, R.id.iv_image);
        PlaylistImageView ivGroupImage = ButterKnife.findById(sheetHeader, R.id.iv_group_image);
        TextView tvTitle = ButterKnife.findById(sheetHeader, R.id.tv_title);
        TextView tvSubtitle = ButterKnife.findById(sheetHeader, R.id.tv_subtitle);
        ImageButton ibFavorite = ButterKnife.findById(sheetHeader, R.id.btn_favorite);
        ImageButton ibShare = ButterKnife.findById(sheetHeader, R.id.btn_share);

        ButterKnife.findById(sheetHeader, R.id.btn_detail).setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);
        // The single image view is made INVISIBLE rather than GONE, so it keeps its space while
        // the group image view is shown instead.
        ivImage.setVisibility(View.INVISIBLE);
        ivGroupImage.setVisibility(View.VISIBLE);
        ibFavorite.setVisibility(View.GONE);

        // The group image view gets the playlist's image URLs.
        ivGroupImage.setImageUrls(playlist.getImageUrls());
        tvTitle.setText(playlist.getTitle());
        tvSubtitle.setText(playlist.getSubtitle());
        tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(activity));
        tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(activity));
        ViewUtils.setNavigationTint(menuSheetView);
    }
}

/*
 * Builds a bottom-sheet list menu for a local playlist, with a header showing the playlist's group
 * image, title and subtitle. "Play next" and "add to queue" load the playlist's tracks on a new
 * thread through PlayNextTracks or AddToQueueTracks. On the main thread those tracks go to
 * PlayNextSubscriber or AddToQueueSubscriber, which send a custom action to the media controller.
 * "Delete" opens a confirmation dialog wired to DeletePlaylistConfirm. After any item click the
 * listener runs the same sheetLayout check and call, then returns true.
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
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.util.PlaylistUtils;
import com.pelnetor.cloud.player.util.ViewUtils;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;

import rx.schedulers.Schedulers;

public final class LocalPlaylistMenu {

  /**
   * The click listener captures activity, playlist and sheetLayout, so it can act on them each
   * time the sheet is shown.
   */
  public static void show(FragmentActivity activity, BottomSheetLayout sheetLayout, MLocalPlaylist playlist) {

    com.flipboard.bottomsheet.commons.MenuSheetView sheet = new com.flipboard.bottomsheet.commons
            .MenuSheetView(activity, com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST,
            playlist.getTitle(), new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
      @Override
      public final boolean onMenuItemClick(MenuItem item) {

        FragmentActivity hostActivity = activity;
        MLocalPlaylist selectedPlaylist = playlist;

        switch (item.getItemId()) {
          case R.id.action_play_next:

            // Load the playlist tracks off the main thread, then queue them to play next
            rx.Observable.OnSubscribe playNextTracks = new PlayNextTracks(hostActivity, selectedPlaylist);
            // subscribeOn(newThread) keeps the blocking playlist query off the UI thread.
            // observeOn(mainThread) then delivers onNext on the main thread, where the subscriber
            // calls the media controller.
            rx.Observable playNextObservable = rx.Observable.create(playNextTracks)
                    .subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            rx.Subscriber subscriber = new PlayNextSubscriber(hostActivity);
            playNextObservable.subscribe(subscriber);
            break;

          case R.id.action_add_to_playing_queue:

            // Load the playlist tracks off the main thread, then append them to the queue
            rx.Observable.OnSubscribe addToQueueTracks = new AddToQueueTracks(hostActivity,
                    selectedPlaylist);
            rx.Observable addToQueueObservable = rx.Observable.create(addToQueueTracks)
                    .subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            rx.Subscriber addQueueSubscriber = new AddToQueueSubscriber(hostActivity);
            addToQueueObservable.subscribe(addQueueSubscriber);
            break;

          case R.id.action_delete:

            // Nothing is deleted here; deletion happens only if the dialog invokes
            // DeletePlaylistConfirm.
            PlaylistUtils.showDeleteDialog(hostActivity, selectedPlaylist,
                    new DeletePlaylistConfirm(hostActivity, selectedPlaylist));
            break;
        }

        // This step runs for every item, including ids the switch does not handle.
        if (sheetLayout.b()) {
          sheetLayout.a((Runnable) null);
        }
        return true;
      }
    });

    sheet.inflateMenu(R.menu.playlist_popup_menu);
    sheetLayout.a(sheet);
    sheetLayout.setPeekSheetTranslation(activity.getResources()
            .getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

    View headerSheet = LayoutInflater.from(activity)
            .inflate(R.layout.layout_header_bottom_sheet, sheet, false);
    sheet.setHeaderView(headerSheet);

    ImageView ivImage = (ImageView) ButterKnife.findById(headerSheet, R.id.iv_image);
    PlaylistImageView ivGroupImage = (PlaylistImageView) ButterKnife.findById(headerSheet, R.id.iv_group_image);
    TextView tvTitle = (TextView) ButterKnife.findById(headerSheet, R.id.tv_title);
    TextView tvSubtitle = (TextView) ButterKnife.findById(headerSheet, R.id.tv_subtitle);
    ImageButton favoriteBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_favorite);
    ImageButton shareBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_share);
    ImageButton detailBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_detail);

    // Playlists reuse the shared header layout but hide its favorite, share and detail buttons.
    // The single image is made INVISIBLE rather than GONE, so it keeps its space in the layout
    // while the group image is shown.
    detailBtn.setVisibility(View.GONE);
    favoriteBtn.setVisibility(View.GONE);
    shareBtn.setVisibility(View.GONE);
    ivImage.setVisibility(View.INVISIBLE);
    ivGroupImage.setVisibility(View.VISIBLE);

    // The group image view takes the playlist's list of image URLs.
    ivGroupImage.setImageUrls(playlist.getImageUrls());
    tvTitle.setText(playlist.getTitle());
    tvSubtitle.setText(playlist.getSubtitle());

    // Header text colors come from the app theme engine for this activity, so they follow the
    // current theme.
    tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(activity));
    tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(activity));

    ViewUtils.setNavigationTint(sheet);
  }
}

/*
 * A dialog button callback that deletes the one playlist captured at construction. It wraps that
 * playlist in a mutable ArrayList for PlaylistUtils.deletePlaylists, and LocalPlaylistMenu hands
 * it to the delete dialog.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.support.v4.app.FragmentActivity;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.util.PlaylistUtils;

import java.util.ArrayList;
import java.util.Collections;

final class DeletePlaylistConfirm implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

  final FragmentActivity hostActivity;
  final MLocalPlaylist selectedPlaylist;

  DeletePlaylistConfirm(FragmentActivity hostActivity, MLocalPlaylist selectedPlaylist) {
    this.hostActivity = hostActivity;
    this.selectedPlaylist = selectedPlaylist;
  }

  @Override
  public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
    // The dialog and action arguments are ignored, so any button this callback is bound to
    // triggers the deletion.
    PlaylistUtils.deletePlaylists(hostActivity, new ArrayList<>(Collections.singletonList(selectedPlaylist)));
  }

}

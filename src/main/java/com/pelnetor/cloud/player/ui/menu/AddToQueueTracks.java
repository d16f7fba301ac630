package com.pelnetor.cloud.player.ui.menu;

import android.support.v4.app.FragmentActivity;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.loaders.PlaylistTracks;

import rx.k;

/**
 * Loads the playlist's tracks when subscribed, on whichever thread the subscription runs.
 */
final class AddToQueueTracks implements rx.e_2.a_2 {

  final FragmentActivity hostActivity;
  final MLocalPlaylist selectedPlaylist;

  AddToQueueTracks(FragmentActivity hostActivity, MLocalPlaylist selectedPlaylist) {
    this.hostActivity = hostActivity;
    this.selectedPlaylist = selectedPlaylist;
  }

  @Override
  public final void call(Object o) {

    // The argument must be an rx.k, or this cast throws ClassCastException.
    k subscriber = (k)o;
    subscriber.a(PlaylistTracks.tracksForPlaylist(hostActivity, selectedPlaylist.getId()));
    subscriber.a();
  }

}

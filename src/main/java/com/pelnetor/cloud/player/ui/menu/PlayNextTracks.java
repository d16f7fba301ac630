/*
 * An observable source that loads a local playlist's tracks by playlist id, emits them as one list
 * and then completes. It feeds PlayNextSubscriber for the "play next" playlist action.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.support.v4.app.FragmentActivity;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.loaders.PlaylistTracks;

import rx.Subscriber;

final class PlayNextTracks implements rx.Observable.OnSubscribe {

  final FragmentActivity hostActivity;
  final MLocalPlaylist selectedPlaylist;

  PlayNextTracks(FragmentActivity hostActivity, MLocalPlaylist selectedPlaylist) {
    this.hostActivity = hostActivity;
    this.selectedPlaylist = selectedPlaylist;
  }

  @Override
  public final void call(Object o) {

    // The argument must be an rx.Subscriber, or this cast throws.
    Subscriber subscriber = (Subscriber) o;
    // The query runs on whichever thread subscribes, and LocalPlaylistMenu subscribes on a new
    // thread.
    subscriber.onNext(PlaylistTracks.tracksForPlaylist(hostActivity, selectedPlaylist.getId()));
    subscriber.onCompleted();
  }

}

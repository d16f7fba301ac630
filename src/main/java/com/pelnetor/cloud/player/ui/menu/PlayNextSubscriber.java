/*
 * Receives the list of local tracks emitted by PlayNextTracks, converts them to metadata bundles
 * and sends them to the activity's media controller as a "play_next_action" custom action.
 * Completion and error signals do nothing.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;

import java.util.List;

import rx.Subscriber;

final class PlayNextSubscriber extends Subscriber {

  final FragmentActivity hostActivity;

  PlayNextSubscriber(FragmentActivity hostActivity) {
    this.hostActivity = hostActivity;
  }

  @Override
  public final void onNext(Object data) {

    // The emitted object is cast to a List with no element check. Because LocalPlaylistMenu uses
    // observeOn(mainThread), this runs on the main thread.
    List<MLocalTrack> tracks = (List<MLocalTrack>)data;
    Bundle data2 = new Bundle();
    data2.putParcelableArrayList("tracks", MediaMetadataConverter.metadataToBundles(MetadataUtils
            .toMetadataList(tracks)));
    android.support.v4.media.session.MediaControllerCompat.getMediaController(hostActivity).getTransportControls().sendCustomAction("play_next_action", data2);
  }

  @Override
  public final void onCompleted() {
    // Not implemented
  }

  @Override
  public final void onError(Throwable throwable) {
    // Not implemented
  }

}

/*
 * Receives a list of local tracks from an observable, converts them to metadata bundles and sends
 * them to the activity's media controller as an "add_to_queue_action" custom action. Completion
 * and error signals do nothing.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;

import java.util.List;

import rx.Subscriber;

final class AddToQueueSubscriber extends Subscriber {

  final FragmentActivity hostActivity;

  AddToQueueSubscriber(FragmentActivity hostActivity) {
    this.hostActivity = hostActivity;
  }

  @Override
  public final void onNext(Object data) {

    // The emitted object is cast to a List with no check of its element types.
    List<MLocalTrack> tracks = (List<MLocalTrack>)data;
    Bundle data2 = new Bundle();
    data2.putParcelableArrayList("tracks", MediaMetadataConverter.metadataToBundles(MetadataUtils
            .toMetadataList(tracks)));
    // The controller is the one attached to hostActivity, and the bundle carries the track list
    // under the "tracks" key.
    android.support.v4.media.session.MediaControllerCompat.getMediaController(hostActivity).getTransportControls().sendCustomAction("add_to_queue_action", data2);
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

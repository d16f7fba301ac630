package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;

import java.util.List;

import rx.k;

/**
 * Receives the track list loaded by PlayNextTracks and sends it as "play_next_action". The key
 * "tracks" matches the other menus in this package.
 */
final class PlayNextSubscriber extends k {

  final FragmentActivity hostActivity;

  PlayNextSubscriber(FragmentActivity hostActivity) {
    this.hostActivity = hostActivity;
  }

  @Override
  public final void a(Object data) {

    // Unchecked cast. Wrong element types fail only when the list is read.
    List<MLocalTrack> tracks = (List<MLocalTrack>)data;
    Bundle data2 = new Bundle();
    data2.putParcelableArrayList("tracks", MediaMetadataConverter.bundlesToMetadata(MetadataUtils
            .toMetadataList(tracks)));
    android.support.v4.media.session.c_2.a(hostActivity).a().a("play_next_action", data2);
  }

  @Override
  public final void a() {
    // Not implemented
  }

  @Override
  public final void a(Throwable throwable) {
    // Not implemented
  }

}

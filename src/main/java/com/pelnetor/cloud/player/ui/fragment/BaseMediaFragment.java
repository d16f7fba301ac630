/*
 * Base for fragments that react to the current media session: each subclass supplies a layout and,
 * optionally, a MediaListener that receives metadata and playback state changes. The controller
 * callback is registered in onStart if the activity already has a MediaController, and removed in
 * onStop. Otherwise a subclass can call connectMediaController once the controller exists. On
 * connecting, the listener is first given the controller's current metadata and state. Views are
 * bound with ButterKnife when created, and the listener is dropped when the view is destroyed.
 */
package com.pelnetor.cloud.player.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.b.di;
import com.pelnetor.cloud.player.di.component.AppComponent;
import com.pelnetor.cloud.player.common.App;

public abstract class BaseMediaFragment extends Fragment {

  private BaseMediaFragment.MediaListener listener;
  protected com.google.firebase.analytics.FirebaseAnalytics analytics;
  private Unbinder unbinder;

  /**
   * A single callback instance is kept so that unregisterCallback in onStop removes exactly the
   * callback registered in connectMediaController.
   */
  private final MediaControllerCompat.Callback mediaCallback = new MediaControllerCompat.Callback() {
    public void onMetadataChanged(MediaMetadataCompat metadata) {
      super.onMetadataChanged(metadata);
      // Null metadata is ignored, but playback state changes are forwarded even when null.
      if (metadata != null) {
        if (BaseMediaFragment.this.listener != null) {
          BaseMediaFragment.this.listener.onMetadataChanged(metadata);
        }
        timber.log.Timber.d(
            "Received metadata change to media " + metadata.getDescription().getMediaId());
      }
    }

    public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
      super.onPlaybackStateChanged(playbackState);
      // The listener is null between onDestroyView and the next onViewCreated, or whenever
      // createListener returns null, so each forward checks it first.
      if (BaseMediaFragment.this.listener != null) {
        BaseMediaFragment.this.listener.onPlaybackStateChanged(playbackState);
      }
      timber.log.Timber.d("Received state change: " + playbackState);
    }
  };


  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(getLayoutResId(), container, false);
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.unbinder = ButterKnife.bind(this, view);
    // Set again for each new view, as onDestroyView clears it and onCreate runs only once.
    this.listener = createListener();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.listener = createListener();
    analytics = di.a(getActivity()).g;
  }

  public void onStart() {
    super.onStart();
    // With no controller yet, nothing is registered here, and connectMediaController must be
    // called later.
    if (MediaControllerCompat.getMediaController(getActivity()) != null) {
      connectMediaController();
    }
  }

  public void connectMediaController() {
    MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
    if (mediaController != null) {
      if (this.listener != null) {
        // Hands the listener the controller's current values before the callback is registered, so
        // it does not wait for the next change. Values the session has not set yet are skipped, as
        // the callback skips null metadata.
        if (mediaController.getMetadata() != null)
          this.listener.onMetadataChanged(mediaController.getMetadata());
        if (mediaController.getPlaybackState() != null)
          this.listener.onPlaybackStateChanged(mediaController.getPlaybackState());
      }
      mediaController.registerCallback(this.mediaCallback);
    }
  }

  public void onStop() {
    super.onStop();
    MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
    if (mediaController != null) {
      mediaController.unregisterCallback(this.mediaCallback);
    }
  }

  public void onDestroyView() {
    super.onDestroyView();
    this.listener = null;
  }

  /**
   * Returning null means the fragment gets no media events; subclasses override this to supply a
   * listener.
   */
  protected MediaListener createListener() {
    return null;
  }

  public void onDestroy() {
    super.onDestroy();
    this.unbinder.unbind();
  }

  public final AppComponent getAppComponent() {
      return ((App)getActivity().getApplication()).appComponent;
  }

  protected abstract int getLayoutResId();


  /**
   * My Media Fragment Listener Event
   */
  public interface MediaListener {
      void onMetadataChanged(MediaMetadataCompat metadata);

      void onPlaybackStateChanged(PlaybackStateCompat state);
  }
}

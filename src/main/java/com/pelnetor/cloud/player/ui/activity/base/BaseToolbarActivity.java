package com.pelnetor.cloud.player.ui.activity.base;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;

import com.pelnetor.cloud.player.service.MusicService;

import timber.log.Timber;

/**
 * Base of every screen with a toolbar: holds the billing processor used by the remove-ads entry,
 * connects to MusicService through a MediaBrowserCompat while started, sets the activity's media
 * controller and calls the playback hooks; here they do nothing.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    public com.b.a.a.a.c_2 billingProcessor;

    private MediaBrowserCompat mediaBrowser;

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            onPlaybackStateUpdated();
            if (state != null && state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                onPlaybackStopped();
            } else {
                onPlayStateChanged();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            onMetaChanged();
        }
    };

    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        MediaControllerCompat controller = new MediaControllerCompat(BaseToolbarActivity.this,
                                mediaBrowser.getSessionToken());
                        MediaControllerCompat.setMediaController(BaseToolbarActivity.this, controller);
                        controller.registerCallback(controllerCallback);
                    } catch (RemoteException e) {
                        Timber.e(e, "Could not create the media controller");
                        return;
                    }
                    onServiceConnected();
                    onPlaybackStateUpdated();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingProcessor = new com.b.a.a.a.c_2(this);
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class),
                connectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
        mediaBrowser.disconnect();
        // The fragments, stopped by now, wait for the controller of the next connection.
        MediaControllerCompat.setMediaController(this, null);
    }

    /** The media controller is set; the playback state hook follows. */
    protected void onServiceConnected() {
    }

    /** The playing track's metadata changed. */
    protected void onMetaChanged() {
    }

    /** Playback went to a state other than stopped. */
    protected void onPlayStateChanged() {
    }

    /** Playback stopped. */
    protected void onPlaybackStopped() {
    }

    /** Any playback state change, and once when the media controller connects. */
    protected void onPlaybackStateUpdated() {
    }
}

package com.pelnetor.cloud.player.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import android.support.v4.media.MediaBrowserServiceCompat;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the system's media session service, which Robolectric lacks: a controller's
 * transport controls and media buttons reach the session's callback, and the session's metadata
 * reaches its controllers. Like the system, it hands the callback an empty Bundle for none.
 */
public final class SessionHost {
    static MediaSession.Callback callback;
    static final List<ShadowMediaController> controllers = new ArrayList<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @Implementation
        protected void setCallback(MediaSession.Callback cb, Handler handler) {
            callback = cb;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            for (ShadowMediaController controller : new ArrayList<>(controllers)) {
                controller.executeOnMetadataChanged(metadata);
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            controllers.add(this);
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            return callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation protected void play() { callback.onPlay(); }
        @Implementation protected void pause() { callback.onPause(); }
        @Implementation protected void stop() { callback.onStop(); }
        @Implementation protected void skipToNext() { callback.onSkipToNext(); }
        @Implementation protected void skipToPrevious() { callback.onSkipToPrevious(); }
        @Implementation protected void rewind() { callback.onRewind(); }
        @Implementation protected void seekTo(long position) { callback.onSeekTo(position); }
        @Implementation protected void playFromMediaId(String mediaId, Bundle extras) { callback.onPlayFromMediaId(mediaId, extras != null ? extras : new Bundle()); }
        @Implementation protected void sendCustomAction(String action, Bundle extras) { callback.onCustomAction(action, extras != null ? extras : new Bundle()); }
    }

    /**
     * Creates MusicService and hands its media-browser binder to every bindService, as the system
     * does, so that the screens' MediaBrowserCompat connects to it. Tests that use it also take the
     * three shadows above. As in MusicServiceTest, Robolectric's audio effects and the crossfade
     * timer are kept out of the way, and the auto playlists exist as after the splash.
     */
    public static MusicService bindMusicService(Application app) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("equalizer_enabled", false).putBoolean("crossfade_enabled", false).commit();
        com.pelnetor.cloud.player.audio.QueueManager.instance = null;
        com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist.prePopulate(app);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }
}

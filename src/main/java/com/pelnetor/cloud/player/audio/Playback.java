package com.pelnetor.cloud.player.audio;

import android.media.MediaPlayer;
import android.support.v4.media.MediaMetadataCompat;

/**
 * The player engine that PlaybackController drives: a current track and a queued next track, with
 * state changes, completions and errors reported to its Callback.
 */
public interface Playback {

    void resume();

    void stop();

    int getState();

    boolean isPlaying();

    int getPosition();

    void queueTrack(MediaMetadataCompat track);

    void playTrack(MediaMetadataCompat track);

    boolean hasSource();

    void playWithNext(MediaMetadataCompat current, MediaMetadataCompat next);

    void pause();

    void seekTo(int position);

    String getCurrentSource();

    void setCallback(Callback callback);

    MediaPlayer getActivePlayer();

    MediaPlayer getInactivePlayer();

    /**
     * Receives the engine's events.
     */
    interface Callback {
        /** The current track has completed. */
        void onCompletion();

        /** The playback state or position has changed. */
        void onPlaybackStatusChanged();

        /** Playback failed with the given message. */
        void onError(String error);
    }
}

/*
 * Drives audio playback for the music service: session commands arrive through
 * MediaSessionCallback, move the QueueManager's indices, and are carried out on a Playback that
 * holds an active player and an inactive one that receives the next track. Playback reports back
 * through the Playback.Callback methods, which advance the queue when a track completes and
 * publish a PlaybackStateCompat through ServiceCallback. With crossfade enabled, a scheduled task
 * polls the position once a second and fades the next player in over the last ten seconds of a
 * track. The shared EqualizerHelper.instance is built on both players' audio sessions and is
 * rebuilt when play() finds no active player. The static helpers fill the shared QueueManager and
 * then send a command through the activity's media controller.
 */
package com.pelnetor.cloud.player.audio;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.b.di;
import com.hwangjr.rxbus.RxBus;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.service.MusicService;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class PlaybackController implements Playback.Callback {

    QueueManager queueManager;
    public Playback playback;
    ServiceCallback serviceCallback;
    public MediaSessionCallback mediaSessionCallback;
    private Resources resources;
    MusicService service;
    /**
     * Same object as EqualizerHelper.instance; both are replaced together whenever the effects are
     * rebuilt.
     */
    public EqualizerHelper equalizerHelper;


    /**
     * serviceCallback must be the MusicService itself, because it is also cast and kept as service
     * for Toasts and string lookups; any other implementation fails the cast with a
     * ClassCastException.
     */
    public PlaybackController(ServiceCallback serviceCallback, Resources resources, QueueManager queueManager,
                            Playback playback) {
        this.serviceCallback = serviceCallback;
        this.service = (MusicService) serviceCallback;
        this.resources = resources;
        this.queueManager = queueManager;
        this.mediaSessionCallback = new MediaSessionCallback();
        this.playback = playback;
        // The callback is set before any track is started, so completion, status and error events
        // from the first track already reach this controller.
        this.playback.setCallback(this);
        // A queue restored before construction is loaded at once: the current track is played and
        // the following one is handed to queueTrack.
        if (queueManager.getCurrentTrack() != null) {
            playback.playTrack(queueManager.getCurrentTrack());
            playback.queueTrack(queueManager.getNextTrack());
        }

        // Equalizer effects attach to audio session ids, so one helper is built on the sessions of
        // both players.
        int primaryPlayerSessionId = playback.getActivePlayer().getAudioSessionId();
        int secondaryPlayerSessionId = playback.getInactivePlayer().getAudioSessionId();
        EqualizerHelper.instance = new EqualizerHelper(primaryPlayerSessionId, secondaryPlayerSessionId);
        equalizerHelper = EqualizerHelper.instance;

    }

    /**
     * public methods to control playback
     * <p>
     * Handle a request to play music
     */
    public final void play() {
        timber.log.Timber.d("handlePlayRequest: mState=" + playback.getState());
        MediaMetadataCompat currentTrack = queueManager.getCurrentTrack();
        MediaMetadataCompat nextTrack = queueManager.getNextTrack();
        if (currentTrack != null) { // start the playback
            // stop() released both players, so the effects are built again on the new ones.
            boolean playersReleased = playback.getActivePlayer() == null;
            serviceCallback.onPlay();
            playback.playWithNext(currentTrack, nextTrack);
            // The flag was taken before playWithNext, so it reflects the state before the call;
            // the old effects are released before new ones are built on the new session ids.
            if (playersReleased) {
                equalizerHelper.primaryEffects.release();
                equalizerHelper.secondaryEffects.release();
                EqualizerHelper.instance = new EqualizerHelper(playback.getActivePlayer().getAudioSessionId(),
                        playback.getInactivePlayer().getAudioSessionId());
                equalizerHelper = EqualizerHelper.instance;
            }
            queueManager.notifyCurrentTrack();
        }

        // The crossfade preference defaults to true when it was never written. The task is started
        // even when there is no current track, and its ticks only act while a player is sounding.
        if (PrefUtils.getBoolean("crossfade_enabled", true)) {
            startPositionTask();
        }


    }

    /**
     * positionTask and pendingCancel are guarded by this controller's monitor: startPositionTask
     * and stopPositionTask are synchronized, and the tick reads the flag inside
     * synchronized(PlaybackController.this).
     */
    ScheduledFuture<?> positionTask;
    /**
     * One thread runs every tick, so ticks never overlap each other, but they do run alongside the
     * thread that calls play, pause and the session callbacks.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set when stopping would cut a fade short: the task is left running and cancels itself at the
     * end of its next tick.
     */
    boolean pendingCancel = false;

    /**
     * Ticks every 1000 ms, the first after 100 ms, on one background thread. stopPositionTask runs
     * first, but it may only flag the old task instead of cancelling it.
     * A flagged old task is then cancelled at once, since the new task takes its place.
     */
    final synchronized void startPositionTask() {
        stopPositionTask();
        if (pendingCancel) {
            positionTask.cancel(false);
            pendingCancel = false;
        }
        // After release() the executor is shut down and scheduling would throw
        // RejectedExecutionException, so no task is started then.
        if (!executor.isShutdown()) {
            positionTask = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Returning early also skips the pendingCancel check at the end, so in these
                    // states a flagged task is only cancelled by the next startPositionTask.
                    if (queueManager.isRepeatOne()) {
                        return;
                    }
                    if (queueManager.getNextTrack() == null) {
                        return;
                    }
                    if(playback.isPlaying()) {
                        long duration = playback.getActivePlayer().getDuration();
                        // During the last 10 seconds fade the next player in and the current one out
                        if (playback.getPosition() >= duration - 10000L) {
                            timber.log.Timber.i("POSITION = DUARION - 10000");
                            // The next player is started only on the first tick inside the window;
                            // later ticks just adjust the volumes.
                            if (!playback.getInactivePlayer().isPlaying()) {
                                playback.getInactivePlayer().start();
                            }
                            // The volume falls linearly with the time left: with a duration of
                            // 200000 ms and a position of 195000 ms it is 5000 / 10000 = 0.5 for
                            // both players; at 199000 ms the current player is at 0.1 and the next
                            // at 0.9.
                            float volume = (duration - playback.getPosition()) / 10000.0F;
                            playback.getInactivePlayer().setVolume(1f - volume, 1f - volume);
                            playback.getActivePlayer().setVolume(volume, volume);
                        }
                    } else if (playback.getInactivePlayer().isPlaying()) {
                        playback.getInactivePlayer().pause();
                    }
                    // The flag is read under the lock because stopPositionTask sets it from
                    // another thread; the cancel happens on the task's own thread after this
                    // tick's fade step has been applied.
                    synchronized (PlaybackController.this) {
                        if (pendingCancel) {
                                positionTask.cancel(true);
                                pendingCancel = false;
                        }
                    }
                }
            }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * Cancels outright unless the inactive player is sounding, which means a fade is under way;
     * the task is then only flagged. cancel(false) lets a tick that is already running finish.
     */
    final synchronized void stopPositionTask() {
        if (positionTask != null) {
            if (playback.getInactivePlayer() != null && playback.getInactivePlayer().isPlaying()) {

                pendingCancel = true;

            } else {
                positionTask.cancel(false);

            }
        }
    }
    /**
     * Handle a request to stop music
     *
     * @param error if not null, error message to present to the user.
     */
    public final void stop(String error) {
        timber.log.Timber.d("handleStopRequest: mState=" + playback.getState() + " error=", error);
        // If playback.stop() leaves the inactive player silent, the stopPositionTask call at the
        // end cancels the task at once instead of flagging it.
        playback.stop();
        serviceCallback.onStopService();
        updatePlaybackState(error);
        stopPositionTask();
    }

    /**
     * Ends the position check's thread; the service calls it when it is destroyed.
     */
    public final void release() {
        // shutdownNow also interrupts a tick that is running; after this call startPositionTask
        // schedules nothing.
        executor.shutdownNow();
    }

    public final void pause() {
        timber.log.Timber.d("handlePauseRequest: mState=" + playback.getState());
        // Pausing when nothing is playing does nothing, and the service is not told to stop again.
        if (playback.isPlaying()) {
            playback.pause();
            serviceCallback.onStopService();
        }
    }

    public final void updatePlaybackState(String error) {
        timber.log.Timber.d("updatePlaybackState, playback state=" + playback.getState());
        // -1 is the position reported when no source is loaded.
        long position = -1L;
        if (playback != null && playback.hasSource()) {
            position = playback.getPosition();
        }

        android.support.v4.media.session.PlaybackStateCompat.Builder stateBuilder = new android.support.v4.media.session.PlaybackStateCompat.Builder();
        // available transport actions
        stateBuilder.setActions(playback.isPlaying() ? 3126L : 3124L);
        int state = playback.getState();

        // If there is an error message, send it to the playback state:
        if (error != null) {
            stateBuilder.setErrorMessage(error);
            // error state
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // A speed of 1 with an elapsed-realtime stamp lets controllers extrapolate the position
        // between updates.
        stateBuilder.setState(state, position, 1, SystemClock.elapsedRealtime());

        // The audio session id is sent in the extras under "audio_session_id", so receivers of the
        // state can read the active player's session; it is left out when there is no player.
        if (playback.getActivePlayer() != null) {
            Bundle extras = new Bundle();
            timber.log.Timber.i("audio_session_id: " + playback.getActivePlayer().getAudioSessionId());
            extras.putInt("audio_session_id", playback.getActivePlayer().getAudioSessionId());
            stateBuilder.setExtras(extras);
        }
        // Set the activeQueueItemId if the current index is valid.
        if (queueManager.getCurrentTrack() != null) {

            stateBuilder.setActiveQueueItemId(queueManager.currentIndex);
        }

        serviceCallback.onPlaybackStateChanged(stateBuilder.build());

        // playing or paused
        if (state == PlaybackStateCompat.STATE_PLAYING ||
                state == PlaybackStateCompat.STATE_PAUSED) {
            serviceCallback.onPause();

        }
    }

    /**
     * Implementation of the Playback.Callback interface
     */
    @Override
    public final void onCompletion() {
        // With repeat-one this method does nothing: the index stays where it is and no state is
        // published from here.
        if (!queueManager.isRepeatOne()) {
            boolean isRepeatAll = queueManager.repeatMode == QueueManager.RepeatMode.ALL;
            // Example: a queue of 5 at index 4 with repeat off stops here; with repeat-all,
            // nextIndex is offsetIndex(4, 1) = 5 % 5 = 0, so playback moves on to the first track.
            if (!isRepeatAll && queueManager.currentIndex == queueManager.queue.size() - 1) {
                // end of the queue and we can't repeat; so stop it.
                playback.seekTo(0);
                // stop publishes an error state with this message, and the call after it publishes
                // the state again without an error, replacing it.
                stop("Cannot skip");
                updatePlaybackState(null);
            } else {
                // Without crossfade the position task never fades, so the active player is started
                // directly here and its volume is set back to full, which an earlier fade may have
                // lowered.
                if (!PrefUtils.getBoolean("crossfade_enabled", true)) {
                    if(playback.getInactivePlayer() != null
                            && queueManager.getNextTrack() != null
                            && !playback.getInactivePlayer().isPlaying()) {
                        playback.getActivePlayer().start();
                    }
                    playback.getActivePlayer().setVolume(1F, 1F);

                }

                // playAt with trigger notifies listeners of the new track and index and recomputes
                // nextIndex, so getNextTrack below already returns the track after the new current
                // one.
                queueManager.playAt(queueManager.nextIndex, true);

                updatePlaybackState(null);

                playback.queueTrack(queueManager.getNextTrack());


            }

        }

    }

    @Override
    public final void onPlaybackStatusChanged() {
        updatePlaybackState(null);
    }

    @Override
    public final void onError(String error) {
        // Errors from Playback are only published as an error state; playback is not stopped here.
        updatePlaybackState(error);
    }

    /**
     * Interface to send updates to the MediaSession.
     * Actually, only the {@link com.pelnetor.cloud.player.service.MusicService} needs this interface.
     */
    public interface ServiceCallback {
        void onPlaybackStateChanged(android.support.v4.media.session.PlaybackStateCompat state);

        void onPlay();

        void onPause();

        void onStopService();
    }


    /**
     * Maps MediaSession transport commands onto the queue and onto the controller's play, pause,
     * stop and position-task methods. clickCount is shared between headset events and the delayed
     * runnable, and both run on the thread that delivers media button events.
     */
    public final class MediaSessionCallback extends android.support.v4.media.session.MediaSessionCompat.Callback {
        int clickCount = 0;

        @Override
        public final void onPlay() {
            timber.log.Timber.d("play");
            if (queueManager.getCurrentTrack() != null) {
                // An empty source means nothing is loaded, so the full play() path loads the
                // tracks and rebuilds the effects if needed; otherwise the loaded track is
                // resumed.
                if (TextUtils.isEmpty(playback.getCurrentSource())) {
                    play();
                } else {
                    serviceCallback.onPlay();
                    playback.resume();
                    queueManager.notifyCurrentTrack();

                }
            }
        }

        @Override
        public final void onPlayFromMediaId(String mediaId, Bundle extras) {

            // An unknown id gives index -1, which playAt ignores, so play() then plays the track
            // that was already current.
            queueManager.playMediaId(mediaId);
            MediaMetadataCompat currentTrack = queueManager.getCurrentTrack();
            if (currentTrack != null) {
                String resourceFrom = currentTrack.getString("resource_from");
                Bundle parameters = new Bundle();
                parameters.putString("content_type", resourceFrom);
                // The current track's "resource_from" value is sent under "content_type" with an
                // event named "search".
                di.a(service)
                        .g
                        .logEvent("search", parameters);
            }

            play();

        }


        @Override
        public final void onPause() {
            timber.log.Timber.d("pause. current state=" + playback.getState());
            pause();
        }

        @Override
        public final void onStop() {
            timber.log.Timber.d("stop. current state=" + playback.getState());
            stop(null);
        }

        @Override
        public final void onSkipToNext() {
            timber.log.Timber.d("skipToNext");

            // offsetIndex wraps forward and clamps at the start: in a queue of 5, skipBy(1) from
            // index 4 gives 0, and skipBy(-1) from index 0 gives 0 again. Only an empty queue
            // makes it fail.
            if (queueManager.skipBy(1)) {
                play();
            } else {
                stop("Cannot skip");
            }
            queueManager.notifyCurrentTrack();
        }

        @Override
        public final void onSkipToPrevious() {
            timber.log.Timber.d("skipToPrevious");

            if (queueManager.skipBy(-1)) {
                play();
            } else {
                stop("Cannot skip");
            }
            queueManager.notifyCurrentTrack();
        }

        @Override
        public final void onRewind() {
            timber.log.Timber.d("onRewind");
            playback.seekTo(0);

        }


        @Override
        public final void onSeekTo(long pos) {
            timber.log.Timber.d("onSeekTo:" + pos);

            // The long position is narrowed to int milliseconds for Playback.seekTo.
            playback.seekTo((int) pos);
        }

        @Override
        public final void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
            timber.log.Timber.d("onCustomAction:" + action);

            // When "tracks" is absent the list stays empty and the action still runs; if a present
            // list converts to nothing, a toast is shown and the call ends.
            ArrayList<Bundle> mediaItems = extras.getParcelableArrayList("tracks");
            List<MediaMetadataCompat> list = new ArrayList<>();
            if (mediaItems != null) {
                list.addAll(MetadataUtils.bundlesToMetadata(mediaItems));


                if (list.size() == 0) {
                    Toast.makeText(service, service.getString(R.string.no_tracks_added),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            switch (action) {
                /**
                 * Add all given tracks to queue at the position after current track is played
                 */
                case "play_next_action":
                    // With an empty queue the given tracks become the whole queue, and the first
                    // of them starts playing at once.
                    if (queueManager.queue.size() == 0) {
                        String mediaId = String.valueOf(list.get(0).getDescription().getMediaId());

                        queueManager.replaceQueue("", list, mediaId);
                        queueManager.playMediaId(mediaId);
                        play();
                    } else {
                        if (queueManager.queue.size() == 0) {
                            queueManager.queue.addAll(list);
                        } else {
                            // The tracks go right after the current one. Example: at index 2 with
                            // three new tracks, they take indices 3 to 5 and the old track 3 moves
                            // to 6. The saved unshuffled order only gets them at its end.
                            queueManager.queue.addAll(queueManager.currentIndex + 1, list);
                        }
                        if (queueManager.unshuffledQueue != null) {
                            queueManager.unshuffledQueue.addAll(list);
                        }
                        // Saves a copy of the queue and notifies the queue listeners with an empty
                        // title; playAt below passes no trigger, so it only recomputes nextIndex.
                        queueManager.persistQueue("", queueManager.queue);
                        // The track after the current one may have changed: load it again.
                        queueManager.playAt(queueManager.currentIndex, false);
                        playback.queueTrack(queueManager.getNextTrack());
                    }
                    break;
                /**
                 * Add all given tracks to the end of the queue
                 */
                case "add_to_queue_action":
                    if (queueManager.queue.size() == 0) {
                        String mediaId = String.valueOf(list.get(0).getDescription().getMediaId());

                        queueManager.replaceQueue("", list, mediaId);
                        queueManager.playMediaId(mediaId);
                        play();
                    } else {
                        queueManager.queue.addAll(list);
                        if (queueManager.unshuffledQueue != null) {
                            queueManager.unshuffledQueue.addAll(list);
                        }
                        // Example: a one-track queue at index 0 has nextIndex offsetIndex(0, 1) =
                        // 1 % 1 = 0, the current track itself; after appending, playAt recomputes
                        // it to 1.
                        queueManager.persistQueue("", queueManager.queue);
                        // The track after the current one may have changed: load it again.
                        queueManager.playAt(queueManager.currentIndex, false);
                        playback.queueTrack(queueManager.getNextTrack());
                    }

                    break;
                case "shuffle_all_action":
                    if (queueManager.queue != null && queueManager.queue.size() > 0) {
                        // After shuffleAndPlay, index 0 holds whatever track shuffling put first;
                        // playMediaId finds the first entry with that id.
                        String mediaId = String.valueOf(queueManager.queue.get(0).getDescription().getMediaId());
                        queueManager.playMediaId(mediaId);
                        play();
                    }
                    break;
                case "play_track_at_index_action":
                    // A missing "selected_index" reads as 0; playAt ignores an index outside the
                    // queue, and play() then keeps the current track.
                    int selectedIndex = extras.getInt("selected_index");
                    queueManager.playAt(selectedIndex, true);
                    play();
                    break;
                case "update_queue_after_drag":
                    int fromIndex = extras.getInt("from_index");
                    int changeToIndex = extras.getInt("change_to_index");


                    // moveItem swaps the two entries rather than shifting the ones between them.
                    // When the current track takes part, currentIndex and nextIndex follow it, so
                    // the next track is queued again.
                    if (fromIndex == queueManager.currentIndex || changeToIndex == queueManager.currentIndex) {
                        queueManager.moveItem(fromIndex, changeToIndex);
                        playback.queueTrack(queueManager.getNextTrack());
                    } else {
                        queueManager.moveItem(fromIndex, changeToIndex);
                    }
                    break;
                case "toogle_shuffle_mode_action":
                    // A null unshuffledQueue means shuffle is off, so this flips it. setShuffle
                    // finds the current track again by id, and the new next track is queued.
                    if (queueManager.unshuffledQueue == null) {
                        queueManager.setShuffle(true);
                    } else {
                        queueManager.setShuffle(false);
                    }
                    playback.queueTrack(queueManager.getNextTrack());
                    break;

                case "toogle_repeat_mode_action":
                    // Cycles through OFF, ALL and ONE, then back to OFF; the new mode is saved and
                    // sent to the repeat listeners.
                    if (queueManager.repeatMode == QueueManager.RepeatMode.OFF) {
                        queueManager.repeatMode = QueueManager.RepeatMode.ALL;
                    } else if (queueManager.repeatMode == QueueManager.RepeatMode.ALL) {
                        queueManager.repeatMode = QueueManager.RepeatMode.ONE;
                    } else {
                        queueManager.repeatMode = QueueManager.RepeatMode.OFF;
                    }
                    queueManager.notifyRepeatModeChanged();
                    // Repeat-one stops the crossfade task. Leaving it with crossfade on recomputes
                    // nextIndex, queues that track and starts the task again; with crossfade off,
                    // nothing more is done.
                    if (queueManager.isRepeatOne()) {
                        stopPositionTask();
                    } else {
                        if (PrefUtils.getBoolean("crossfade_enabled", true)) {
                            queueManager.playAt(queueManager.currentIndex, false);
                            playback.queueTrack(queueManager.getNextTrack());
                            startPositionTask();
                        }
                    }
                    break;
                case "prepare_another_next_track_action":
                    // Recomputes nextIndex on the shared instance and queues the track only when
                    // that index lies in the queue, so an empty queue (index -1) queues nothing.
                    QueueManager qm = QueueManager.getInstance();
                    qm.nextIndex = qm.offsetIndex(qm.currentIndex, 1);
                    if (MetadataUtils.isValidIndex(qm.nextIndex, qm.queue)) {
                        playback.queueTrack(queueManager.getNextTrack());
                    }
                    break;
                case "add_current_track_to_favorite":
                    if (queueManager.getCurrentTrack() != null) {
                        MediaMetadataCompat musicFile = queueManager.getCurrentTrack();
                        // Toggles the current track in the favorite playlist: a saved favorite row
                        // is deleted, otherwise a new row linked to that playlist is saved. In
                        // both cases, subscribers of "local_database_changed" receive the favorite
                        // playlist.
                        if (MusicMetadata.isFavorited(musicFile.getDescription().getMediaId())) {
                            MusicMetadata savedTrack = MusicMetadata.getById(musicFile.getDescription().getMediaId(),
                                    MusicMetadataPlaylist.getFavoritePlaylist().getId() + "");
                            savedTrack.delete();
                        } else {
                            MusicMetadata newSavedTrack = MusicMetadata.create(musicFile);
                            newSavedTrack.playlist = MusicMetadataPlaylist.getFavoritePlaylist();
                            newSavedTrack.save();
                        }
                        RxBus.get().post("local_database_changed", MusicMetadataPlaylist.getFavoritePlaylist());
                    }
                    break;
                case "crossfade_enabled_action":
                    // The task follows the preference's current value: it is started when
                    // crossfade is on and stopped when it is off.
                    if (PrefUtils.getBoolean("crossfade_enabled", true)) {
                        startPositionTask();
                    } else {
                        stopPositionTask();
                    }
                    break;
            }
        }

        @Override
        public final boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            boolean result = false;
            if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                int keyCode = event.getKeyCode();
                int action = event.getAction();
                // Headset presses are counted and read 500 ms after the first one: one press
                // toggles play and pause, two skip to the next track, three skip to the previous
                // one. Four or more only reset the count.
                if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                    // Count headset presses and evaluate them after a short delay
                    if (action == KeyEvent.ACTION_DOWN)
                        clickCount++;

                    // Makes a new Handler on the calling thread's looper; only the runnable made
                    // at the first ACTION_DOWN is posted, and those made for later presses are
                    // dropped.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            if (clickCount == 1) {
                                timber.log.Timber.i("Media button event: Single Click");
                                if (playback.isPlaying()) onPause();
                                else{
                                    onPlay();
                                }
                            }
                            if (clickCount == 2) {
                                timber.log.Timber.i("Media button event: Double Click");
                                onSkipToNext();
                            }
                            if (clickCount == 3) {
                                timber.log.Timber.i("Media button event: Trible Click");
                                onSkipToPrevious();
                            }
                            clickCount = 0;
                        }
                    };

                    // Key-up events and presses after the first only update the count, yet the
                    // event is still reported as handled.
                    if ((clickCount == 1) && (action == KeyEvent.ACTION_DOWN)) {
                        handler.postDelayed(r, 500);
                    }

                    result = true;
                } else {
                    result = super.onMediaButtonEvent(mediaButtonEvent);
                }
            } else {
                result = super.onMediaButtonEvent(mediaButtonEvent);
            }

            return result;
        }
    }

    /**
     * Fills the shared QueueManager with mediaItems, starting at index 0 since no media id is
     * given, then sends playFromMediaId for clickedMediaId through the activity's media
     * controller. A null or empty list shows a toast and changes nothing.
     */
    public static void playMediaList(
            FragmentActivity activity, String clickedMediaId,
            List<MediaMetadataCompat> mediaItems, String playingFromType, String playingFromName) {
        if (mediaItems != null && mediaItems.size() != 0) {
            QueueManager.getInstance().playingFromType = playingFromType;
            QueueManager.getInstance().playingFromTitle = playingFromName;
            QueueManager.getInstance().setQueue("", mediaItems);
            android.support.v4.media.session.MediaControllerCompat.getMediaController(activity).getTransportControls().playFromMediaId(clickedMediaId, null);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.playing_queue_is_empty),
                    Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Replaces the queue, shuffles it, then sends "shuffle_all_action", which plays whatever track
     * shuffling put at index 0. A null or empty list only shows a toast.
     */
    public static void shuffleAndPlay(
            FragmentActivity activity,
            List<MediaMetadataCompat> mediaItems, String playingFromType, String playingFromName) {
        if (mediaItems != null && mediaItems.size() != 0) {

            QueueManager.getInstance().playingFromType = playingFromType;
            QueueManager.getInstance().playingFromTitle = playingFromName;
            QueueManager.getInstance().setQueue("", mediaItems);
            QueueManager.getInstance().setShuffle(true);
            android.support.v4.media.session.MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("shuffle_all_action", null);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.playing_queue_is_empty),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

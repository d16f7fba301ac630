package com.pelnetor.cloud.player.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.service.MusicService;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Manages two {@link MediaPlayer}s for gapless playback.
 * All playback logic is handled here.
 */
public final class PlaybackManager
        implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, Playback
{
    // Current playback state
    private int state;
    // The volume we set the media player to when we lose audio focus, but are allowed to reduce
    // the volume instead of stopping playback.
    private final static float VOLUME_DUCK = 0.2f;
    // The volume we set the media player when we have audio focus.
    private final static float VOLUME_NORMAL = 1.0f;
    // we don't have audio focus, and can't duck (play at a low volume)
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    // we don't have focus, but can duck (play at a low volume)
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    // we have full audio focus
    private static final int AUDIO_FOCUSED = 2;

    private final Context context;
    private final AudioManager audioManager;
    private int audioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
    private Callback callback;
    private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private volatile boolean receiverRegistered;

    // for gapless playback
    private int activePlayerIndex;
    /**
     * activePlayerIndex 0 means primaryPlayer is the one heard and 1 means nextPlayer; the other
     * player is loaded with the following track.
     */
    private MediaPlayer primaryPlayer;
    private MediaPlayer nextPlayer;

    private volatile String currentSource;
    private volatile String nextSource;
    private volatile int savedPosition;
    /**
     * Set when playback should begin the next time configurePlayers runs with focus; it is cleared
     * after one attempt.
     */
    private boolean shouldStart;

    private Subscription primarySubscription;
    private Subscription nextSubscription;

    private boolean released = false;

    private final WifiManager.WifiLock wifiLock;

    /**
     * Pauses through a service command rather than calling pause() directly, and only if something
     * is playing.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
            {
                timber.log.Timber.d("Headphones disconnected.");
                if (isPlaying())
                {
                    // Pause the playback
                    final Intent i = new Intent(context, MusicService.class);
                    i.setAction("com.pelnetor.android.melocloud.ACTION_CMD");
                    i.putExtra("CMD_NAME", "CMD_PAUSE");
                    PlaybackManager.this.context.startService(i);
                }
            }
        }
    };

    /**
     * Both players are created up front so queueTrack and playWithNext can reset and reuse them.
     */
    public PlaybackManager(final Context ctx)
    {
        context = ctx;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(
                WifiManager.WIFI_MODE_FULL, "MeloCloud_lock");
        // Each loaded track acquires the lock again, and one release must free it.
        wifiLock.setReferenceCounted(false);
        state = PlaybackStateCompat.STATE_NONE;

        // create player necessary
        createPrimaryPlayer();
        createNextPlayer();
    }

    @Override
    public final void resume()
    {
        // Only a paused session with a live active player is restarted, and configurePlayers does
        // the start only if focus was granted. The PLAYING branch just issues start() again on the
        // primary player.
        if (state == PlaybackStateCompat.STATE_PAUSED &&
                ((activePlayerIndex == 0 && primaryPlayer != null) ||
                        (activePlayerIndex == 1 && nextPlayer != null)))
        {
            requestAudioFocus();
            registerNoisyReceiver();
            // Hold the wifi lock again, which pause() released.
            wifiLock.acquire();

            shouldStart = true;
            // Config the {@link MediaPlayer} state will actually start it
            configurePlayers();
        }
        else if(state == PlaybackStateCompat.STATE_PLAYING &&
                activePlayerIndex == 0 && primaryPlayer != null)
        {
            primaryPlayer.start();
            state = PlaybackStateCompat.STATE_PLAYING;

            if(callback != null)
            {
                callback.onPlaybackStatusChanged();
            }
        }
    }

    @Override
    public final void stop()
    {
        state = PlaybackStateCompat.STATE_STOPPED;
        if (callback != null)
        {
            callback.onPlaybackStatusChanged();
        }

        // Read before relaxResources(true) nulls the players; afterwards getPosition falls back to
        // this saved value.
        savedPosition = getPosition();

        // Give up Audio focus
        abandonAudioFocus();
        unregisterNoisyReceiver();

        // Release the audio resource
        relaxResources(true);
    }

    @Override
    public final int getState()
    {
        return state;
    }

    @Override
    public final boolean isPlaying()
    {
        return (activePlayerIndex == 0 && primaryPlayer != null && primaryPlayer.isPlaying()) ||
                (activePlayerIndex == 1 && nextPlayer != null && nextPlayer.isPlaying());
    }

    @Override
    public final int getPosition()
    {
        // When the active player has been released, the last saved position is reported.
        return activePlayerIndex == 0 ?
                (primaryPlayer != null ? primaryPlayer.getCurrentPosition() : savedPosition) :
                (nextPlayer != null ? nextPlayer.getCurrentPosition() : savedPosition);
    }


    @Override
    public final void queueTrack(MediaMetadataCompat queue)
    {
        // The track always goes into the player that is not being heard, so the running track is
        // not interrupted.
        if(activePlayerIndex == 0)
        {
            prepareNextPlayer(queue);
        }
        else
        {
            preparePrimaryPlayer(queue);
        }
    }

    @Override
    public final void playTrack(final MediaMetadataCompat queue)
    {
        // A direct play always uses the primary player.
        activePlayerIndex = 0;
        preparePrimaryPlayer(queue);
    }

    /**
     * Prepare query the source in background procedure and then set the media metada
     * of the next player to the mediaplayer after successful query
     *
     * @param queue the future media metadata to be prepared
     */
    private void prepareNextPlayer(final MediaMetadataCompat queue)
    {
        // A null track clears nextSource, so completion of the current track ends in STOPPED
        // instead of a handoff.
        if(queue == null)
        {
            nextSource = null;
        }
        else
        {
            // Resets an existing player to the idle state so setDataSource below is allowed.
            createNextPlayer();

            nextSource = queue.getDescription().getMediaId();
            if(nextSubscription != null)
            {
                if(!nextSubscription.isUnsubscribed())
                {
                    nextSubscription.unsubscribe();
                }
            }

            // resolveTrackSource makes blocking HTTP requests, so it runs on Schedulers.io rather
            // than on the calling thread.
            rx.Observable observable = rx.Observable.create(new rx.Observable.OnSubscribe()
            {
                @Override
                public final void call(final Object o)
                {
                    final Subscriber subscriber = (Subscriber) o;
                    timber.log.Timber.i("Getting track source for the first second player");
                    subscriber.onNext(resolveTrackSource(queue));
                    subscriber.onCompleted();
                }
            });

            observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            nextSubscription = observable.subscribe(new Subscriber()
            {
                @Override
                public final void onNext(final Object o)
                {
                    final String s = (String) o;
                    timber.log.Timber.i(s);
                    try
                    {
                        nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        nextPlayer.setDataSource(s);
                        nextPlayer.prepareAsync(); // prepare async to not block main thread
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onCompleted()
                {

                }

                @Override
                public final void onError(final Throwable e)
                {

                }
            });
        }
    }

    @Override
    public final boolean hasSource()
    {
        return !TextUtils.isEmpty(currentSource);
    }

    /**
     * Prepare and load the source of the primary MediaPlayer from the given metadata
     *
     * @param queue the metadata of the track to load
     */
    private void preparePrimaryPlayer(final MediaMetadataCompat queue)
    {
        // As in prepareNextPlayer, a null track only clears nextSource.
        if(queue == null)
        {
            nextSource = null;
        }
        else
        {
            createPrimaryPlayer();

            nextSource = queue.getDescription().getMediaId();

            if(primarySubscription != null)
            {
                if(!primarySubscription.isUnsubscribed())
                {
                    primarySubscription.unsubscribe(); // kill any running subscriptions
                }
            }

            /*
            Get the track source in background procedure.
             */
            rx.Observable observable = rx.Observable.create(new rx.Observable.OnSubscribe()
            {
                @Override
                public final void call(final Object o)
                {
                    final Subscriber subscriber = (Subscriber) o;
                    timber.log.Timber.i("Getting track source for the first media player");
                    subscriber.onNext(resolveTrackSource(queue));
                    subscriber.onCompleted();
                }
            });
            observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            primarySubscription = observable.subscribe(new Subscriber()
                {
                    @Override
                    public final void onNext(final Object o)
                    {
                        final String s = (String) o;
                        timber.log.Timber.i(s);
                        try
                        {
                            primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            primaryPlayer.setDataSource(s);
                            primaryPlayer.prepareAsync();

                            // hold the wifi lock so the phone doesn't fall asleep
                            wifiLock.acquire();
                        }
                        catch (IOException e)
                        {
                            // The IOException is passed to the callback, and the player is left
                            // unprepared.
                            timber.log.Timber.e(e, "Exception playing song");
                            if(callback != null)
                            {
                                callback.onError(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public final void onCompleted()
                    {

                    }

                    @Override
                    public final void onError(final Throwable e)
                    {
                        // The source could not be resolved, so the track cannot load.
                        if(callback != null)
                        {
                            callback.onError(e.getMessage());
                        }
                    }
                });
        }
    }

    /**
     * MediaMetadataCompat metadata extra data constraints:
     * <ul>
     *     <li>resource_from: a String telling where the resource comes from, e.g. soundcloud</li>
     *     <li>track_source: a String represent the entire uri of the current requested track by the user</li>
     * </ul>
     *
     * Resolve and return the source of the current active track
     *
     * @param metadata    metadata of this track
     * @return            the resolved song source
     */
    private static String resolveTrackSource(final MediaMetadataCompat metadata)
    {
        // Only "soundcloud" sources, compared case-insensitively, are probed; anything else
        // returns track_source unchanged.
        if(metadata.getString("resource_from")
                .equalsIgnoreCase("soundcloud"))
        {
            int i;
            String clientId;
            String trackSource;
            Response response;
            OkHttpClient client = new OkHttpClient();
            Request request;
            trackSource = metadata.getString("track_source");

            for(i = 0; i < ApiKeys.CLIENT_IDS.length; i++)
            {
                clientId = ApiKeys.CLIENT_IDS[i];
                // Keeps the URI up to and including "client_id=" (10 characters, hence +10) and
                // appends a candidate key, so "stream?client_id=old&x=1" becomes
                // "stream?client_id=" + key. Anything after the old id is dropped.
                String modifiedUri = trackSource.substring(0, trackSource.indexOf("client_id=") + 10)
                        + clientId;

                request = new Request.Builder().url(modifiedUri).build();

                response = null;
                try
                {
                    // Keys are tried in order, and the first one answered with a 2xx status wins.
                    // A non-2xx answer moves on to the next key, so with three keys at most three
                    // requests are made.
                    response = client.newCall(request).execute();
                    if(response.isSuccessful())
                    {
                        return modifiedUri;
                    }
                } catch (IOException e)
                {
                    // A network failure stops probing at once and returns the unmodified source;
                    // the remaining keys are not tried.
                    e.printStackTrace();
                    return trackSource;
                } finally
                {
                    // The body is closed on every attempt, including the successful one, so the
                    // connection goes back to the client.
                    if(response != null)
                    {
                        response.body().close();
                    }
                }
            }
            // no client id worked, so fall back to the original source
            return trackSource;
        }
        else
        {
            return metadata.getString("track_source");
        }
    }

    /**
     * savedPosition 0 lets configurePlayers start without seeking once the primary player is
     * prepared. relaxResources(false) drops only the wifi lock, and preparePrimaryPlayer acquires
     * it again after loading the new source.
     */
    @Override
    public final void playWithNext(MediaMetadataCompat current, MediaMetadataCompat next)
    {
        shouldStart = true;
        requestAudioFocus();
        registerNoisyReceiver();
        // indicate the current song source is manually shifted to this one,
        // by our app state
        currentSource = current.getDescription().getMediaId();
        savedPosition = 0;
        state = PlaybackStateCompat.STATE_STOPPED;

        // release the wifi lock, the players are kept
        relaxResources(false);

        // The current track always goes into the primary player and the following one into
        // nextPlayer.
        activePlayerIndex = 0;
        state = PlaybackStateCompat.STATE_BUFFERING;
        preparePrimaryPlayer(current);

        prepareNextPlayer(next);

        state = PlaybackStateCompat.STATE_BUFFERING;
        if(callback != null)
        {
            callback.onPlaybackStatusChanged();
        }
    }


    @Override
    public final void pause()
    {
        // The position is saved and focus given up only when actually playing; the state becomes
        // PAUSED and the receiver is dropped in every case.
        if(state == PlaybackStateCompat.STATE_PLAYING)
        {
            // pause the player
            if(activePlayerIndex == 0 && primaryPlayer != null && primaryPlayer.isPlaying())
            {
                primaryPlayer.pause();
                savedPosition = primaryPlayer.getCurrentPosition();
            }
            if(activePlayerIndex == 1 && nextPlayer != null && nextPlayer.isPlaying())
            {
                nextPlayer.pause();
                savedPosition = nextPlayer.getCurrentPosition();
            }

            // release source resources
            relaxResources(false);
            // give up Audio Focus
            abandonAudioFocus();
        }

        state = PlaybackStateCompat.STATE_PAUSED;
        if(callback != null)
        {
            callback.onPlaybackStatusChanged();
        }

        // Unregister noisy receiver
        unregisterNoisyReceiver();
    }

    @Override
    public final void seekTo(int position)
    {
        timber.log.Timber.d("seekTo called with " + position);

        if(activePlayerIndex == 0)
        {
            seekPlayer(primaryPlayer, position);
        }
        else if(activePlayerIndex == 1)
        {
            seekPlayer(nextPlayer, position);
        }
    }

    private void seekPlayer(MediaPlayer player, int position)
    {
        // With no player, the position is only remembered, and configurePlayers seeks to it before
        // starting.
        if(player == null)
        {
            savedPosition = position;
        }
        else
        {
            // Marking a playing player as BUFFERING makes onSeekComplete start it again once the
            // seek lands.
            if(player.isPlaying())
            {
                state = PlaybackStateCompat.STATE_BUFFERING;
            }
            player.seekTo(position); // important to seek immediately
            if(callback != null)
            {
                // Send the latest progress
                callback.onPlaybackStatusChanged();
            }
        }
    }

    @Override
    public final String getCurrentSource()
    {
        return currentSource;
    }

    @Override
    public final void setCallback(final Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Try to get the system audio focus.
     */
    private void requestAudioFocus()
    {
        timber.log.Timber.d("tryToGetAudioFocus");
        // If focus is denied, the state stays unfocused and configurePlayers will not start
        // playback.
        if(audioFocusState != AUDIO_FOCUSED)
        {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                audioFocusState = AUDIO_FOCUSED;
            }
        }
    }

    /**
     * Give up the system audio focus.
     */
    private void abandonAudioFocus()
    {
        timber.log.Timber.d("giveUpAudioFocus");
        if(audioFocusState == AUDIO_FOCUSED)
        {
            // The local focus state is cleared only when the system confirms the release.
            if(audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                audioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
    }

    /**
     * Configure the {@link MediaPlayer} state.
     */
    private void configurePlayers()
    {
        timber.log.Timber.d("configMediaPlayerState. mAudioFocus=" + audioFocusState);

        // Without focus, a playing track is paused through pause(), which also abandons focus and
        // unregisters the receiver.
        if(audioFocusState == AUDIO_NO_FOCUS_NO_DUCK)
        {
            // If we don't have audio focus or can't duck, we have to pause,
            if(state == PlaybackStateCompat.STATE_PLAYING)
            {
                pause();
            }
        }
        else
        {
            // if we may duck, play at a reduced volume level
            if(audioFocusState == AUDIO_NO_FOCUS_CAN_DUCK)
            {
                primaryPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
                nextPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
            }
            else
            {
                if(primaryPlayer != null)
                {
                    primaryPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
                }
                if(nextPlayer != null)
                {
                    nextPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
                }
            }

            // shouldStart is consumed here once, whether or not a player could be started.
            if(shouldStart)
            {
                if(activePlayerIndex == 0 && primaryPlayer != null && !primaryPlayer.isPlaying())
                {
                    timber.log.Timber.d("configMediaPlayerState startMediaPlayer. seeking to " + savedPosition);
                    // Starts directly only when the player is already at savedPosition; otherwise
                    // it seeks first and stays BUFFERING until onSeekComplete starts it. The
                    // recently played and most played lists are updated only on a direct start.
                    if(savedPosition == primaryPlayer.getCurrentPosition())
                    {
                        primaryPlayer.start();

                        // Save currently played to recently played list
                        MusicMetadataPlaylist.saveToRecentlyPlayedTrack(
                                QueueManager.getInstance().getCurrentTrack());

                        // save to most played playlist
                        MusicMetadataPlaylist.saveToMostPlayedTrack(
                                QueueManager.getInstance().getCurrentTrack());

                        state = PlaybackStateCompat.STATE_PLAYING;
                    }
                    else
                    {
                        primaryPlayer.seekTo(savedPosition);
                        state = PlaybackStateCompat.STATE_BUFFERING;
                    }
                }
                if(activePlayerIndex == 1 && nextPlayer != null && !nextPlayer.isPlaying())
                {
                    timber.log.Timber.d("configMediaPlayerState startNextMediaPlayer. seeking to " + savedPosition);
                    if(savedPosition == nextPlayer.getCurrentPosition())
                    {
                        nextPlayer.start();

                        // Save currently played to recently played list
                        MusicMetadataPlaylist.saveToRecentlyPlayedTrack(
                                QueueManager.getInstance().getCurrentTrack());

                        MusicMetadataPlaylist.saveToMostPlayedTrack(
                                QueueManager.getInstance().getCurrentTrack());

                        state = PlaybackStateCompat.STATE_PLAYING;
                    }
                    else
                    {
                        nextPlayer.seekTo(savedPosition);
                        state = PlaybackStateCompat.STATE_BUFFERING;
                    }
                }
                shouldStart = false;
            }
        }

        if(callback != null)
        {
            callback.onPlaybackStatusChanged();
        }
    }

    /**
     * Called by the {@link android.media.AudioManager} when the audio focus change
     * @param focusChange the kind of focus change
     */
    @Override
    public final void onAudioFocusChange(int focusChange)
    {
        timber.log.Timber.d("onAudioFocusChange. focusChange=" + focusChange);
        if(focusChange == AudioManager.AUDIOFOCUS_GAIN)
        {
            // we have gained focus
            audioFocusState = AUDIO_FOCUSED;
        }
        else if(focusChange == AudioManager.AUDIOFOCUS_LOSS         ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        {
            // we have lost focus
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            // A loss without ducking while playing sets shouldStart, so a later AUDIOFOCUS_GAIN
            // resumes through configurePlayers; a duck loss keeps playing at VOLUME_DUCK.
            audioFocusState = canDuck ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

            // If we are playing and can't duck, remember to start again
            // once the audio focus comes back.
            if(state == PlaybackStateCompat.STATE_PLAYING && !canDuck)
            {
                shouldStart = true;
            }
        }
        else
        {
            timber.log.Timber.i("onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }

        // Runs for every change, including ignored ones.
        configurePlayers();
    }

    /**
     * Called when the {@link MediaPlayer} has completed a seek operation.
     * If seeking is the result of player buffering (in case of remotely
     * hosted track), then you should resume playback anyway
     */
    @Override
    public final void onSeekComplete(final MediaPlayer mp)
    {
        timber.log.Timber.d("onSeekComplete from MediaPlayer: " + mp.getCurrentPosition());
        // Updating savedPosition here keeps the equality check in configurePlayers true after the
        // seek, so a later start does not seek again.
        savedPosition = mp.getCurrentPosition();

        // Only a seek issued while BUFFERING starts playback again; a seek on a paused player
        // leaves it paused.
        if(state == PlaybackStateCompat.STATE_BUFFERING)
        {
            if(activePlayerIndex == 0)
            {
                primaryPlayer.start();
            }
            else
            {
                nextPlayer.start();
            }
            state = PlaybackStateCompat.STATE_PLAYING;
        }

        if(callback != null)
        {
            callback.onPlaybackStatusChanged();
        }
    }

    /**
     * Called when a player finished its track; switches to the other player,
     * or restarts the track in repeat one mode
     *
     * @param mp the media player invoke completion listener
     */
    @Override
    public final void onCompletion(final MediaPlayer mp)
    {
        timber.log.Timber.d("onCompletion from MediaPlayer");

        // The media player finished playing the current song, so we go ahead and start the next.
        if(!QueueManager.getInstance().isRepeatOne())
        {
            // The handoff is done by volume and index: the finished player is muted, the other is
            // unmuted and made active, and nextSource becomes currentSource.
            if(mp == primaryPlayer && !TextUtils.isEmpty(nextSource))
            {
                // Change media player
                primaryPlayer.setVolume(0.0f, 0.0f);
                nextPlayer.setVolume(1.0f, 1.0f);

                activePlayerIndex = 1;
                currentSource = nextSource;
            }
            if(mp == nextPlayer && !TextUtils.isEmpty(nextSource))
            {
                // Change media player
                primaryPlayer.setVolume(1.0f, 1.0f);
                nextPlayer.setVolume(0.0f, 0.0f);

                activePlayerIndex = 0;
                currentSource = nextSource;
            }

            // With nothing queued, playback ends in STOPPED; the players are not released here.
            if(TextUtils.isEmpty(nextSource))
            {
                state = PlaybackStateCompat.STATE_STOPPED;
            }
        }
        else
        {
            /*
            in repeat one mode, change to the other player if it is playing,
            otherwise start the finished one again
             */
            if(mp == primaryPlayer && nextPlayer != null && nextPlayer.isPlaying())
            {
                // Change media player
                primaryPlayer.setVolume(0.0f, 0.0f);
                nextPlayer.setVolume(1.0f, 1.0f);

                activePlayerIndex = 1;
                currentSource = nextSource;
            }
            else if(mp == nextPlayer && primaryPlayer != null && primaryPlayer.isPlaying())
            {
                // Change media player
                primaryPlayer.setVolume(1.0f, 1.0f);
                nextPlayer.setVolume(0.0f, 0.0f);

                activePlayerIndex = 0;
                currentSource = nextSource;
            }
            else if(mp == primaryPlayer && nextPlayer != null && !nextPlayer.isPlaying())
            {
                // change player
                primaryPlayer.setVolume(1.0f, 1.0f);
                nextPlayer.setVolume(0.0f, 0.0f);

                // start queue again
                seekTo(0);
                // seekTo and resume act on the activePlayerIndex in effect before the assignment
                // below.
                resume();

                activePlayerIndex = 0;
            }
            else if(mp == nextPlayer && primaryPlayer != null && !primaryPlayer.isPlaying())
            {
                nextPlayer.setVolume(1.0f, 1.0f);
                primaryPlayer.setVolume(0.0f, 0.0f);

                // start the queue again
                seekTo(0);
                nextPlayer.start();

                activePlayerIndex = 1;
            }
        }

        if(callback != null)
        {
            callback.onCompletion();
        }
    }

    /**
     * Called when a player has finished preparing
     *
     * @param mp the media player prepared
     */
    @Override
    public final void onPrepared(final MediaPlayer mp)
    {
        // A prepared inactive player is only held ready for the handoff in onCompletion; only the
        // active player is configured and started.
        timber.log.Timber.d("onPrepared from MediaPlayer");
        // The media player finished preparing,
        // so we can start playing. (If we have audio focus)
        if(activePlayerIndex == 0 && mp == primaryPlayer)
        {
            configurePlayers();
        }
        else if(activePlayerIndex == 1 && mp == nextPlayer)
        {
            configurePlayers();
        }
    }

    /**
     * Called when something went wrong with the MediaPlayer.
     *
     * @param mp MediaPlayer reference
     * @param what error type (MediaPlayer.MEDIA_ERROR_UNKNOWN or MediaPlayer.MEDIA_ERROR_SERVER_DIED)
     * @param extra extra error information (MediaPlayer.MEDIA_ERROR_IO MediaPlayer.MEDIA_ERROR_UNSUPPORTED
     *            MediaPlayer.MEDIA_ERROR_TIMED_OUT or MediaPlayer.MEDIA_ERROR_MALFORMED)
     * @return true, indicating that we have handled the error
     */
    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra)
    {
        timber.log.Timber.i("Media player error: what=" + what + ", extra=" + extra);
        if(callback != null)
        {
            callback.onError("MediaPlayer error " + what + " (" + extra + ")");
        }
        // Returning true keeps MediaPlayer from calling onCompletion after the error, which would
        // otherwise trigger a track handoff.
        return true; // true indicates we handled the error
    }

    /**
     * If the primary media player not created yet, then create it, else reset it
     */
    private void createPrimaryPlayer()
    {
        timber.log.Timber.d("createMediaPlayerIfNeeded. needed? " + (primaryPlayer == null));
        if(primaryPlayer == null)
        {
            primaryPlayer = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            primaryPlayer.setWakeMode(context.getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            primaryPlayer.setOnPreparedListener(this);
            primaryPlayer.setOnCompletionListener(this);
            primaryPlayer.setOnErrorListener(this);
            primaryPlayer.setOnSeekCompleteListener(this);
        }
        else
        {
            primaryPlayer.reset(); // reset make it ready for new source to be sent to it
        }
    }

    /**
     * If the next media player not created yet, then create it, else reset it
     */
    private void createNextPlayer()
    {
        timber.log.Timber.d("createNextMediaPlayerIfNeeded. needed? " + (nextPlayer == null));
        if(nextPlayer == null)
        {
            nextPlayer = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            nextPlayer.setWakeMode(context.getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            nextPlayer.setOnPreparedListener(this);
            nextPlayer.setOnCompletionListener(this);
            nextPlayer.setOnErrorListener(this);
            nextPlayer.setOnSeekCompleteListener(this);
        }
        else
        {
            nextPlayer.reset(); // reset make it ready for new source to be sent to it
        }
    }

    /**
     * With releasePlayers true, both players are reset, released and nulled, after which
     * getPosition uses savedPosition. The wifi lock is released in either case.
     */
    private void relaxResources(final boolean releasePlayers)
    {
        timber.log.Timber.i("relaxResources. releaseMediaPlayer=" + releasePlayers);

        // Release media player
        if (releasePlayers && primaryPlayer != null)
        {
            primaryPlayer.reset();
            primaryPlayer.release();
            primaryPlayer = null;
        }
        if (releasePlayers && nextPlayer != null)
        {
            nextPlayer.reset();
            nextPlayer.release();
            nextPlayer = null;
        }

        // try to release the wifi lock
        if(wifiLock.isHeld())
        {
            wifiLock.release();
        }
    }

    /**
     * The flag keeps register and unregister paired, since unregisterReceiver on a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private void registerNoisyReceiver()
    {
        // Make sure we register noisy receiver
        if(!receiverRegistered)
        {
            context.registerReceiver(noisyReceiver, noisyFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver()
    {
        // Make sure we unregister noisy receiver
        if(receiverRegistered)
        {
            context.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Return the active media player, e.g. for equalizer setup
     *
     * @return active media player
     */
    @Override
    public final MediaPlayer getActivePlayer()
    {
        // Returns null after stop() has released the players.
        return activePlayerIndex == 0 ? primaryPlayer : nextPlayer;
    }

    /**
     * Return the media player that's inactive (not currently being played)
     *
     * @return MediaPlayer
     */
    @Override
    public final MediaPlayer getInactivePlayer()
    {
        return activePlayerIndex == 0 ? nextPlayer : primaryPlayer;
    }
}

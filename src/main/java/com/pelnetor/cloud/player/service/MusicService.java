package com.pelnetor.cloud.player.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackManager;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.audio.EqualizerHelper;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;
import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Service that plays back a queue of tracks through a media session and sends metachanged and
 * playstatechanged broadcasts so that other applications know what is playing.
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackController.ServiceCallback {

    /**
     * 30000 ms, so the service stops after 30 seconds without playback. Every onStartCommand and
     * onStopService cancels the pending check and starts the 30 s count again.
     */
    private static final long STOP_DELAY = 30000L;

    /**
     * The handler holds the service only through a WeakReference, so a queued stop message does
     * not keep a destroyed service reachable.
     */
    private final MusicService.DelayedStopHandler delayedStopHandler = new MusicService.DelayedStopHandler(this);
    private PlaybackController playbackManager;

    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;

    /**
     * Stop the service if we're paused for a certain amount of time.
     */
    private static final class DelayedStopHandler extends Handler {
        private final WeakReference<MusicService> serviceRef;

        private DelayedStopHandler(MusicService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the service was collected or no playback object exists, the message does nothing.
            // The service is then not stopped either.
            MusicService service = serviceRef.get();
            if (service != null && service.playbackManager.playback != null) {
                // Playback resumed within the delay, so the stop is skipped. The next
                // onStartCommand or onStopService schedules a new check.
                if (service.playbackManager.playback.isPlaying()) {
                    Timber.d("Ignoring delayed stop since the media player is in use.");
                    return;
                }

                Timber.d("Stopping service with delay handler.");
                service.stopSelf();
            }
        }
    }

    /**
     * Called when the service is first created. This happens before onStartCommand or any connections
     * are made to the service.
     *
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Resources res = getResources();

        // Create the queue manager once and restore the saved queue state, or register with the existing one.
        QueueManager.QueueListener listener = playerCallback;
        // QueueManager.instance is static and outlives this service. Only the first creation in a
        // process restores the saved queue. Later creations just register, so in-memory state is
        // not overwritten.
        if (QueueManager.instance == null) {
            QueueManager queueManager = new QueueManager(res, listener);
            QueueManager.instance = queueManager;
            List<MusicMetadata> items = MusicMetadataPlaylist.getPlayingQueuePlaylist().getItems();
            if (items != null) {
                // A null saved queue leaves playingQueue as the constructor set it. The temp queue
                // is only replaced when it is non-empty.
                queueManager.queue = MetadataUtils.musicMetadataToCompat(items);
            }
            List<MusicMetadata> tempItems = MusicMetadataPlaylist.getTempPlayingQueuePlaylist().getItems();
            if (tempItems != null && tempItems.size() > 0) {
                queueManager.unshuffledQueue = MetadataUtils.musicMetadataToCompat(tempItems);
            }
            // Missing preferences default to -1 for the indices, to OFF for the repeat mode, and to
            // "" for the titles.
            queueManager.currentIndex = PrefUtils.getInt("mCurrentIndex", -1);
            queueManager.nextIndex = PrefUtils.getInt("mNextIndex", -1);
            queueManager.repeatMode = PrefUtils.getInt("mRepeatMode", QueueManager.RepeatMode.OFF);
            queueManager.playingFromTitle = PrefUtils.getString("playingFromTitle", "");
            queueManager.playingFromType = PrefUtils.getString("playingFromType", "");
            // This runs after every restored field is assigned. It can call the listener before
            // mediaSession and playbackManager exist, which is why playerCallback checks for null.
            queueManager.playAt(queueManager.currentIndex, true);
        } else {
            QueueManager.instance.addListener(listener);
        }

        // Create playback manager.
        playbackManager =
                new PlaybackController(this, getResources(), QueueManager.getInstance(), new PlaybackManager(this));

        // Create MediaSession connectivity for remote control.
        mediaSession = new MediaSessionCompat(this, "MusicService");

        // Set the session's token so that client activities can communicate with it.
        MediaSessionCompat.Token token = mediaSession.getSessionToken();
        if (token == null) {
            throw new IllegalArgumentException("Session token may not be null.");
        }
        // The token may be assigned only once. A second onCreate on the same instance throws here.
        if (getSessionToken() != null) {
            throw new IllegalStateException("The session token has already been set.");
        }
        // MediaNotificationManager reads the token in its constructor, so it must be built after this
        // assignment.
        setSessionToken(token);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Set media callback for local playback.
        mediaSession.setCallback(playbackManager.mediaSessionCallback);

        // Get intent to browse music library.
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MusicLibraryActivity.class);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 99 and refreshes its
        // extras instead of creating a second one.
        PendingIntent pi = PendingIntent.getActivity(context, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(pi);

        // Start a new playback state.
        playbackManager.updatePlaybackState(null);

        // Create a MediaNotificationManager.
        try {
            // A RemoteException makes service creation fail rather than run without a notification
            // manager.
            notificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not buildFromMusicMetadata a MediaNotificationManager", e);
        }
    }

    @Override
    public void onDestroy() {
        Timber.i("onDestroyed");

        // Service is being killed, so make sure we release our resources.
        // Close the audio effect control session.
        Intent audioEffectsIntent = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
        // The session id is -1 when no media player exists. The close broadcast is still sent.
        audioEffectsIntent.putExtra("android.media.extra.AUDIO_SESSION",
                playbackManager.playback != null && playbackManager.playback.getActivePlayer() != null
                        ? playbackManager.playback.getActivePlayer().getAudioSessionId() : -1);
        audioEffectsIntent.putExtra("android.media.extra.PACKAGE_NAME", getPackageName());
        sendBroadcast(audioEffectsIntent);

        // Playback is stopped before the players are released. Either player may be null, so each
        // one is checked.
        playbackManager.stop(null);
        playbackManager.release();
        EqualizerHelper equalizerHelper = playbackManager.equalizerHelper;
        if (equalizerHelper.primaryEffects != null) {
            equalizerHelper.primaryEffects.release();
        }
        if (equalizerHelper.secondaryEffects != null) {
            equalizerHelper.secondaryEffects.release();
        }
        notificationManager.stopNotification();

        // The QueueManager singleton outlives the service. Without this it would keep calling the
        // callback of a destroyed service.
        QueueManager.getInstance().removeListener(playerCallback);
        mediaSession.release();
    }

    /**
     * Handles pause commands and media button intents, then schedules a delayed stop of the service.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent. Then only the stop timer is re-armed.
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra("CMD_NAME");
            if ("com.pelnetor.android.melocloud.ACTION_CMD".equals(action)) {
                // Under ACTION_CMD only CMD_PAUSE does anything. Any other or missing CMD_NAME
                // only resets the stop timer.
                if ("CMD_PAUSE".equals(command)) {
                    playbackManager.pause();
                }
            } else {
                // Try to handle the intent as a media buttons event wrapper.
                MediaButtonReceiver.handleIntent(mediaSession, startIntent);
            }
        }
        // Reset the delay handler to enqueue a message to stop the service if nothing is playing.
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        return START_STICKY;
    }

    /**
     * Returns the browsing root, named after the app.
     */
    @Override
    public final BrowserRoot onGetRoot(String clientPackageName, int clientUid,
                           Bundle rootHints) {
        Timber.d("OnGetRoot: clientPackageName=" + clientPackageName,
                "; clientUid=" + clientUid + " ; rootHints=", rootHints);
        // The browse root id is the app name. Children are always returned as an empty list.
        return new BrowserRoot(getString(R.string.app_name), null);
    }

    @Override
    public final void onLoadChildren(String parentId, Result<List<android.support.v4.media.MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<android.support.v4.media.MediaBrowserCompat.MediaItem>());
    }

    /*
     * Schedules a delayed stop of the service and leaves the foreground state.
     */
    @Override
    public final void onStopService() {
        // Reset the delay handler to enqueue a message to stop the service if nothing is playing.
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        // Passing true also removes the notification when leaving the foreground.
        stopForeground(true);
    }

    @Override
    public final void onPause() {
        // Start the notification and move the service to the foreground, unless already started.
        MediaNotificationManager manager = notificationManager;
        // isStarted keeps the receiver from being registered twice. It is set only when a
        // notification was built, so a later onPause retries after a null result.
        if (!manager.isStarted) {
            // Metadata and playback state must be read first, because createNotification returns
            // null while either is null.
            manager.metadata = manager.mediaController.getMetadata();
            manager.playbackState = manager.mediaController.getPlaybackState();
            Notification notification = manager.createNotification();
            if (notification != null) {
                manager.mediaController.registerCallback(manager.playbackCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.pelnetor.android.melocloud.next");
                filter.addAction("com.pelnetor.android.melocloud.pause");
                filter.addAction("com.pelnetor.android.melocloud.play");
                filter.addAction("com.pelnetor.android.melocloud.prev");
                filter.addAction("com.pelnetor.android.melocloud.stop_cast");
                // These five actions are exactly the ones handled in onReceive.
                manager.service.registerReceiver(manager, filter, Context.RECEIVER_NOT_EXPORTED);
                // 412 equals NOTIFY_NOTIFICATION_ID, so later notify calls with that id replace
                // this foreground notification.
                manager.service.startForeground(412, notification);
                manager.isStarted = true;
            }
        }
    }

    @Override
    public final void onPlay() {
        // The session is activated and its listeners notified only once, while inactive.
        if (!mediaSession.isActive()) {
            // Activate the session and notify its active-state listeners.
            mediaSession.setActive(true);
        }
        // Cancel any pending delayed stop.
        delayedStopHandler.removeCallbacksAndMessages(null);

        // startService keeps the service alive when clients unbind. It also runs onStartCommand,
        // which re-arms the delayed stop. The handler then skips the stop while playback is
        // active.
        startService(new Intent(getApplicationContext(), MusicService.class));
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat newState) {
        mediaSession.setPlaybackState(newState);
        broadcastPlaybackState(false);
    }

    private final QueueManager.QueueListener playerCallback = new QueueManager.QueueListener() {

        @Override
        public final void onTrackChanged(final MediaMetadataCompat metadata) {
            // This can run from onCreate before mediaSession is created.
            if (mediaSession != null) {
                mediaSession.setMetadata(metadata);
            }

            // Artwork loads asynchronously. The metachanged broadcast below is sent without
            // waiting for it.
            Glide.with(MusicService.this).load(metadata.getDescription().getIconUri()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget() {
                @Override
                public final void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation animation) {
                    // copyBitmap returns null when memory runs out, and the album art is then set
                    // to null.
                    Bitmap bitmap = copyBitmap((Bitmap) resource);

                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(metadata);
                    builder.putBitmap("android.media.metadata.ALBUM_ART", bitmap);
                    // This is checked again because the load completes later.
                    if (mediaSession != null) {
                        mediaSession.setMetadata(builder.build());
                    }
                }
            });

            broadcastPlaybackState(true);
        }

        @Override
        public final void onIndexChanged(final int index) {
        }

        @Override
        public final void onQueueChanged(String newQueueTitle, final List<MediaMetadataCompat> newQueue) {
            if (mediaSession != null) {
                // Build the session queue from copies of the tracks.
                List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
                Iterator<MediaMetadataCompat> iterator = newQueue.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    MediaMetadataCompat track = iterator.next();
                    // Each queue entry is built from a copy of the track. Its id is the position,
                    // from 0 to size - 1.
                    MediaMetadataCompat copy = new MediaMetadataCompat.Builder(track).build();
                    queueItems.add(new MediaSessionCompat.QueueItem(copy.getDescription(), index));
                    index++;
                }
                mediaSession.setQueue(queueItems);
                mediaSession.setQueueTitle(newQueueTitle);

                // An empty queue still replaces the session queue and title, then stops playback.
                if (newQueue == null || newQueue.size() == 0) {
                    playbackManager.stop(null);
                }
            }
        }

        @Override
        public final void onQueueEnded() {
            playbackManager.updatePlaybackState(getString(R.string.error_no_metadata));
        }
    };

    /**
     * Creates a copy of a bitmap.
     *
     * @param source original bitmap.
     * @return The copied bitmap, or null if there was not enough memory.
     */
    private static Bitmap copyBitmap(Bitmap source) {
        Bitmap.Config config = source.getConfig();

        // getConfig returns null for bitmaps with an unknown format. RGB_565 uses 16 bits per
        // pixel and has no alpha channel.
        if (config == null) {
            // Fall back to RGB_565 when the bitmap has no known config.
            config = Bitmap.Config.RGB_565;
        }

        Bitmap result;

        try {
            result = source.copy(config, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Send a broadcast to inform other applications of a change in playback state or metadata.
     */
    public final void broadcastPlaybackState(boolean metaChanged) {
        // Without a current track, a manager or a source, nothing is broadcast. This keeps
        // currentTrack non-null below.
        if (QueueManager.getInstance().getCurrentTrack() == null || playbackManager == null || playbackManager.playback == null || !playbackManager.playback.hasSource()) {
            return;
        }

        Intent intent = new Intent();

        if (metaChanged) {
            // These use the com.android.music action names and extra keys that other music apps
            // listen for.
            intent.setAction("com.android.music.metachanged");
        } else {
            intent.setAction("com.android.music.playstatechanged");
        }

        Bundle bundle = new Bundle();
        final MediaMetadataCompat currentTrack = QueueManager.getInstance().getCurrentTrack();
        String track = currentTrack.getDescription().getTitle().toString();
        String artist = currentTrack.getDescription().getSubtitle().toString();
        String album = currentTrack.getString("android.media.metadata.ALBUM");
        // Metadata duration is in milliseconds.
        long duration = currentTrack.getLong("android.media.metadata.DURATION");
        long position = playbackManager.playback.getPosition();

        boolean playing = playbackManager.playback.isPlaying();

        bundle.putString("track", track);
        bundle.putString("artist", artist);
        bundle.putString("album", album);
        bundle.putLong("duration", duration);
        bundle.putLong("position", position);
        bundle.putBoolean("playing", playing);
        bundle.putString("scrobbling_source", "com.musicapps.musicplayer.hd");
        intent.putExtras(bundle);

        sendBroadcast(intent);
    }
}

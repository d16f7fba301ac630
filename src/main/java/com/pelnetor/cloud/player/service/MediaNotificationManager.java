/*
 * Drives the media-style playback notification for the music service from its media session. A
 * MediaControllerCompat built from the service's session token feeds playbackCallback. The
 * callback stores the latest metadata and playback state and rebuilds the notification through
 * createNotification, or removes it through stopNotification when playback stops. Notification
 * buttons send package-scoped broadcasts that this same object receives in onReceive and turns
 * into transport-control calls. The service does the starting: it fills metadata and
 * playbackState, registers playbackCallback and this receiver, goes foreground and sets isStarted,
 * and stopNotification undoes those registrations.
 */
package com.pelnetor.cloud.player.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;

import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;
import com.pelnetor.cloud.player.util.BuildUtils;
import timber.log.Timber;

/**
 * Keeps track of a notification and updates it automatically for a given MediaSession.
 */
public final class MediaNotificationManager extends BroadcastReceiver {

    /**
     * One fixed ID is used for every notify and cancel call and matches the ID the service passes
     * to startForeground, so each update replaces the single notification in place.
     */
    private static final int NOTIFY_NOTIFICATION_ID = 412;
    private static final int NOTIFY_PENDING_REQUEST_CODE = 100;
    /**
     * Broadcast actions for the notification buttons; the service registers this receiver for
     * exactly these five strings, and onReceive switches on them.
     */
    private static final String NOTIFY_PAUSE_INTENT = "com.pelnetor.android.melocloud.pause";
    private static final String NOTIFY_PLAY_INTENT = "com.pelnetor.android.melocloud.play";
    private static final String NOTIFY_PREV_INTENT = "com.pelnetor.android.melocloud.prev";
    private static final String NOTIFY_NEXT_INTENT = "com.pelnetor.android.melocloud.next";
    private static final String NOTIFY_STOP_INTENT = "com.pelnetor.android.melocloud.stop_cast";
    /**
     * Action the stop button's command intent carries to the service's onStartCommand.
     */
    private static final String ACTION_CMD = "com.pelnetor.android.melocloud.ACTION_CMD";

    // Playback state codes
    private static final int STATE_NONE = 0;
    /**
     * These are compared with playbackState.getState(). Any other value rebuilds the notification.
     */
    private static final int STATE_STOPPED = 1;
    /**
     * Same values as PlaybackStateCompat.STATE_NONE, STATE_STOPPED and STATE_PLAYING, so raw
     * comparisons against getState() line up with the session's states.
     */
    private static final int STATE_PLAYING = 3;

    /**
     * Set by the service once the notification is in the foreground and cleared in
     * stopNotification; it decides whether a new controller gets playbackCallback and whether
     * createNotification applies the playback position.
     */
    boolean isStarted = false;
    final MusicService service;
    final NotificationManagerCompat notificationManager;
    /**
     * Each PendingIntent wraps a distinct action, so sharing one request code still yields five
     * separate intents.
     */
    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent prevIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent stopCastIntent;
    /**
     * Replaced whenever the session token changes, and transportControls is refreshed together
     * with it, so button presses go to the current session.
     */
    MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * Latest values from the session; createNotification builds nothing until both are non-null.
     */
    MediaMetadataCompat metadata;
    PlaybackStateCompat playbackState;
    private MediaSessionCompat.Token sessionToken;

    /**
     * Instance field initializers, including playbackCallback, run before this body, so
     * updateSessionToken can already refer to the callback; isStarted is still false here, so no
     * callback gets registered yet.
     */
    public MediaNotificationManager(MusicService service) throws RemoteException {
        this.service = service;

        // This reads the service's session token, so the service must set it before building this manager.
        updateSessionToken();

        notificationManager = NotificationManagerCompat.from(service);

        // Cancel all existing notifications.
        notificationManager.cancelAll();

        String pkg = this.service.getPackageName();

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same action so only these
        // new instances fire, and setPackage confines each broadcast to this app.
        pauseIntent =
                PendingIntent.getBroadcast(
                        this.service,
                        NOTIFY_PENDING_REQUEST_CODE,
                        new Intent(NOTIFY_PAUSE_INTENT).setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT);
        playIntent =
                PendingIntent.getBroadcast(
                        this.service,
                        NOTIFY_PENDING_REQUEST_CODE,
                        new Intent(NOTIFY_PLAY_INTENT).setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT);
        prevIntent =
                PendingIntent.getBroadcast(
                        this.service,
                        NOTIFY_PENDING_REQUEST_CODE,
                        new Intent(NOTIFY_PREV_INTENT).setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT);
        nextIntent =
                PendingIntent.getBroadcast(
                        this.service,
                        NOTIFY_PENDING_REQUEST_CODE,
                        new Intent(NOTIFY_NEXT_INTENT).setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT);
        stopCastIntent =
                PendingIntent.getBroadcast(
                        this.service,
                        NOTIFY_PENDING_REQUEST_CODE,
                        new Intent(NOTIFY_STOP_INTENT).setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Does nothing unless started, so after the first call later calls, from the STOPPED callback
     * or the service's onDestroy, have no effect.
     */
    public final void stopNotification() {
        if (isStarted) {
            isStarted = false;
            mediaController.unregisterCallback(playbackCallback);
            try {
                notificationManager.cancel(NOTIFY_NOTIFICATION_ID);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
                // ignore if the receiver is not registered.
            }
            // Passing true also removes the foreground notification.
            service.stopForeground(true);
        }
    }

    /**
     * Rebinds only when the fresh token differs from the stored one, counting null-to-token as a
     * change; e.g. stored null and fresh token T creates a controller for T, while equal tokens
     * leave everything untouched. A null fresh token clears sessionToken but keeps the old
     * controller object.
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = service.getSessionToken();
        if ((sessionToken == null && freshToken != null) ||
                (sessionToken != null && !sessionToken.equals(freshToken))) {
            if (mediaController != null) {
                mediaController.unregisterCallback(playbackCallback);
            }
            sessionToken = freshToken;
            if (sessionToken != null) {
                mediaController = new MediaControllerCompat(service, sessionToken);
                transportControls = mediaController.getTransportControls();
                // While not started, registration is left to the service's start path, which
                // registers the callback itself.
                if (isStarted) {
                    mediaController.registerCallback(playbackCallback);
                }
            }
        }
    }

    /**
     * Returns null until both metadata and playbackState are known. Actions are added in the order
     * previous, play/pause, next, and the compact view indexes 0, 1, 2 depend on that order.
     */
    final android.app.Notification createNotification() {
        android.app.Notification notification = null;
        Timber.d("updateNotificationMetadata. mMetadata=" + metadata);
        if (metadata != null && playbackState != null) {

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service);

            // Each action picks between the material and the legacy icon set with the same
            // BuildUtils.useMaterialIcons() test.
            if (BuildUtils.useMaterialIcons()) {
                notificationBuilder.addAction(R.drawable.ic_skip_previous_white_24dp,
                        service.getString(R.string.label_previous), prevIntent);
            } else {
                notificationBuilder.addAction(R.drawable.ic_skip_previous,
                        service.getString(R.string.label_previous), prevIntent);
            }

            Timber.d("updatePlayPauseAction");
            PendingIntent intent;
            String label;
            int icon;

            // Playing shows a pause button firing pauseIntent; any other state, such as paused or
            // buffering, shows play with playIntent.
            if (playbackState.getState() == STATE_PLAYING) {
                label = service.getString(R.string.label_pause);

                if (BuildUtils.useMaterialIcons()) {
                    icon = R.drawable.ic_pause_black_24dp;
                } else {
                    icon = R.drawable.ic_pause_arrow;
                }
                intent = pauseIntent;
            } else {
                label = service.getString(R.string.label_play);

                if (BuildUtils.useMaterialIcons()) {
                    icon = R.drawable.ic_play_arrow_black_24dp;
                } else {
                    icon = R.drawable.ic_play_arrow;
                }
                intent = playIntent;
            }

            NotificationCompat.Action playPauseAction = new NotificationCompat.Action(icon, label, intent);

            notificationBuilder.addAction(playPauseAction);

            if (BuildUtils.useMaterialIcons()) {
                notificationBuilder.addAction(R.drawable.ic_skip_next_white_24dp,
                        service.getString(R.string.label_next), nextIntent);
            } else {
                notificationBuilder.addAction(R.drawable.ic_skip_next,
                        service.getString(R.string.label_next), nextIntent);
            }

            MediaDescriptionCompat description = metadata.getDescription();

            String artUrl = null;
            // Artwork is attempted only when the description has an icon URI; a placeholder bitmap
            // is shown first and the Glide target below swaps in the real image.
            if (description.getIconUri() != null) {
                artUrl = description.getIconUri().toString();
            }

            final int notificationId = NOTIFY_NOTIFICATION_ID;

            // Placeholder artwork until the real one is loaded.
            Bitmap largeIcon = null;
            if (description.getIconUri() != null) {
                largeIcon = BitmapFactory
                        .decodeResource(service.getResources(), R.drawable.img_artwork_place_holder_album);
            }

            MediaStyle mediaStyle = new MediaStyle();
            // Indexes refer to the three actions in the order they were added above.
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
            mediaStyle.setMediaSession(sessionToken);

            notificationBuilder
                    .setStyle(mediaStyle)
                    .setSmallIcon(R.drawable.ic_notification);
            // Public visibility shows the full content on the lock screen.
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationBuilder.setUsesChronometer(true);

            // Tapping the notification opens the library activity; SINGLE_TOP reuses an instance
            // already on top instead of stacking another.
            notificationBuilder.setContentIntent(PendingIntent
                    .getActivity(service, NOTIFY_PENDING_REQUEST_CODE,
                            new Intent(service, MusicLibraryActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                            PendingIntent.FLAG_CANCEL_CURRENT));

            notificationBuilder
                    .setContentTitle(description.getTitle())
                    .setContentText(description.getSubtitle())
                    .setLargeIcon(largeIcon);

            Timber.d("updateNotificationPlaybackState. mPlaybackState=" + playbackState);
            // Position and the ongoing flag are applied only once started. On the first build from
            // the service's start path isStarted is still false, so the else branch runs, calling
            // stopForeground and leaving the chronometer on as set earlier.
            if (playbackState != null && isStarted) {
                if (playbackState.getState() == STATE_PLAYING
                        && playbackState.getPosition() >= 0) {
                    Timber.d("updateNotificationPlaybackState. updating playback position to "
                            + (System.currentTimeMillis() - playbackState.getPosition()) / 1000 + " seconds");
                    // The time is set to now minus the position so the chronometer counts from the
                    // track start; e.g. a position of 90000 ms gives a time 90 s in the past and
                    // the chronometer reads 1:30.
                    notificationBuilder
                            .setWhen(System.currentTimeMillis() - playbackState.getPosition())
                            .setShowWhen(true);
                    notificationBuilder.setUsesChronometer(true);
                } else {
                    Timber.d(
                            "updateNotificationPlaybackState. hiding playback position");
                    notificationBuilder
                            .setWhen(0L)
                            .setShowWhen(false);
                    notificationBuilder.setUsesChronometer(false);
                }

                // Only a playing notification is ongoing, so a paused one can be swiped away.
                notificationBuilder
                        .setOngoing(playbackState.getState() == STATE_PLAYING);
            } else {
                Timber.d("updateNotificationPlaybackState. " +
                        "cancelling notification!");
                service.stopForeground(true);
            }

            if (artUrl != null) {
                // Final copy of the URL that the anonymous target compares against when the load
                // completes.
                final String url = artUrl;
                // Asynchronous load of the icon.
                Glide.with(service)
                        .load(artUrl)
                        .asBitmap()
                        .into(new com.bumptech.glide.request.target.SimpleTarget() {
                            @Override
                            public final void onResourceReady(Object resource,
                                    com.bumptech.glide.request.animation.GlideAnimation animation) {
                                Bitmap bitmap = (Bitmap) resource;
                                // The load finishes later, so it rechecks the current metadata's
                                // icon URI against url and drops a bitmap for a track that is no
                                // longer current.
                                if (metadata != null && metadata.getDescription().getIconUri() != null &&
                                        metadata.getDescription().getIconUri().toString().equals(url)) {
                                    // If the media is still the same, update the notification:
                                    Timber.d("fetchBitmapFromURLAsync: " +
                                            "set bitmap to " + url);
                                    notificationBuilder.setLargeIcon(bitmap);
                                    // Reuses the captured builder and the same ID, replacing the
                                    // shown notification with one carrying the loaded art.
                                    notificationManager.notify(notificationId, notificationBuilder.build());
                                }
                            }
                        });
            }

            notification = notificationBuilder.build();
        }

        return notification;
    }

    /**
     * Maps each button broadcast to the matching transport control of the current controller; the
     * stop action instead sends an ACTION_CMD intent to the service through startService.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Timber.d("Received intent with action " + action);
        switch (action) {
            case NOTIFY_PAUSE_INTENT:
                transportControls.pause();
                break;
            case NOTIFY_PLAY_INTENT:
                transportControls.play();
                break;
            case NOTIFY_NEXT_INTENT:
                transportControls.skipToNext();
                break;
            case NOTIFY_PREV_INTENT:
                transportControls.skipToPrevious();
                break;
            case NOTIFY_STOP_INTENT:
                Intent commandIntent = new Intent(context, MusicService.class);
                commandIntent.setAction(ACTION_CMD);
                service.startService(commandIntent);
                break;
            default:
                Timber.w("Unknown intent ignored. Action=" + action);
        }
    }

    // Receive changes in the media session
    final MediaControllerCompat.Callback playbackCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // The state is stored before any check so that a later metadata-driven rebuild uses
            // it.
            playbackState = state;
            Timber.d("Received new playback state" + state);
            // NONE or STOPPED removes the notification and the foreground state; every other state
            // rebuilds the notification and re-posts it under the same ID.
            if (state.getState() == STATE_STOPPED ||
                    state.getState() == STATE_NONE) {
                stopNotification();
            } else {
                android.app.Notification notification = createNotification();
                if (notification != null) {
                    notificationManager.notify(NOTIFY_NOTIFICATION_ID, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
            metadata = mediaMetadata;
            Timber.d("Received new metadata " + mediaMetadata);
            android.app.Notification notification = createNotification();
            if (notification != null) {
                notificationManager.notify(NOTIFY_NOTIFICATION_ID, notification);
            }
        }

        // After the session is destroyed, the service's token is read again; if it changed, a new
        // controller replaces the old one and gets the callback when started.
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();

            Timber.d("Session was destroyed," + " resetting to the new session token");

            try {
                updateSessionToken();
            } catch (RemoteException e) {
                Timber.i(e + "could not connect media controller");
            }
        }
    };
}

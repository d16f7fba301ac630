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
import android.support.v4.app.af;
import android.support.v4.app.x;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.g;
import android.support.v4.media.session.c_2;
import android.support.v4.media.session.e_2;
import android.support.v4.media.session.m;
import android.support.v7.app.u;

import com.bumptech.glide.g_2;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;
import com.pelnetor.cloud.player.util.BuildUtils;
import f.a.a_2;

/**
 * Keeps track of a notification and updates it automatically for a given MediaSession.
 */
public final class MediaNotificationManager extends BroadcastReceiver {

    /**
     * This must match the id 412 that MusicService.onPause passes to startForeground, so that
     * notify replaces the foreground notification.
     */
    private static final int NOTIFY_NOTIFICATION_ID = 412;
    /**
     * All five broadcasts share request code 100. They stay distinct PendingIntents because their
     * actions differ. FLAG_CANCEL_CURRENT replaces any earlier one, and setPackage limits delivery
     * to this app.
     */
    private static final int NOTIFY_PENDING_REQUEST_CODE = 100;
    private static final String NOTIFY_PAUSE_INTENT = "com.pelnetor.android.melocloud.pause";
    private static final String NOTIFY_PLAY_INTENT = "com.pelnetor.android.melocloud.play";
    private static final String NOTIFY_PREV_INTENT = "com.pelnetor.android.melocloud.prev";
    private static final String NOTIFY_NEXT_INTENT = "com.pelnetor.android.melocloud.next";
    private static final String NOTIFY_STOP_INTENT = "com.pelnetor.android.melocloud.stop_cast";
    private static final String ACTION_CMD = "com.pelnetor.android.melocloud.ACTION_CMD";

    // Playback state codes
    private static final int STATE_NONE = 0;
    /**
     * These are compared with playbackState.a. Any other value rebuilds the notification.
     */
    private static final int STATE_STOPPED = 1;
    private static final int STATE_PLAYING = 3;

    /**
     * Set only by MusicService.onPause and cleared only by stopNotification. It guards receiver
     * registration and callback attachment.
     */
    boolean isStarted = false;
    final MusicService service;
    final af notificationManager;
    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent prevIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent stopCastIntent;
    c_2 mediaController;
    private c_2.i mediaControllerCallback;
    MediaMetadataCompat metadata;
    m playbackState;
    private e_2.h sessionToken;

    public MediaNotificationManager(MusicService service) throws RemoteException {
        this.service = service;

        // This reads service.f_4, so the service must set it before building this manager.
        updateSessionToken();

        notificationManager = af.a(service);

        // Cancel all existing notifications.
        af manager = notificationManager;
        manager.c.cancelAll();
        if (Build.VERSION.SDK_INT <= 19) {
            manager.a(new af.a_2(manager.b.getPackageName()));
        }

        String pkg = this.service.getPackageName();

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

    public final void stopNotification() {
        // Safe to call repeatedly. It does nothing unless the notification was started.
        if (isStarted) {
            isStarted = false;
            mediaController.b(playbackCallback);
            try {
                af manager = notificationManager;
                af.d.a(manager.c, NOTIFY_NOTIFICATION_ID);
                if (Build.VERSION.SDK_INT <= 19) {
                    manager.a(new af.a_2(manager.b.getPackageName(), (byte) 0));
                }
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. stopForeground still runs after the catch.
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
                // ignore if the receiver is not registered.
            }
            service.stopForeground(true);
        }
    }

    private void updateSessionToken() throws RemoteException {
        e_2.h freshToken = service.f_4;
        // The controller is rebuilt only when the token changes, including from null to a value.
        if ((sessionToken == null && freshToken != null) ||
                (sessionToken != null && !sessionToken.equals(freshToken))) {
            if (mediaController != null) {
                // The callback is detached from the old controller before it is replaced.
                mediaController.b(playbackCallback);
            }
            sessionToken = freshToken;
            if (sessionToken != null) {
                mediaController = new c_2(service, sessionToken);
                mediaControllerCallback = mediaController.a();
                // The callback is reattached only if already started, because onPause attaches it
                // when starting.
                if (isStarted) {
                    mediaController.a(playbackCallback);
                }
            }
        }
    }

    final android.app.Notification createNotification() {
        android.app.Notification notification = null;
        a_2.a("updateNotificationMetadata. mMetadata=" + metadata);
        // Returns null until both metadata and playback state are known. Callers then post
        // nothing.
        if (metadata != null && playbackState != null) {

            final u.b_2 notificationBuilder = new u.b_2(service);

            if (BuildUtils.useMaterialIcons()) {
                notificationBuilder.a(R.drawable.ic_skip_previous_white_24dp,
                        service.getString(R.string.label_previous), prevIntent);
            } else {
                notificationBuilder.a(R.drawable.ic_skip_previous,
                        service.getString(R.string.label_previous), prevIntent);
            }

            a_2.a("updatePlayPauseAction");
            PendingIntent intent;
            String label;
            int icon;

            // Only the playing state shows Pause. Every other state shows Play.
            if (playbackState.a == STATE_PLAYING) {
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

            x.a_2 playPauseAction = new x.a_2(icon, label, intent);

            // The actions are added in the order previous, play/pause, next. That gives the
            // indices 0, 1, 2 used by the compact view below.
            notificationBuilder.v.add(playPauseAction);

            if (BuildUtils.useMaterialIcons()) {
                notificationBuilder.a(R.drawable.ic_skip_next_white_24dp,
                        service.getString(R.string.label_next), nextIntent);
            } else {
                notificationBuilder.a(R.drawable.ic_skip_next,
                        service.getString(R.string.label_next), nextIntent);
            }

            g description = metadata.a();

            String artUrl = null;
            if (description.e != null) {
                artUrl = description.e.toString();
            }

            final int notificationId = NOTIFY_NOTIFICATION_ID;

            // Placeholder artwork until the real one is loaded.
            Bitmap largeIcon = null;
            // The placeholder is shown only when an art URL exists. Without one there is no large
            // icon.
            if (description.e != null) {
                largeIcon = BitmapFactory
                        .decodeResource(service.getResources(), R.drawable.img_artwork_place_holder_album);
            }

            u.h mediaStyle = new u.h();
            mediaStyle.a = new int[]{0, 1, 2};
            mediaStyle.b = sessionToken;

            x.d_2 builder = notificationBuilder
                    .a(mediaStyle)
                    .a(R.drawable.ic_notification);
            builder.A = 1;
            builder.l = true;

            builder.d = PendingIntent
                    .getActivity(service, NOTIFY_PENDING_REQUEST_CODE,
                            new Intent(service, MusicLibraryActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                            PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder
                    .a(description.b)
                    .b(description.c)
                    .g = largeIcon;

            a_2.a("updateNotificationPlaybackState. mPlaybackState=" + playbackState);
            // Called from onPause, isStarted is still false, so stopForeground(true) runs just
            // before startForeground.
            if (playbackState != null && isStarted) {
                if (playbackState.a == STATE_PLAYING
                        && playbackState.b >= 0) {
                    a_2.a("updateNotificationPlaybackState. updating playback position to "
                            + (System.currentTimeMillis() - playbackState.b) / 1000 + " seconds");
                    notificationBuilder
                            .a(System.currentTimeMillis() - playbackState.b)
                            .k = true;
                    notificationBuilder.l = true;
                } else {
                    a_2.a(
                            "updateNotificationPlaybackState. hiding playback position");
                    notificationBuilder
                            .a(0L)
                            .k = false;
                    notificationBuilder.l = false;
                }

                notificationBuilder
                        .a(2, playbackState.a == STATE_PLAYING);
            } else {
                a_2.a("updateNotificationPlaybackState. " +
                        "cancelling notification!");
                service.stopForeground(true);
            }

            if (artUrl != null) {
                final String url = artUrl;
                // Asynchronous load of the icon.
                g_2.b(service)
                        .a(artUrl)
                        .g()
                        .a(new com.bumptech.glide.g.b.g() {
                            @Override
                            public final void a(Object resource,
                                    com.bumptech.glide.g.a.c_2 animation) {
                                Bitmap bitmap = (Bitmap) resource;
                                // A load that finishes after the track has changed is dropped by
                                // comparing its URL with the current art URI.
                                if (metadata != null && metadata.a().e != null &&
                                        metadata.a().e.toString().equals(url)) {
                                    // If the media is still the same, update the notification:
                                    a_2.a("fetchBitmapFromURLAsync: " +
                                            "set bitmap to " + url);
                                    notificationBuilder.g = bitmap;
                                    // The rebuilt notification is posted under the same id,
                                    // replacing the placeholder version.
                                    notificationManager.a(notificationId, notificationBuilder.b());
                                }
                            }
                        });
            }

            // Built at once with the placeholder. The loaded art arrives later through the
            // callback above.
            notification = notificationBuilder.b();
        }

        return notification;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        a_2.a("Received intent with action " + action);
        switch (action) {
            case NOTIFY_PAUSE_INTENT:
                mediaControllerCallback.b();
                break;
            case NOTIFY_PLAY_INTENT:
                mediaControllerCallback.a();
                break;
            case NOTIFY_NEXT_INTENT:
                mediaControllerCallback.d();
                break;
            case NOTIFY_PREV_INTENT:
                mediaControllerCallback.f();
                break;
            case NOTIFY_STOP_INTENT:
                // The stop action sends ACTION_CMD to the service without CMD_NAME.
                Intent commandIntent = new Intent(context, MusicService.class);
                commandIntent.setAction(ACTION_CMD);
                service.startService(commandIntent);
                break;
            default:
                a_2.c("Unknown intent ignored. Action=" + action);
        }
    }

    // Receive changes in the media session
    final c_2.a_2 playbackCallback = new c_2.a_2() {
        @Override
        public void a(m state) {
            playbackState = state;
            a_2.a("Received new playback state" + state);
            // Stopped or none tears the notification down. Any other state rebuilds and reposts
            // it.
            if (state.a == STATE_STOPPED ||
                    state.a == STATE_NONE) {
                stopNotification();
            } else {
                android.app.Notification notification = createNotification();
                if (notification != null) {
                    notificationManager.a(NOTIFY_NOTIFICATION_ID, notification);
                }
            }
        }

        @Override
        public void a(MediaMetadataCompat mediaMetadata) {
            metadata = mediaMetadata;
            a_2.a("Received new metadata " + mediaMetadata);
            android.app.Notification notification = createNotification();
            if (notification != null) {
                notificationManager.a(NOTIFY_NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void a() {
            super.a();

            a_2.a("Session was destroyed," + " resetting to the new session token");

            try {
                // A failed reconnect is only logged. The old controller stays detached.
                updateSessionToken();
            } catch (RemoteException e) {
                a_2.d(e + "could not connect media controller");
            }
        }
    };
}

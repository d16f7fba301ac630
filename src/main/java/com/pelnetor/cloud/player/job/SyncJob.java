/*
 * Defines a scheduled job whose run posts a local notification with a randomly chosen slogan from
 * a fixed list. Tapping the notification opens the music library activity.
 */
package com.pelnetor.cloud.player.job;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import com.evernote.android.job.Job;

import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;

import java.util.Random;

public final class SyncJob extends Job {

    /**
     * Fifteen slogans, one of which is picked at random on each run.
     */
    public String[] MESSAGES = new String[]{
            "Bring music to life",
            "Dance to the rhythm of your heart",
            "Hear it. See it. Live it",
            "Life is a song, love is the music",
            "Like music to my ears",
            "Music brings harmony to the world",
            "Music is an outburst of the soul",
            "Music is my life",
            "The sweetest music this side of heave",
            "We put the mental in instrumental and the cool in musicool",
            "When words fail, music speaks",
            "Modern music is as dangerous as cocaine",
            "Love is my weapon, music is my religion, peace is in my soul",
            "Let music flow in your heart and enrich your soul",
            "If you can’t teach me to fly than teach me music",
    };

    @Override
    protected final Job.Result onRunJob(Job.Params params) {
        // Uses request code 0 and no flags, so the same pending intent is reused for every
        // notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getContext(), 0,
                new Intent(getContext(), MusicLibraryActivity.class), 0);
        // nextInt can be negative, and Java's % keeps the sign, so index ranges from -14 to 14.
        // Math.abs below folds it into 0 to 14; for example, -31 % 15 gives -1, which becomes 1,
        // the second slogan.
        int index = new Random().nextInt() % MESSAGES.length;
        NotificationCompat.Builder
                mBuilder =
                new NotificationCompat.Builder(getContext())
                        .setContentTitle(getContext().getString(R.string.notification_use_app_title))
                        .setContentText(MESSAGES[Math.abs(index)])
                        .setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder = mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setShowWhen(true);
        // The notification is tinted with the accent color from the app theme engine.
        mBuilder.setColor(Config.accentColor(getContext()));
        // Local-only notifications are not bridged to connected devices such as wearables.
        mBuilder.setLocalOnly(true);
        Notification notification = mBuilder.build();
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(getContext());
        // A fixed id means each run replaces the previous notification instead of adding another.
        notificationManager.notify(2412, notification);
        // Always reports success, so a run is never marked as failed.
        return Job.Result.SUCCESS;
    }
}

package com.pelnetor.cloud.player.job;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.af;
import android.support.v4.app.x;
import android.support.v7.app.u;

import com.afollestad.appthemeengine.e_2;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;

import java.util.Random;

public final class SyncJob extends com.evernote.android.job.a_2 {

    /**
     * Bodies for the notification; one of the 15 is picked at random on each run.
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
    protected final com.evernote.android.job.a_2.b_2 a() {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(d(), 0,
                new Intent(d(), MusicLibraryActivity.class), 0);
        // nextInt() can be negative, so the remainder lies in -14..14. Math.abs below turns it
        // into a valid index, e.g. -7 % 15 = -7, which gives index 7.
        int count = new Random().nextInt() % MESSAGES.length;
        x.d_2
                mBuilder =
                new u.b_2(d())
                        .a(d().getString(R.string.notification_use_app_title))
                        .b(MESSAGES[Math.abs(count)])
                        .a();
        // Tapping the notification opens MusicLibraryActivity.
        mBuilder.d = resultPendingIntent;
        mBuilder = mBuilder.a(R.drawable.ic_notification);
        mBuilder.k = true;
        mBuilder.z = e_2.d(d());
        mBuilder.w = true;
        Notification notification = mBuilder.b();
        af notificationManager =
                af.a(d());
        notificationManager.a(2412, notification);
        return com.evernote.android.job.a_2.b_2.SUCCESS;
    }
}

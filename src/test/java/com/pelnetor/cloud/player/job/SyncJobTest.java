/*
 * Runs the app's SyncJob once, in the way the platform's job service would, and checks the
 * notification it posts. A request tagged SyncJob is scheduled through the job manager that
 * App.onCreate set up. A JobProxy.Common built on a started PlatformJobService then fetches the
 * pending request and executes it. The NotificationManager shadow is then asked for notification
 * 2412 and its title.
 */
package com.pelnetor.cloud.player.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    @Test
    public void syncJobPostsItsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // App.onCreate has created the job manager and added the job creator.
        int jobId = new JobRequest.Builder("SyncJob").setExact(1).build().schedule();
        // What the platform's job service does when the job is due.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat("test"), jobId);
        // The request was scheduled with setExact(1), due after 1 ms; executeJobRequest runs the
        // job on this thread and returns its result.
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true)));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2412);
        // getNotification returns null for an id that was never posted, which fails here.
        assertNotNull(notification);
        // The title is read from the notification's extras, where the builder stored it.
        assertEquals(context.getString(com.musicapps.musicplayer.hd.R.string.notification_use_app_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}

/*
 * Maps job tags to jobs for the Evernote job library: create returns a new SyncJob for "SyncJob"
 * and null for any other tag. The nested receiver registers this creator with the JobManager it is
 * given.
 */
package com.pelnetor.cloud.player.job;

import android.content.Context;

import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public final class MeloJobCreator implements JobCreator {

    @Override
    public final com.evernote.android.job.Job create(String tag) {
        // Tags are matched by exact string, so the scheduling code must use "SyncJob" as the tag.
        switch (tag) {
            case "SyncJob":
                return new SyncJob();
            default:
                return null;
        }
    }

    public static final class AddReceiver extends JobCreator.AddJobCreatorReceiver {

        @Override
        protected void addJobCreator(Context context, JobManager manager) {
            manager.addJobCreator(new MeloJobCreator());
        }
    }
}

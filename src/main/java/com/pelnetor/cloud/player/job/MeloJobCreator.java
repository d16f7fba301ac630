package com.pelnetor.cloud.player.job;

import com.evernote.android.job.b_2;

public final class MeloJobCreator implements b_2 {

    @Override
    public final com.evernote.android.job.a_2 a(String tag) {
        switch (tag) {
            case "SyncJob":
                return new SyncJob();
            // Only the tag "SyncJob" yields a job; any other tag gets null.
            default:
                return null;
        }
    }

    public static final class AddReceiver extends b_2.a_2 {

    }
}

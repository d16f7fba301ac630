// Stand-in for Firebase Analytics (FirebaseAnalytics): events are only logged through Timber,
// nothing is reported.
package com.google.firebase.analytics;

import android.os.Bundle;

import timber.log.Timber;

/**
 * Analytics events of the app.
 */
public final class FirebaseAnalytics {

    /**
     * Logs an event with its parameters.
     */
    public void logEvent(String name, Bundle params) {
        Timber.d("Analytics event %s %s", name, params);
    }
}

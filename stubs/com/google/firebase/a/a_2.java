// Stand-in for Firebase Analytics (FirebaseAnalytics, ProGuard name a_2): events are only logged
// through Timber, nothing is reported.
package com.google.firebase.a;

import android.os.Bundle;

import timber.log.Timber;

/**
 * Analytics events of the app.
 */
public final class a_2 {

    /**
     * Logs an event with its parameters (logEvent).
     */
    public void logEvent(String name, Bundle params) {
        Timber.d("Analytics event %s %s", name, params);
    }
}

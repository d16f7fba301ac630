// Stand-in for the play-services measurement holder (ProGuard name di) that hands out Firebase
// Analytics: di.a(context).g is FirebaseAnalytics.getInstance(context).
package com.google.android.gms.b;

import android.content.Context;

/**
 * Holds the one analytics object of the process.
 */
public final class di {
    private static di instance;

    /** The analytics object (FirebaseAnalytics). */
    public final com.google.firebase.analytics.FirebaseAnalytics g = new com.google.firebase.analytics.FirebaseAnalytics();

    private di() {
    }

    public static synchronized di a(Context context) {
        if (instance == null) {
            instance = new di();
        }
        return instance;
    }
}

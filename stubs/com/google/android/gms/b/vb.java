// Stand-in for Google Mobile Ads' internal logger (ProGuard name vb), called when the ads set-up in
// App.onCreate fails.
package com.google.android.gms.b;

import timber.log.Timber;

/**
 * Logs a failed ads set-up.
 */
public final class vb {

    private vb() {
    }

    /** Logs the failure at the given log priority. */
    public static void a(int priority) {
        Timber.log(priority, "Mobile ads set-up failed");
    }
}

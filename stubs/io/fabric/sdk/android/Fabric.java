// Stand-in for Fabric: no crash reporting is started.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Starts the crash-reporting kits of the app.
 */
public final class Fabric {

    private Fabric() {
    }

    /** Starts the kits; there is no crash-reporting service to start. */
    public static void with(Context context, Crashlytics... kits) {
    }
}

// Stand-in for Fabric (ProGuard name c.a.a.a.c_2): no crash reporting is started.
package c.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Starts the crash-reporting kits of the app.
 */
public final class c_2 {

    private c_2() {
    }

    /** Starts the kits (Fabric.with); there is no crash-reporting service to start. */
    public static void a(Context context, Crashlytics... kits) {
    }
}

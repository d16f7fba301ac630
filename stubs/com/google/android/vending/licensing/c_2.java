// Stand-in for Google Play licensing's LicenseCheckerCallback (ProGuard name c_2).
package com.google.android.vending.licensing;

/**
 * Told the answer of a licence check.
 */
public interface c_2 {
    /** The app is licensed (allow). */
    void a();

    /** The app is not licensed (dontAllow). */
    void b();

    /** The check failed with an error code (applicationError). */
    void a(int errorCode);
}

// Stand-in for Google Mobile Ads' settings holder (ProGuard name kb), reached by the
// MobileAds.initialize code inlined in App.onCreate.
package com.google.android.gms.b;

/**
 * The process's ads settings: set up once under the lock {@link #a}.
 */
public final class kb {
    /** The lock of the one-time set-up. */
    public static final Object a = new Object();
    private static kb instance;

    /** The settings made by the set-up; null until it ran. */
    public jg.Settings b;

    private kb() {
    }

    public static kb a() {
        synchronized (a) {
            if (instance == null) {
                instance = new kb();
            }
            return instance;
        }
    }
}

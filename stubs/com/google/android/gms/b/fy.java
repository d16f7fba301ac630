// Stand-in for Firebase Remote Config's defaults entry (ProGuard name fy): the XML resource the
// defaults were read from and the stamp of the config they were read for.
package com.google.android.gms.b;

/**
 * A defaults entry of the remote config cache.
 */
public final class fy {
    /** The XML resource id of the defaults. */
    public final int a;
    /** The stamp of the config cache the defaults belong to. */
    public final long b;

    public fy(int a, long b) {
        this.a = a;
        this.b = b;
    }
}

// Stand-in for Google Play licensing's LicenseChecker (ProGuard name b_2): there is no licence
// server and no key, so every check answers not licensed.
package com.google.android.vending.licensing;

import android.os.Handler;
import android.os.Looper;

/**
 * Checks the app's licence.
 */
public class b_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Checks the licence (checkAccess). The answer comes on the main thread through the
     * callback's not-licensed method.
     */
    public void a(final c_2 callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.b();
            }
        });
    }

    /** Ends the checker (onDestroy): a pending answer is dropped. */
    public void a() {
        handler.removeCallbacksAndMessages(null);
    }
}

// Stand-in for Google Mobile Ads' client factory (ProGuard name jg) that makes the ads settings in
// the MobileAds.initialize code inlined in App.onCreate. No ad service is reached.
package com.google.android.gms.b;

import android.content.Context;
import android.os.RemoteException;

/**
 * Makes the ads settings of a context.
 */
public final class jg {
    private static final jg instance = new jg();

    private jg() {
    }

    public static jg b() {
        return instance;
    }

    /**
     * Makes the settings; the real client throws RemoteException when the ads service fails.
     */
    public Settings a(Context context) throws RemoteException {
        return new Settings();
    }

    /**
     * The ads settings: there is no ads service to start or to give the app id to.
     */
    public static final class Settings {
        /** Starts the ads service (initialize). */
        public void b() {
        }

        /** Sets the app id of the ads account. */
        public void a(String appId) {
        }
    }
}

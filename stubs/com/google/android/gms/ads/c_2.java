// Stand-in for Google Mobile Ads' AdRequest and its Builder (ProGuard names c_2, c_2.a_2).
package com.google.android.gms.ads;

/**
 * An ad request. No ad service stands behind it, so its test devices change nothing.
 */
public final class c_2 {
    /** The test-device id of an emulator (DEVICE_ID_EMULATOR). */
    public static final String a = "emulator";

    private c_2() {
    }

    /**
     * Builds an ad request (AdRequest.Builder).
     */
    public static final class a_2 {

        /** Adds a test device (addTestDevice). */
        public a_2 a(String deviceId) {
            return this;
        }

        /** Builds the request (build). */
        public c_2 a() {
            return new c_2();
        }
    }
}

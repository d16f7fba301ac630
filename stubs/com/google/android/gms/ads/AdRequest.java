// Stand-in for Google Mobile Ads' AdRequest and its Builder.
package com.google.android.gms.ads;

/**
 * An ad request. No ad service stands behind it, so its test devices change nothing.
 */
public final class AdRequest {
    /** The test-device id of an emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    /**
     * Builds an ad request.
     */
    public static final class Builder {

        /** Adds a test device. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Firebase Instance ID: there is no messaging server, so no token is ever issued.
package com.google.firebase.iid;

/**
 * The app instance's messaging identity.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    /** The instance of the app (getInstance). */
    public static FirebaseInstanceId a() {
        return instance;
    }

    /** The messaging token (getToken); null, as no server issued one. */
    public String b() {
        return null;
    }
}

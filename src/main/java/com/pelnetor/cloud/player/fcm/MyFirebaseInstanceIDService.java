/*
 * Subclasses the Firebase instance ID service; its overridden callback reads a token string from
 * FirebaseInstanceId and writes it to the Timber debug log.
 */
package com.pelnetor.cloud.player.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public final void b() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.a().b();
        Timber.d("Refreshed token: " + refreshedToken);
    }
}

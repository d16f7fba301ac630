package com.pelnetor.cloud.player.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import f.a.a_2;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public final void b() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.a().b();
        // The token only goes into this string; it is not stored or sent anywhere here.
        a_2.a("Refreshed token: " + refreshedToken);
    }
}

// Stand-in for Firebase's FirebaseInstanceIdService: started with the manifest's
// INSTANCE_ID_EVENT, it tells the subclass that the token changed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Tells the app of a new messaging token.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token changed (onTokenRefresh). */
    public void b() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        b();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.pelnetor.cloud.player.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.a_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void a(a_2 message) {

        new StringBuilder("From: ").append(message.b.getString("from"));

        // The data text is built only when the payload has at least one entry.
        if (message.a().size() > 0) {
            new StringBuilder("Message data payload: ")
                    .append(message.a())
                    ;
        }

        // The notification part can be null, so its body is read only when it is present.
        if (message.b() != null) {
            new StringBuilder("Message Notification Body: ").append(message.b().a);
        }
    }
}

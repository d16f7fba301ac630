/*
 * Handles incoming Firebase messages by reading the sender from the message bundle, then checking
 * separately for a non-empty data map and a non-null notification.
 */
package com.pelnetor.cloud.player.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage message) {

        new StringBuilder("From: ").append(message.bundle.getString("from"));

        if (message.getData().size() > 0) {
            new StringBuilder("Message data payload: ")
                    .append(message.getData())
                    ;
        }

        // A message can carry data without a notification, so the null check must come before the
        // body is read.
        if (message.getNotification() != null) {
            new StringBuilder("Message Notification Body: ").append(message.getNotification().body);
        }
    }
}

// Stand-in for Firebase's RemoteMessage: a message held in a Bundle, its
// sender under "from", its notification part as a Bundle under "notification" with a "body".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message.
 */
public final class RemoteMessage {
    /** The message's fields. */
    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The data payload: the string fields other than the sender. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part, or null when there is none. */
    public Notification getNotification() {
        Bundle notification = bundle.getBundle("notification");
        return notification == null ? null : new Notification(notification.getString("body"));
    }

    /**
     * The notification part of a message.
     */
    public static final class Notification {
        /** The body text. */
        public final String body;

        Notification(String body) {
            this.body = body;
        }
    }
}

// Stand-in for Firebase's RemoteMessage (ProGuard name a_2): a message held in a Bundle, its
// sender under "from", its notification part as a Bundle under "notification" with a "body".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message.
 */
public final class a_2 {
    /** The message's fields. */
    public final Bundle b;

    public a_2(Bundle b) {
        this.b = b;
    }

    /** The data payload (getData): the string fields other than the sender. */
    public Map<String, String> a() {
        Map<String, String> data = new HashMap<>();
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part (getNotification), or null when there is none. */
    public Notification b() {
        Bundle notification = b.getBundle("notification");
        return notification == null ? null : new Notification(notification.getString("body"));
    }

    /**
     * The notification part of a message.
     */
    public static final class Notification {
        /** The body text. */
        public final String a;

        Notification(String a) {
            this.a = a;
        }
    }
}

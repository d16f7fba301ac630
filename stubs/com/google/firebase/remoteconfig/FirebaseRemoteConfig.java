// Stand-in for Firebase Remote Config (App.onCreate called it by its ProGuard name
// com.google.firebase.b.a_2). There is no config server: a fetch brings nothing new, so the
// getters return the defaults that App.onCreate sets from res/xml/remote_config_defaults.xml.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.b.fy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Config values by namespace, read by key.
 */
public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /** The cache of defaults entries, checked by App before it reads its defaults XML again. */
    public final Cache c = new Cache();
    /** The application's context. */
    public final Context d;
    /** Guards {@link #c}. */
    public final ReadWriteLock e = new ReentrantReadWriteLock();

    private final Map<String, Map<String, String>> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        d = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        }
        return instance;
    }

    /**
     * Sets the defaults of a namespace (setDefaults); each value is kept as its string.
     */
    public synchronized void a(Map<String, Object> values, String namespace) {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            strings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        defaults.put(namespace, strings);
    }

    /**
     * Fetches the values from the server (fetch). With no server it ends at once, bringing
     * nothing new.
     */
    public Fetch d() {
        return new Fetch();
    }

    /**
     * Makes the fetched values the active ones (activateFetched). None were fetched, so the
     * defaults stay in force.
     */
    public void b() {
    }

    /**
     * The value of a key as a boolean (getBoolean): true for "true" in any case, or "1".
     */
    public boolean getBoolean(String key, String namespace) {
        String value = value(key, namespace);
        return value != null && (Boolean.parseBoolean(value.trim()) || "1".equals(value.trim()));
    }

    /**
     * The value of a key as a long (getLong): 0 when it is missing or not a number.
     */
    public long a(String key, String namespace) {
        String value = value(key, namespace);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private synchronized String value(String key, String namespace) {
        Map<String, String> values = defaults.get(namespace);
        return values == null ? null : values.get(key);
    }

    /**
     * The defaults entries by namespace, and the stamp of this cache that an entry records.
     */
    public static final class Cache {
        public final Map<String, fy> c = new HashMap<>();
        public final long b = System.currentTimeMillis();
    }

    /**
     * A finished fetch: its success listeners are told at once.
     */
    public static final class Fetch {
        public Fetch a(com.google.android.gms.tasks.OnSuccessListener<Void> listener) {
            listener.onSuccess();
            return this;
        }
    }
}

/*
 * Sets up process-wide services when the Android application starts, and keeps static handles to
 * the application object and its context for code that has no Context of its own. onCreate runs
 * once per process and works in order: it stores the context, reads an analytics handle, and runs
 * a guarded one-time ads setup keyed by an app id string. It then starts Crashlytics and loads
 * Remote Config defaults from an XML resource unless the cached marker already matches, then
 * starts a fetch. After that it initializes ActiveAndroid, records a first install time, builds
 * the Dagger component and registers the job creator.
 */
package com.pelnetor.cloud.player.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.RemoteException;
import android.app.Application;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.google.android.gms.b.di;
import com.google.android.gms.b.fy;
import com.google.android.gms.b.jg;
import com.google.android.gms.b.kb;
import com.google.android.gms.b.vb;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.di.component.AppComponent;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.AppContextModule;
import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.pelnetor.cloud.player.job.MeloJobCreator;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {
    /**
     * Set in the constructor, so it is available even before onCreate runs.
     */
    private static App instance;
    /**
     * Null until onCreate stores it; callers such as the playlist model's getSubtitle depend on
     * onCreate having run first.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Built near the end of onCreate; reading it before then gives null.
     */
    public AppComponent appComponent;

    private com.google.firebase.analytics.FirebaseAnalytics analytics;

    private com.securepreferences.SecurePreferences securePrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        analytics = di.a(this).g;

        // initialize mobile ads with the app id
        String admod_app_id = getString(R.string.admod_app_id);
        kb adsSettings = kb.a();
        // This runs under the lock on kb.a and only while adsSettings.b is null, so a later pass
        // changes nothing. A RemoteException from these calls is caught and only leads to a
        // vb.a(5) call, so startup goes on.
        synchronized (kb.a) {
            if (adsSettings.b == null) {
                if (this == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                try {
                    adsSettings.b = jg.b().a(this);
                    adsSettings.b.b();
                    if (admod_app_id != null) {
                        adsSettings.b.a(admod_app_id);
                    }
                } catch (RemoteException e) {
                    vb.a(5);
                }
            }
        }

        // Start Crashlytics
        Fabric.with(this, new Crashlytics());

        // init remote config
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Becomes true only when a cached entry under "configns:firebase" exists and its two
        // fields equal the defaults resource id and c.b; then the XML parse below is skipped.
        boolean defaultsCurrent = false;
        // The read lock guards the lookup and is released in finally, so an exception in the check
        // cannot leave it held.
        firebaseRemoteConfig.e.readLock().lock();
        try {
            if (firebaseRemoteConfig.c != null && firebaseRemoteConfig.c.c != null
                    && firebaseRemoteConfig.c.c.get("configns:firebase") != null) {
                fy cachedDefaults = firebaseRemoteConfig.c.c.get("configns:firebase");
                if (R.xml.remote_config_defaults == cachedDefaults.a
                        && firebaseRemoteConfig.c.b == cachedDefaults.b) {
                    Log.isLoggable("FirebaseRemoteConfig", 3);
                    defaultsCurrent = true;
                }
            }
        } finally {
            firebaseRemoteConfig.e.readLock().unlock();
        }
        if (!defaultsCurrent) {
            // read <entry><key/><value/></entry> pairs from the defaults xml
            Map<String, Object> defaults = new HashMap<>();
            try {
                XmlResourceParser xml = firebaseRemoteConfig.d.getResources()
                        .getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String key = null;
                String tag = null;
                String value = null;
                // The numbers are XmlPullParser event types: 1 END_DOCUMENT, 2 START_TAG, 3
                // END_TAG, 4 TEXT. Text is kept only while the open tag is key or value, and the
                // pair is stored at the closing entry tag. For example,
                // <entry><key>volume</key><value>5</value></entry> maps volume to the string "5".
                for (; eventType != 1; eventType = xml.next()) {
                    if (eventType == 2) {
                        tag = xml.getName();
                    } else if (eventType == 3) {
                        // An entry missing its key or value is not stored, and any half-read key
                        // or value carries over to the next entry.
                        if ("entry".equals(xml.getName()) && key != null && value != null) {
                            defaults.put(key, value);
                            value = null;
                            key = null;
                        }
                        // Clearing the tag after every end tag stops whitespace text between
                        // elements from overwriting a key or value already read.
                        tag = null;
                    } else if (eventType == 4) {
                        if ("key".equals(tag)) {
                            key = xml.getText();
                        } else if ("value".equals(tag)) {
                            value = xml.getText();
                        }
                    }
                }
                xml.close();
                // The marker records which resource the defaults came from, so the check above can
                // skip the parse on later starts.
                fy defaultsEntry = new fy(R.xml.remote_config_defaults, firebaseRemoteConfig.c.b);
                firebaseRemoteConfig.c.c.put("configns:firebase", defaultsEntry);
                firebaseRemoteConfig.a(defaults, "configns:firebase");
            } catch (Exception e) {
                // defaults stay unset when the xml can't be read
            }
        }
        // The listener is attached only for success, so a failed fetch is not reported here; on
        // success it logs and then calls b() on the instance.
        FirebaseRemoteConfig.getInstance().d().a(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public final void onSuccess() {
                timber.log.Timber.d("Remote Config is fetched successfully");
                FirebaseRemoteConfig.getInstance().b();
            }
        });

        ActiveAndroid.initialize(this);

        // Treats 0 as unset, so the time is written on the first launch and later launches keep
        // it.
        long firstInstall = PrefUtils.getLong("FIRST_TIME_INSTALL");
        if (firstInstall == 0) {
            PrefUtils.putLong("FIRST_TIME_INSTALL", System.currentTimeMillis());
        }

        // This must finish before any code reads appComponent.
        appComponent = DaggerAppComponent.builder()
                .appContextModule(new AppContextModule(this))
                .networkModule(new NetworkModule())
                .build();

        // register the background job creator
        JobManager mJobManager = JobManager.create(this);
        mJobManager.addJobCreator(new MeloJobCreator());
    }

    /**
     * Created on the first call, backed by the file my_secure_prefs.xml, and cached in securePrefs
     * for all later calls.
     */
    public final com.securepreferences.SecurePreferences getSecurePrefs() {
        if (securePrefs == null) {
            securePrefs = new com.securepreferences.SecurePreferences(this, "", "my_secure_prefs.xml");
            com.securepreferences.SecurePreferences.isLoggingEnabled();
        }

        return securePrefs;
    }
}

package com.pelnetor.cloud.player.di.module;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the activity a screen's component is built for.
 */
@Module
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    public Activity provideActivity() {
        return activity;
    }
}

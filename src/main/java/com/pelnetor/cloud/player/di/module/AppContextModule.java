/*
 * Holds the context passed at construction and returns that same object from provideContext(),
 * which the component caches once.
 */
package com.pelnetor.cloud.player.di.module;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application context.
 */
@Module
public class AppContextModule {
    private final Context context;

    public AppContextModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return context;
    }
}

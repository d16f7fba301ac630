package com.pelnetor.cloud.player.di.component;

import android.content.Context;

import com.pelnetor.cloud.player.di.module.AppContextModule;
import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.domain.service.SoundcloudV2Service;

import javax.inject.Singleton;

import dagger.Component;
import okhttp3.OkHttpClient;

/**
 * The application's component. App builds it once; the screens' components take the
 * application-wide objects from it.
 */
@Singleton
@Component(modules = {AppContextModule.class, NetworkModule.class})
public interface AppComponent {

    Context context();

    OkHttpClient okHttpClient();

    SoundcloudV2Service soundcloudV2Service();
}

/*
 * Sets soundcloudService on a ScdTopChartsDetailActivity by calling the provider's get on each
 * injectMembers.
 */
package com.pelnetor.cloud.player.ui.activity.topcharts;

import com.pelnetor.cloud.player.domain.service.SoundcloudV2Service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScdTopChartsDetailActivity_MembersInjector implements MembersInjector<ScdTopChartsDetailActivity> {
  private final Provider<SoundcloudV2Service> soundcloudServiceProvider;

  private ScdTopChartsDetailActivity_MembersInjector(Provider<SoundcloudV2Service> soundcloudServiceProvider) {  
    // The assert only runs when assertions are enabled.
    assert soundcloudServiceProvider != null;
    this.soundcloudServiceProvider = soundcloudServiceProvider;
  }

  @Override
  public void injectMembers(ScdTopChartsDetailActivity instance) {  
    // A null instance is rejected with a NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.soundcloudService = soundcloudServiceProvider.get();  
  }

  /**
   * The constructor is private, so instances come only from this factory.
   */
  public static MembersInjector<ScdTopChartsDetailActivity> create(Provider<SoundcloudV2Service> soundcloudServiceProvider) {  
    return new ScdTopChartsDetailActivity_MembersInjector(soundcloudServiceProvider);
  }
}

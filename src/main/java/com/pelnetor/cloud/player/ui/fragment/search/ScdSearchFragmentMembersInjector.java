/*
 * Dagger members injector that sets ScdSearchFragment's soundcloudService from a provider.
 * Instances come only from create. injectMembers throws NullPointerException on a null fragment
 * and asks the provider again on every call.
 */
package com.pelnetor.cloud.player.ui.fragment.search;

import com.pelnetor.cloud.player.domain.service.SoundcloudV2Service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScdSearchFragmentMembersInjector implements MembersInjector<ScdSearchFragment> {
  private final Provider<SoundcloudV2Service> soundcloudServiceProvider;

  private ScdSearchFragmentMembersInjector(Provider<SoundcloudV2Service> soundcloudServiceProvider) {  
    // Checks that the provider is non-null only when assertions are enabled.
    assert soundcloudServiceProvider != null;
    this.soundcloudServiceProvider = soundcloudServiceProvider;
  }

  @Override
  public void injectMembers(ScdSearchFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.soundcloudService = soundcloudServiceProvider.get();
  }

  public static MembersInjector<ScdSearchFragment> create(Provider<SoundcloudV2Service> soundcloudServiceProvider) {  
      return new ScdSearchFragmentMembersInjector(soundcloudServiceProvider);
  }
}

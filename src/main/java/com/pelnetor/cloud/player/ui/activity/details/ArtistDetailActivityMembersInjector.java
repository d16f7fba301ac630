/*
 * A Dagger members injector for the artist detail activity. create wraps a LastfmService provider,
 * and injectMembers fetches a service from that provider and assigns it to the activity's
 * lastfmService field. A null activity is rejected with a NullPointerException before the provider
 * is consulted.
 */
package com.pelnetor.cloud.player.ui.activity.details;

import com.pelnetor.cloud.player.domain.service.LastfmService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArtistDetailActivityMembersInjector
    implements MembersInjector<ArtistDetailActivity> {
  private final Provider<LastfmService> lastfmServiceProvider;

  private ArtistDetailActivityMembersInjector(Provider<LastfmService> lastfmServiceProvider) {
    assert lastfmServiceProvider != null;
    this.lastfmServiceProvider = lastfmServiceProvider;
  }

  @Override
  public void injectMembers(ArtistDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once for each injected instance, so the provider's own scoping decides
    // whether activities share one service.
    instance.lastfmService = lastfmServiceProvider.get();
  }

  public static MembersInjector<ArtistDetailActivity> create(
      Provider<LastfmService> lastfmServiceProvider) {
    return new ArtistDetailActivityMembersInjector(lastfmServiceProvider);
  }
}

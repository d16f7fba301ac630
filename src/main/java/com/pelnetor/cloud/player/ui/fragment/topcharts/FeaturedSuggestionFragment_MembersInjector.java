/*
 * Supplies the country list to a FeaturedSuggestionFragment. create wraps a provider, and
 * injectMembers fetches from it on every call and assigns the result to the fragment's countries
 * field.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import com.pelnetor.cloud.player.domain.model.spotify.MCountry;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class FeaturedSuggestionFragment_MembersInjector implements MembersInjector<FeaturedSuggestionFragment> {
  private final Provider<List<MCountry>> countriesProvider;

  private FeaturedSuggestionFragment_MembersInjector(Provider<List<MCountry>> countriesProvider) {  
    assert countriesProvider != null;
    this.countriesProvider = countriesProvider;
  }

  @Override
  public void injectMembers(FeaturedSuggestionFragment instance) {
    // Rejects a null fragment before touching the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.countries = countriesProvider.get();
  }

  public static MembersInjector<FeaturedSuggestionFragment> create(Provider<List<MCountry>> countriesProvider) {  
    return new FeaturedSuggestionFragment_MembersInjector(countriesProvider);
  }
}

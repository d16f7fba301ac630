/*
 * Fills the genre and country lists of a TopChartsSuggestionFragment from two providers. create is
 * the only way to get an instance. Every injectMembers call fetches from both providers again,
 * genres first and then countries.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.spotify.MCountry;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class TopChartsSuggestionFragment_MembersInjector implements MembersInjector<TopChartsSuggestionFragment> {
  private final Provider<List<MGenre>> genresProvider;

  private final Provider<List<MCountry>> countriesProvider;

  private TopChartsSuggestionFragment_MembersInjector(Provider<List<MGenre>> genresProvider, Provider<List<MCountry>> countriesProvider) {  
    assert genresProvider != null;
    this.genresProvider = genresProvider;  
    assert countriesProvider != null;
    this.countriesProvider = countriesProvider;
  }

  @Override
  public void injectMembers(TopChartsSuggestionFragment instance) {
    // The null check comes before either provider is touched, so a null fragment leaves both
    // providers unused.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.genres = genresProvider.get();
    instance.countries = countriesProvider.get();
  }

  public static MembersInjector<TopChartsSuggestionFragment> create(Provider<List<MGenre>> genresProvider, Provider<List<MCountry>> countriesProvider) {  
    return new TopChartsSuggestionFragment_MembersInjector(genresProvider, countriesProvider);
  }
}

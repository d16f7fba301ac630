/*
 * Fills the genre and country lists of a ChartItemsFragment from two providers. create builds the
 * injector, and each injectMembers call asks both providers again and writes the results straight
 * into the fragment's package-visible fields.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.spotify.MCountry;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class ChartItemsFragment_MembersInjector implements MembersInjector<ChartItemsFragment> {
  private final Provider<List<MGenre>> genresProvider;

  private final Provider<List<MCountry>> countriesProvider;

  private ChartItemsFragment_MembersInjector(Provider<List<MGenre>> genresProvider, Provider<List<MCountry>> countriesProvider) {  
    // These checks run only when Java assertions are enabled.
    assert genresProvider != null;
    this.genresProvider = genresProvider;  
    assert countriesProvider != null;
    this.countriesProvider = countriesProvider;
  }

  @Override
  public void injectMembers(ChartItemsFragment instance) {
    // A null fragment is rejected before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.genres = genresProvider.get();
    instance.countries = countriesProvider.get();
  }

  public static MembersInjector<ChartItemsFragment> create(Provider<List<MGenre>> genresProvider, Provider<List<MCountry>> countriesProvider) {  
    return new ChartItemsFragment_MembersInjector(genresProvider, countriesProvider);
  }
}

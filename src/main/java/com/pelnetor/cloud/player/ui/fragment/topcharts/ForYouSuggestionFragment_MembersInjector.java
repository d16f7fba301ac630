/*
 * Supplies the genre list to a ForYouSuggestionFragment. create wraps the provider, and each
 * injectMembers call takes a value from it and writes it into the fragment's genres field.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class ForYouSuggestionFragment_MembersInjector implements MembersInjector<ForYouSuggestionFragment> {
  private final Provider<List<MGenre>> genresProvider;

  private ForYouSuggestionFragment_MembersInjector(Provider<List<MGenre>> genresProvider) {  
    assert genresProvider != null;
    this.genresProvider = genresProvider;
  }

  @Override
  public void injectMembers(ForYouSuggestionFragment instance) {
    // A null fragment is refused with NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.genres = genresProvider.get();
  }

  public static MembersInjector<ForYouSuggestionFragment> create(Provider<List<MGenre>> genresProvider) {  
    return new ForYouSuggestionFragment_MembersInjector(genresProvider);
  }
}

/*
 * Sets the genres field of a ChooseFavoriteGenreActivity from a provider. Each injectMembers call
 * asks the provider for a fresh list. Instances are built only through create.
 */
package com.pelnetor.cloud.player.ui.activity.intro;

import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class ChooseFavoriteGenreActivityMembersInjector implements MembersInjector<ChooseFavoriteGenreActivity> {
  private final Provider<List<MGenre>> genresProvider;

  private ChooseFavoriteGenreActivityMembersInjector(Provider<List<MGenre>> genresProvider) {  
    // The assert runs only when assertions are enabled. Otherwise a null provider is stored and
    // fails later at get().
    assert genresProvider != null;
    this.genresProvider = genresProvider;
  }

  @Override
  public final void injectMembers(ChooseFavoriteGenreActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // The provider is queried on every injection, so repeated injections may get different lists.
    instance.genres = genresProvider.get();
  }
  
  public static MembersInjector<ChooseFavoriteGenreActivity> create(Provider<List<MGenre>> genresProvider) {  
      return new ChooseFavoriteGenreActivityMembersInjector(genresProvider);
  }
}

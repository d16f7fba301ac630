/*
 * Wires the app's objects into its screens in one of two modes, chosen by the builder. Without a
 * parent component, the context, HTTP client and SoundCloud service come from AppContextModule and
 * NetworkModule, and each is built once and cached. With a parent set through appComponent(..),
 * each request for those three is passed on to the parent. In both modes the last.fm service,
 * genre list and country list come from this component's own modules, and members injectors built
 * over these providers fill a screen's fields when the matching inject(..) is called. build() must
 * return, which runs initialize(), before any provider or inject method is used.
 */
package com.pelnetor.cloud.player.di.component;

import android.content.Context;

import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.GenreModule;
import com.pelnetor.cloud.player.di.module.AppContextModule;
import com.pelnetor.cloud.player.di.module.DataModule;
import com.pelnetor.cloud.player.di.module.DatabaseModule;
import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.spotify.MCountry;
import com.pelnetor.cloud.player.domain.service.LastfmService;
import com.pelnetor.cloud.player.domain.service.SoundcloudV2Service;
import com.pelnetor.cloud.player.ui.activity.details.ArtistDetailActivity;
import com.pelnetor.cloud.player.ui.activity.details.ArtistDetailActivityMembersInjector;
import com.pelnetor.cloud.player.ui.activity.intro.ChooseFavoriteGenreActivity;
import com.pelnetor.cloud.player.ui.activity.intro.ChooseFavoriteGenreActivityMembersInjector;
import com.pelnetor.cloud.player.ui.activity.topcharts.ScdTopChartsDetailActivity;
import com.pelnetor.cloud.player.ui.activity.topcharts.ScdTopChartsDetailActivity_MembersInjector;
import com.pelnetor.cloud.player.ui.activity.topcharts.SpotifyTopChartDetailActivity;
import com.pelnetor.cloud.player.ui.fragment.search.ScdSearchFragment;
import com.pelnetor.cloud.player.ui.fragment.search.ScdSearchFragmentMembersInjector;
import com.pelnetor.cloud.player.ui.fragment.topcharts.ChartItemsFragment;
import com.pelnetor.cloud.player.ui.fragment.topcharts.ChartItemsFragment_MembersInjector;
import com.pelnetor.cloud.player.ui.fragment.topcharts.FeaturedSuggestionFragment;
import com.pelnetor.cloud.player.ui.fragment.topcharts.FeaturedSuggestionFragment_MembersInjector;
import com.pelnetor.cloud.player.ui.fragment.topcharts.ForYouSuggestionFragment;
import com.pelnetor.cloud.player.ui.fragment.topcharts.ForYouSuggestionFragment_MembersInjector;
import com.pelnetor.cloud.player.ui.fragment.topcharts.TopChartsSuggestionFragment;
import com.pelnetor.cloud.player.ui.fragment.topcharts.TopChartsSuggestionFragment_MembersInjector;

import java.util.List;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Written by hand in the shape of the class Dagger generates for a component. Built with
 * AppContextModule and NetworkModule it is App's AppComponent; built with appComponent(..) it is
 * a screen's component that takes the application-wide objects from App's.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Message for Preconditions.checkNotNull when a parent component returns null for one of its
   * three objects, so the failure shows up at the request that received it.
   */
  private static final String NULL_FROM_COMPONENT =
      "Cannot return null from a non-@Nullable component method";

  /**
   * Set in initialize() either to a cached provider built from the modules or to a pass-through to
   * the parent; the HTTP client and SoundCloud providers below follow the same choice.
   */
  private Provider<Context> contextProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<SoundcloudV2Service> soundcloudV2ServiceProvider;

  /**
   * Never cached: each get() asks DataModule for a new Retrofit service built over the current
   * HTTP client.
   */
  private Provider<LastfmService> lastfmServiceProvider;

  /**
   * Not cached either: each get() returns the list the module builds at that moment, so two
   * injected screens do not share one list object.
   */
  private Provider<List<MGenre>> genresProvider;

  private Provider<List<MCountry>> countriesProvider;

  /**
   * Each injector is made once in initialize() from the providers it needs and reused for every
   * inject(..) call of its screen type.
   */
  private MembersInjector<ArtistDetailActivity> artistDetailActivityMembersInjector;

  private MembersInjector<ScdTopChartsDetailActivity> scdTopChartsDetailActivityMembersInjector;

  private MembersInjector<ChooseFavoriteGenreActivity> chooseFavoriteGenreActivityMembersInjector;

  private MembersInjector<ScdSearchFragment> scdSearchFragmentMembersInjector;

  private MembersInjector<ChartItemsFragment> chartItemsFragmentMembersInjector;

  private MembersInjector<FeaturedSuggestionFragment> featuredSuggestionFragmentMembersInjector;

  private MembersInjector<ForYouSuggestionFragment> forYouSuggestionFragmentMembersInjector;

  private MembersInjector<TopChartsSuggestionFragment> topChartsSuggestionFragmentMembersInjector;

  /**
   * Private so that components come only from Builder.build(), which first fills in the default
   * modules that the providers read.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The anonymous providers keep a reference to the builder and read its modules only when get()
   * runs, not here.
   */
  private void initialize(final Builder builder) {
    // A set parent decides the branch; appContextModule and networkModule are then never read, so
    // they may stay unset.
    final AppComponent parent = builder.appComponent;
    if (parent == null) {
      // DoubleCheck makes the first get() run provideContext() and every later get() return that
      // same object, matching this component's @Singleton scope.
      this.contextProvider = DoubleCheck.provider(new Provider<Context>() {
        @Override
        public Context get() {
          return builder.appContextModule.provideContext();
        }
      });
      // Reads contextProvider at call time, so the first request for the client resolves the
      // context first; the client is then cached like the context.
      this.okHttpClientProvider = DoubleCheck.provider(new Provider<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
          return builder.networkModule.provideOkHttpClient(contextProvider.get());
        }
      });
      // Built on the cached client, so the SoundCloud client derives from the shared client's
      // settings; the service is cached in turn.
      this.soundcloudV2ServiceProvider = DoubleCheck.provider(new Provider<SoundcloudV2Service>() {
        @Override
        public SoundcloudV2Service get() {
          return builder.networkModule.provideSoundcloudV2Service(okHttpClientProvider.get());
        }
      });
    } else {
      // No DoubleCheck here: each get() forwards to the parent, which keeps its own singletons,
      // and checks the result for null.
      this.contextProvider = new Provider<Context>() {
        @Override
        public Context get() {
          return Preconditions.checkNotNull(parent.context(), NULL_FROM_COMPONENT);
        }
      };
      this.okHttpClientProvider = new Provider<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
          return Preconditions.checkNotNull(parent.okHttpClient(), NULL_FROM_COMPONENT);
        }
      };
      this.soundcloudV2ServiceProvider = new Provider<SoundcloudV2Service>() {
        @Override
        public SoundcloudV2Service get() {
          return Preconditions.checkNotNull(parent.soundcloudV2Service(), NULL_FROM_COMPONENT);
        }
      };
    }
    // Uses okHttpClientProvider whichever branch set it, so with a parent the last.fm client is
    // derived from the parent's shared client.
    this.lastfmServiceProvider = new Provider<LastfmService>() {
      @Override
      public LastfmService get() {
        return builder.dataModule.provideLastfmService(okHttpClientProvider.get());
      }
    };
    this.genresProvider = new Provider<List<MGenre>>() {
      @Override
      public List<MGenre> get() {
        return builder.genreModule.provideGenres();
      }
    };
    this.countriesProvider = new Provider<List<MCountry>>() {
      @Override
      public List<MCountry> get() {
        return builder.databaseModule.provideCountries();
      }
    };
    // Injectors come last because create(..) receives the provider objects themselves, which must
    // already be assigned above.
    this.artistDetailActivityMembersInjector =
        ArtistDetailActivityMembersInjector.create(lastfmServiceProvider);
    this.scdTopChartsDetailActivityMembersInjector =
        ScdTopChartsDetailActivity_MembersInjector.create(soundcloudV2ServiceProvider);
    this.chooseFavoriteGenreActivityMembersInjector =
        ChooseFavoriteGenreActivityMembersInjector.create(genresProvider);
    this.scdSearchFragmentMembersInjector =
        ScdSearchFragmentMembersInjector.create(soundcloudV2ServiceProvider);
    // ChartItemsFragment and TopChartsSuggestionFragment take both lists; each list is rebuilt on
    // every injection.
    this.chartItemsFragmentMembersInjector =
        ChartItemsFragment_MembersInjector.create(genresProvider, countriesProvider);
    this.featuredSuggestionFragmentMembersInjector =
        FeaturedSuggestionFragment_MembersInjector.create(countriesProvider);
    this.forYouSuggestionFragmentMembersInjector =
        ForYouSuggestionFragment_MembersInjector.create(genresProvider);
    this.topChartsSuggestionFragmentMembersInjector =
        TopChartsSuggestionFragment_MembersInjector.create(genresProvider, countriesProvider);
  }

  /**
   * These three AppComponent methods are what a child component built with appComponent(..)
   * forwards to when this instance is its parent.
   */
  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public OkHttpClient okHttpClient() {
    return okHttpClientProvider.get();
  }

  @Override
  public SoundcloudV2Service soundcloudV2Service() {
    return soundcloudV2ServiceProvider.get();
  }

  /**
   * Each inject(..) fills the screen's injected fields through its injector; for this activity,
   * every call builds a fresh LastfmService.
   */
  public void inject(ArtistDetailActivity activity) {
    artistDetailActivityMembersInjector.injectMembers(activity);
  }

  public void inject(ScdTopChartsDetailActivity activity) {
    scdTopChartsDetailActivityMembersInjector.injectMembers(activity);
  }

  /**
   * SpotifyTopChartDetailActivity has no injected members.
   */
  public void inject(SpotifyTopChartDetailActivity activity) {
  }

  public void inject(ChooseFavoriteGenreActivity activity) {
    chooseFavoriteGenreActivityMembersInjector.injectMembers(activity);
  }

  public void inject(ScdSearchFragment fragment) {
    scdSearchFragmentMembersInjector.injectMembers(fragment);
  }

  public void inject(ChartItemsFragment fragment) {
    chartItemsFragmentMembersInjector.injectMembers(fragment);
  }

  public void inject(FeaturedSuggestionFragment fragment) {
    featuredSuggestionFragmentMembersInjector.injectMembers(fragment);
  }

  public void inject(ForYouSuggestionFragment fragment) {
    forYouSuggestionFragmentMembersInjector.injectMembers(fragment);
  }

  public void inject(TopChartsSuggestionFragment fragment) {
    topChartsSuggestionFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Collects modules and an optional parent before build(); each setter rejects null through
   * Preconditions.checkNotNull.
   */
  public static final class Builder {
    private AppContextModule appContextModule;

    private NetworkModule networkModule;

    private ActivityModule activityModule;

    private GenreModule genreModule;

    private DatabaseModule databaseModule;

    /**
     * Public: ArtistDetailActivity sets it directly.
     */
    public DataModule dataModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Without appComponent(..), appContextModule is required; the other modules have defaults.
     */
    public DaggerAppComponent build() {
      // With a parent, the app-level modules are skipped, since initialize() forwards the context,
      // client and SoundCloud service instead.
      if (appComponent == null) {
        // AppContextModule has no default because it needs a Context that only the caller can
        // supply.
        if (appContextModule == null) {
          throw new IllegalStateException(
              AppContextModule.class.getCanonicalName() + " must be set");
        }
        if (networkModule == null) {
          this.networkModule = new NetworkModule();
        }
      }
      // These three modules have no-argument constructors, so a default is made for any left
      // unset; a dataModule assigned directly to the public field is kept.
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (genreModule == null) {
        this.genreModule = new GenreModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appContextModule(AppContextModule appContextModule) {
      this.appContextModule = Preconditions.checkNotNull(appContextModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * The activity is provided to no member yet; the module is kept as Dagger keeps an unused one.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder genreModule(GenreModule genreModule) {
      this.genreModule = Preconditions.checkNotNull(genreModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    /**
     * Setting a parent switches initialize() to the forwarding branch, while the last.fm, genre
     * and country providers still come from this builder's modules.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}

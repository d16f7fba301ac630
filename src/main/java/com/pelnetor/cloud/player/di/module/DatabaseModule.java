/*
 * Supplies a fixed list of eight chart countries, each with a country code, display name and image
 * file name.
 */
package com.pelnetor.cloud.player.di.module;

import com.pelnetor.cloud.player.domain.model.spotify.MCountry;

import java.util.Arrays;
import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the countries that have Spotify charts. The code is the chart's country code.
 */
@Module
public class DatabaseModule {

    @Provides
    public List<MCountry> provideCountries() {
        // Arrays.asList gives a fixed-size list, so adding or removing countries throws; a new
        // list is built on each call, with global first.
        return Arrays.asList(
                new MCountry("global", "Global", "country_global.jpg"),
                new MCountry("us", "United States", "country_us.jpg"),
                new MCountry("gb", "United Kingdom", "country_gb.jpg"),
                new MCountry("de", "Germany", "country_de.jpg"),
                new MCountry("fr", "France", "country_fr.jpg"),
                new MCountry("br", "Brazil", "country_br.jpg"),
                new MCountry("jp", "Japan", "country_jp.jpg"),
                new MCountry("au", "Australia", "country_au.jpg"));
    }
}

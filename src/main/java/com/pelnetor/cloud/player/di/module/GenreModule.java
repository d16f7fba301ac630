/*
 * Supplies a fixed list of twelve SoundCloud chart genres, each with a chart genre key, display
 * name and image file name.
 */
package com.pelnetor.cloud.player.di.module;

import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;

import java.util.Arrays;
import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the SoundCloud chart genres. The key is the genre of the api-v2 charts.
 */
@Module
public class GenreModule {

    /**
     * Not scoped, so each injection gets a new list; a screen that takes genres and countries gets
     * one new list of each.
     */
    @Provides
    public List<MGenre> provideGenres() {
        // Every key shares the soundcloud:genres: prefix, with all-music first; Arrays.asList
        // returns a fixed-size list, so add or remove throws UnsupportedOperationException while
        // set still works.
        return Arrays.asList(
                new MGenre("soundcloud:genres:all-music", "All music", "genre_all_music.jpg"),
                new MGenre("soundcloud:genres:alternativerock", "Alternative Rock", "genre_alternative_rock.jpg"),
                new MGenre("soundcloud:genres:ambient", "Ambient", "genre_ambient.jpg"),
                new MGenre("soundcloud:genres:classical", "Classical", "genre_classical.jpg"),
                new MGenre("soundcloud:genres:country", "Country", "genre_country.jpg"),
                new MGenre("soundcloud:genres:danceedm", "Dance & EDM", "genre_dance_edm.jpg"),
                new MGenre("soundcloud:genres:electronic", "Electronic", "genre_electronic.jpg"),
                new MGenre("soundcloud:genres:hiphoprap", "Hip-hop & Rap", "genre_hiphop_rap.jpg"),
                new MGenre("soundcloud:genres:jazzblues", "Jazz & Blues", "genre_jazz_blues.jpg"),
                new MGenre("soundcloud:genres:pop", "Pop", "genre_pop.jpg"),
                new MGenre("soundcloud:genres:rbsoul", "R&B & Soul", "genre_rb_soul.jpg"),
                new MGenre("soundcloud:genres:rock", "Rock", "genre_rock.jpg"));
    }
}

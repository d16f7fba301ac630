package com.pelnetor.cloud.player.glide;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.glide.artist.ArtistLoader;
import com.pelnetor.cloud.player.glide.track.TrackLoader;

import java.io.InputStream;

/**
 * Registers the app's model loaders with Glide: artist pictures from last.fm and track covers
 * from a Spotify search. The manifest names it as a GlideModule.
 */
public class MusicGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(MLocalArtist.class, InputStream.class, new ArtistLoader.ArtistLoaderFactory());
        glide.register(MediaMetadataCompat.class, InputStream.class, new TrackLoader.TrackLoaderFactory());
    }
}

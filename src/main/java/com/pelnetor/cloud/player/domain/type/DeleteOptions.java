package com.pelnetor.cloud.player.domain.type;

/**
 * The kinds of library item a delete or quantity label is about; int constants, so that they
 * serve as switch labels.
 */
public final class DeleteOptions {
    public static final int TRACK = 0;
    public static final int ALBUM = 1;
    public static final int ARTIST = 2;
    public static final int PLAYLIST = 3;
    /** A list of tracks: labelled as tracks. */
    public static final int TRACKS = TRACK;

    private DeleteOptions() { }
}

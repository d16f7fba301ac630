package com.pelnetor.cloud.player.loaders;

import android.os.Environment;

import com.android.providers.media.MediaProvider;
import com.pelnetor.cloud.player.domain.model.MBase;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test helper for every part: writes a music folder of small tagged MP3s under external storage's
 * Music folder and registers the media-provider stand-in, which scans it on creation.
 * <pre>
 *   First/01 Alpha.mp3    Alpha, Ann, album First, Rock, track 1, 2001, with art, added 2nd
 *   First/02 Bravo.mp3    Bravo, Ann, album First, Rock, track 2, 2001, added 4th (newest)
 *   Mixed/01 Charlie.mp3  Charlie, Bob, album Mixed, Jazz, track 1, 2005, with art, added 1st
 *   Mixed/02 Delta.mp3    Delta, Cid, album Mixed, Jazz, track 2, 2005, added 3rd
 * </pre>
 */
public final class MusicFolder {

    public static final byte[] ART = png();

    public static MediaProvider setUp() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        write(new File(music, "First/01 Alpha.mp3"), "Alpha", "Ann", "First", "Rock", 1, 2001, true, 2);
        write(new File(music, "First/02 Bravo.mp3"), "Bravo", "Ann", "First", "Rock", 2, 2001, false, 4);
        write(new File(music, "Mixed/01 Charlie.mp3"), "Charlie", "Bob", "Mixed", "Jazz", 1, 2005, true, 1);
        write(new File(music, "Mixed/02 Delta.mp3"), "Delta", "Cid", "Mixed", "Jazz", 2, 2005, false, 3);
        return Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * Writes about a second of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), tags it and
     * dates it `minute` minutes after 2020-01-01.
     */
    public static File write(final File file, final String title, final String artist, final String album,
                             final String genre, final int track, final int year, final boolean art,
                             final int minute) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            final byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            for (int i = 0; i < 40; i++) {
                out.write(frame);
            }
        }
        final AudioFile audio = AudioFileIO.read(file);
        final Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        tag.setField(FieldKey.GENRE, genre);
        tag.setField(FieldKey.TRACK, String.valueOf(track));
        tag.setField(FieldKey.YEAR, String.valueOf(year));
        if (art) {
            final Artwork artwork = ArtworkFactory.getNew();
            artwork.setBinaryData(ART);
            artwork.setMimeType("image/png");
            artwork.setPictureType(3);
            tag.setField(artwork);
        }
        audio.commit();
        file.setLastModified(1577836800000L + minute * 60000L);
        return file;
    }

    /** The items' titles, in list order. */
    public static String[] titles(final List<? extends MBase> items) {
        final List<String> titles = new ArrayList<>();
        for (MBase item : items) {
            titles.add(item.getTitle());
        }
        return titles.toArray(new String[0]);
    }

    private static byte[] png() {
        final BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xCC3333);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}

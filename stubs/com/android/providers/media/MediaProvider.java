package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks: the audio
 * media, albums, artists, genres, playlists and album art that MediaStore's external audio URIs
 * name, kept in SQLite and filled by scanning a music folder (the system property "media.folder",
 * else external storage's Music folder) and reading each file's tags with jaudiotagger. Register it
 * with Robolectric.setupContentProvider(MediaProvider.class, "media"); a notice on content://media,
 * or scan(), rescans.
 */
public class MediaProvider extends ContentProvider {

    private static final Uri MEDIA_ROOT = Uri.parse("content://media");
    private static final String AUDIO_COLUMNS = "_data, title, title_key, artist, artist_id, artist_key, album, album_id,"
            + " album_key, composer, duration, track, year, is_music, is_ringtone, is_alarm, is_notification,"
            + " date_added, date_modified";

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5, ARTIST_ID = 6,
            ARTIST_ALBUMS = 7, GENRES = 8, GENRE_ID = 9, GENRE_MEMBERS = 10, PLAYLISTS = 11, PLAYLIST_ID = 12,
            PLAYLIST_MEMBERS = 13, ALBUMART_ID = 14;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only external-volume audio paths are registered. Android's media provider also serves
        // the internal volume, images, video and files, whose URIs go unmatched here, so query
        // returns null for them and insert, update and delete throw.
        String[] paths = {"media", "media/#", "albums", "albums/#", "artists", "artists/#", "artists/#/albums",
                "genres", "genres/#", "genres/#/members", "playlists", "playlists/#", "playlists/#/members",
                "albumart/#"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI("media", "external/audio/" + paths[i], i + 1);
        }
    }

    private SQLiteOpenHelper helper;
    private File folder;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "external.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                        + " title_key TEXT, artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER,"
                        + " album_key TEXT, composer TEXT, duration INTEGER, track INTEGER, year INTEGER,"
                        + " is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                        + " is_notification INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE, album_art TEXT)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY, audio_id INTEGER, genre_id INTEGER)");
                db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                        + " date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                        + " playlist_id INTEGER, play_order INTEGER)");
                // An album's artist is the one of its tracks; the years leave out tracks without one.
                db.execSQL("CREATE VIEW album_info AS SELECT albums._id AS _id, albums.album AS album,"
                        + " lower(albums.album) AS album_key, album_art, audio.artist AS artist, audio.artist_id AS artist_id,"
                        + " count(*) AS numsongs, min(nullif(year, 0)) AS minyear, max(nullif(year, 0)) AS maxyear"
                        + " FROM albums JOIN audio ON audio.album_id = albums._id GROUP BY albums._id");
                db.execSQL("CREATE VIEW artist_info AS SELECT artists._id AS _id, artists.artist AS artist,"
                        + " lower(artists.artist) AS artist_key, count(DISTINCT audio.album_id) AS number_of_albums,"
                        + " count(*) AS number_of_tracks FROM artists JOIN audio ON audio.artist_id = artists._id"
                        + " GROUP BY artists._id");
                db.execSQL("CREATE VIEW genre_members AS SELECT audio._id AS _id, audio._id AS audio_id, genre_id, "
                        + AUDIO_COLUMNS + " FROM audio_genres_map m JOIN audio ON audio._id = m.audio_id");
                db.execSQL("CREATE VIEW playlist_members AS SELECT m._id AS _id, audio_id, playlist_id, play_order, "
                        + AUDIO_COLUMNS + " FROM audio_playlists_map m JOIN audio ON audio._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        final String path = System.getProperty("media.folder");
        folder = path != null ? new File(path) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        scan(folder);
        // The app tells content://media after it writes tags or deletes files; Robolectric's
        // MediaScannerConnection scans nothing, so that notice brings the changed files in.
        getContext().getContentResolver().registerContentObserver(MEDIA_ROOT, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                scan(folder);
            }
        });
        return true;
    }

    /**
     * Brings the audio table in line with the audio files under folder: new and changed files are
     * read, rows whose file is gone are dropped; observers are told when anything changed. Returns
     * the number of rows read or dropped.
     */
    public int scan(final File folder) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final Map<String, Long> known = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT _data, date_modified FROM audio", null);
        while (cursor.moveToNext()) {
            known.put(cursor.getString(0), cursor.getLong(1));
        }
        cursor.close();
        final List<File> files = new ArrayList<>();
        collect(folder, files);
        final Map<String, Artwork> art = new HashMap<>();
        int read = 0;
        db.beginTransaction();
        try {
            for (File file : files) {
                Long modified = known.remove(file.getPath());
                if (modified == null || modified != file.lastModified() / 1000) {
                    read += readFile(db, file, art) ? 1 : 0;
                }
            }
            for (String gone : known.keySet()) {
                read += db.delete("audio", "_data=?", new String[]{gone});
            }
            relink(db);
            for (Map.Entry<String, Artwork> entry : art.entrySet()) {
                saveArt(db, entry.getKey(), entry.getValue());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (read > 0) {
            notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        }
        return read;
    }

    private static void collect(final File dir, final List<File> files) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                if (child.isDirectory()) {
                    collect(child, files);
                } else {
                    files.add(child);
                }
            }
        }
    }

    /**
     * Reads one file's tags into its audio row and genre; a file jaudiotagger can't read is skipped.
     */
    private static boolean readFile(final SQLiteDatabase db, final File file, final Map<String, Artwork> art) {
        final AudioFile audio;
        try {
            audio = AudioFileIO.read(file);
        } catch (Exception e) {
            return false;
        }
        final Tag tag = audio.getTag();
        final String name = file.getName();
        final ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("title", orElse(text(tag, FieldKey.TITLE), name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name));
        values.put("artist", orElse(text(tag, FieldKey.ARTIST), MediaStore.UNKNOWN_STRING));
        values.put("album", orElse(text(tag, FieldKey.ALBUM), MediaStore.UNKNOWN_STRING));
        values.put("composer", text(tag, FieldKey.COMPOSER));
        values.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
        // As in the media store, the disc number is kept in the thousands of the track number.
        values.put("track", number(text(tag, FieldKey.DISC_NO)) * 1000 + number(text(tag, FieldKey.TRACK)));
        values.put("year", number(text(tag, FieldKey.YEAR)));
        // Here date_added is the file's modification time in seconds, and it is rewritten on every
        // re-read. Android's media provider sets date_added to the time the row was first
        // inserted.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        long id;
        if (db.update("audio", values, "_data=?", new String[]{file.getPath()}) > 0) {
            id = first(db, "SELECT _id FROM audio WHERE _data=?", file.getPath());
            db.delete("audio_genres_map", "audio_id=" + id, null);
        } else {
            id = db.insert("audio", null, values);
        }
        final String genre = text(tag, FieldKey.GENRE);
        if (genre != null) {
            db.execSQL("INSERT OR IGNORE INTO genres (name) VALUES (?)", new Object[]{genre});
            db.execSQL("INSERT INTO audio_genres_map (audio_id, genre_id) SELECT ?, _id FROM genres WHERE name=?",
                    new Object[]{id, genre});
        }
        final Artwork artwork = tag == null ? null : tag.getFirstArtwork();
        if (artwork != null && !art.containsKey(values.getAsString("album"))) {
            art.put(values.getAsString("album"), artwork);
        }
        return true;
    }

    /**
     * The first column of the first row, or -1 when there is none.
     */
    private static long first(final SQLiteDatabase db, final String sql, final String arg) {
        final Cursor cursor = db.rawQuery(sql, new String[]{arg});
        final long value = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        return value;
    }

    private static String text(final Tag tag, final FieldKey key) {
        try {
            return tag == null || TextUtils.isEmpty(tag.getFirst(key)) ? null : tag.getFirst(key).trim();
        } catch (Exception e) {
            return null;
        }
    }

    private static String orElse(final String value, final String fallback) {
        return value != null ? value : fallback;
    }

    /**
     * The leading digits of a tag value ("3/12" gives 3, "2004-05-01" gives 2004), else 0.
     */
    private static int number(final String value) {
        int n = 0;
        for (int i = 0; value != null && i < value.length() && Character.isDigit(value.charAt(i)); i++) {
            n = n * 10 + (value.charAt(i) - '0');
        }
        return n;
    }

    /**
     * Gives every artist and album name its row and id, fills the sort keys, and drops the albums,
     * artists, genres and playlist entries left without tracks.
     */
    private static void relink(final SQLiteDatabase db) {
        db.execSQL("INSERT OR IGNORE INTO artists (artist) SELECT DISTINCT artist FROM audio");
        db.execSQL("INSERT OR IGNORE INTO albums (album) SELECT DISTINCT album FROM audio");
        // The sort keys here are plain lower case. Android's media provider builds them with
        // MediaStore.Audio.keyFor, so ordering by title_key, artist_key or album_key can differ
        // from the platform's order, for example around leading articles and punctuation.
        db.execSQL("UPDATE audio SET artist_id = (SELECT _id FROM artists WHERE artists.artist = audio.artist),"
                + " album_id = (SELECT _id FROM albums WHERE albums.album = audio.album),"
                + " title_key = lower(title), artist_key = lower(artist), album_key = lower(album)");
        db.execSQL("DELETE FROM artists WHERE _id NOT IN (SELECT artist_id FROM audio)");
        db.execSQL("DELETE FROM albums WHERE _id NOT IN (SELECT album_id FROM audio)");
        db.execSQL("DELETE FROM audio_genres_map WHERE audio_id NOT IN (SELECT _id FROM audio)");
        db.execSQL("DELETE FROM genres WHERE _id NOT IN (SELECT genre_id FROM audio_genres_map)");
        db.execSQL("DELETE FROM audio_playlists_map WHERE audio_id NOT IN (SELECT _id FROM audio)"
                + " OR playlist_id NOT IN (SELECT _id FROM audio_playlists)");
    }

    /**
     * Writes the first embedded picture of an album that has none yet to a file, as the media store
     * keeps album art.
     */
    private void saveArt(final SQLiteDatabase db, final String album, final Artwork artwork) {
        final long albumId = first(db, "SELECT _id FROM albums WHERE album=? AND album_art IS NULL", album);
        if (albumId < 0) {
            return;
        }
        final File dir = new File(getContext().getFilesDir(), "albumart");
        final File file = new File(dir, albumId + ".img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(artwork.getBinaryData());
        } catch (IOException e) {
            return;
        }
        db.execSQL("UPDATE albums SET album_art=? WHERE _id=?", new Object[]{file.getPath(), albumId});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String table;
        String where = null;
        String arg = null;
        final int match = MATCHER.match(uri);
        switch (match) {
            case MEDIA: case MEDIA_ID: table = "audio"; break;
            case ALBUMS: case ALBUM_ID: table = "album_info"; break;
            case ARTISTS: case ARTIST_ID: table = "artist_info"; break;
            case ARTIST_ALBUMS:
                table = "album_info";
                where = "_id IN (SELECT album_id FROM audio WHERE artist_id=?)";
                arg = uri.getPathSegments().get(3);
                break;
            case GENRES: case GENRE_ID: table = "genres"; break;
            case GENRE_MEMBERS: table = "genre_members"; where = "genre_id=?"; arg = uri.getPathSegments().get(3); break;
            case PLAYLISTS: case PLAYLIST_ID: table = "audio_playlists"; break;
            case PLAYLIST_MEMBERS: table = "playlist_members"; where = "playlist_id=?"; arg = uri.getPathSegments().get(3); break;
            default: return null;
        }
        if (match == MEDIA_ID || match == ALBUM_ID || match == ARTIST_ID || match == GENRE_ID || match == PLAYLIST_ID) {
            where = "_id=?";
            arg = uri.getLastPathSegment();
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, where(where, selection),
                args(arg, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final ContentValues row = new ContentValues(values);
        final long now = System.currentTimeMillis() / 1000;
        final long id;
        switch (MATCHER.match(uri)) {
            case PLAYLISTS:
                row.put("date_added", now);
                row.put("date_modified", now);
                id = db.insert("audio_playlists", null, row);
                break;
            case PLAYLIST_MEMBERS:
                row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                id = db.insert("audio_playlists_map", null, row);
                break;
            default:
                // This stub accepts inserts only for playlists and playlist members and throws for
                // audio rows. Android's media provider accepts new rows on the external audio
                // media URI.
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final int count;
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEDIA_ID:
                count = db.update("audio", values, where(idWhere(uri), selection), args(idArg(uri), selectionArgs));
                relink(db);
                break;
            case PLAYLISTS:
            case PLAYLIST_ID:
                values.put("date_modified", System.currentTimeMillis() / 1000);
                count = db.update("audio_playlists", values, where(idWhere(uri), selection), args(idArg(uri), selectionArgs));
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Deleting audio rows deletes their files too, as the media store does.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        final int count;
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEDIA_ID:
                final String where = where(idWhere(uri), selection);
                final String[] args = args(idArg(uri), selectionArgs);
                Cursor cursor = db.query("audio", new String[]{"_data"}, where, args, null, null, null);
                while (cursor.moveToNext()) {
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
                count = db.delete("audio", where, args);
                break;
            case PLAYLISTS:
            case PLAYLIST_ID:
                count = db.delete("audio_playlists", where(idWhere(uri), selection), args(idArg(uri), selectionArgs));
                break;
            case PLAYLIST_MEMBERS:
                count = db.delete("audio_playlists_map", where("playlist_id=?", selection),
                        args(uri.getPathSegments().get(3), selectionArgs));
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        relink(db);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Album art: content://media/external/audio/albumart/ID opens the album's picture read-only.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUMART_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT album_art FROM albums WHERE _id=?",
                new String[]{uri.getLastPathSegment()});
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI. Android's media provider returns a MIME type for the
        // URIs it knows.
        return null;
    }

    private void notifyChange(final Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(MEDIA_ROOT, null);
    }

    private static String idWhere(final Uri uri) {
        return idArg(uri) != null ? "_id=?" : null;
    }

    private static String idArg(final Uri uri) {
        final int match = MATCHER.match(uri);
        return match == MEDIA_ID || match == PLAYLIST_ID ? uri.getLastPathSegment() : null;
    }

    private static String where(final String uriWhere, final String selection) {
        if (uriWhere == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? uriWhere : uriWhere + " AND (" + selection + ")";
    }

    private static String[] args(final String uriArg, final String[] selectionArgs) {
        if (uriArg == null) {
            return selectionArgs;
        }
        final int n = selectionArgs == null ? 0 : selectionArgs.length;
        final String[] all = new String[n + 1];
        all[0] = uriArg;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }
}

package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.type.DeleteOptions;

/**
 * Utility class to format String.
 */
public final class TextFormatUtils {

    /**
     * Indexed by the number of thousands steps, from 0 for K to 3 for T.
     */
    private static char[] unitSuffixes = { 'K', 'M', 'B', 'T' };

    /**
     * Combine two strings and set in bold the first one
     *
     * @param a String to be set in bold
     * @param b String to be combined with the previous one
     * @return Spannable with String combined and modified
     */
    public static Spannable combineBoldPrefix(String a, String b) {
        String c = a.concat(" ").concat(b);
        final SpannableString ss = new SpannableString(c);
        // The bold span covers only the characters of a, not the separating space. For "Album" and
        // "X", positions 0 to 5 are bold.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, a.length(), 0);
        return ss;
    }

    /**
     * Format a track number: "-" when it is 0, else only its last three digits
     *
     * @param rawTrack raw track number
     * @return String with track number formatted
     */
    public static String formatTrackNumber(final int rawTrack) {
        // Only the last three digits are kept, so 1005 shows "5" and 2013 shows "13".
        final int track = rawTrack % 1000;
        String result = "-";
        // The zero test uses the raw value, so 2000 shows "0", not "-". Negative input keeps its
        // sign: -5 shows "-5".
        if (rawTrack != 0) {
            result = String.valueOf(track);
        }

        return result;
    }

    /**
     * Abbreviate a Long number I.E: 12, 34, 56K etc
     *
     * @param amount number to be formated
     * @param recommendedDecimalAdjustment index of the first unit suffix to be used
     * @return String abbreviated number with a unit suffix
     */
    public static String abbreviateNumber(double amount, int recommendedDecimalAdjustment) {
        // Each pass drops to whole hundreds, then scales by a thousand with one decimal place.
        // recommendedDecimalAdjustment plus the number of extra passes must stay within 0..3. For
        // example, 12345 becomes 12.3 and shows "12K" with adjustment 0. 1500 becomes 1.5 and
        // shows "1.5K". 2000 becomes 2.0 and shows "2K". 1234567 becomes 1234.5 and then 1.2, and
        // shows "1.2M".
        while (!(amount < 1000)) {
            amount = ((long) amount / 100) / 10d;
            boolean isRound = (amount * 10) % 10 == 0;

            if (amount < 1000) {
                // A value above 9.99, or one whose decimal digit is zero, shows only its integer
                // part. Values below 10 keep one decimal.
                return (amount > 99.9 || isRound || amount > 9.99
                        ? String.valueOf((int) amount * 10 / 10)
                        : String.valueOf(amount))
                        + unitSuffixes[recommendedDecimalAdjustment];
            }
            ++recommendedDecimalAdjustment;
        }

        // Values below 1000 from the start skip the loop, so 12 becomes "12.0" and then "12".
        return String.valueOf(amount).replace(".0", "");
    }

    /**
     * Format a time from milliseconds to minutes and seconds
     *
     * @param time time in milliseconds
     * @return {@link java.lang.String} time obtained from milliseconds converted to minutes
     *          and seconds
     */
    public static String formatDurationMinutes(final long time) {
        // Minutes are not capped at 60, so 3,725,000 ms gives "62:05".
        return String.format("%02d:%02d", time / 1000 / 60, time / 1000 % 60);
    }

    /**
     * Format a time from milliseconds to hours, minutes and seconds
     *
     * @param time time in milliseconds
     * @return {@link java.lang.String} time obtained from milliseconds converted to hours, minutes
     *          and seconds
     */
    public static String formatDuration(final long time) {
        // The time is narrowed to int before dividing, so it must stay below 2,147,483,648 ms. For
        // example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, and shows "01:02:05".
        // 125,000 ms shows "02:05", with no hours field.
        int duration = (int) time / 1000;
        int hours = duration / 3600;
        int minutes = (duration - hours * 3600) / 60;
        int seconds = duration - (hours * 3600) - (minutes * 60);

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Get the album name from a text view.
     * If the String is unknow album, then return empty
     *
     * @param context application context to access string resource
     * @param albumTextView EditText view with the album text
     * @return String with all the album name or empty if is unknow
     */
    public static String getAlbumText(Context context, EditText albumTextView) {
        String albumText = albumTextView.getText().toString().trim();

        // The text is trimmed first. The match with the localized unknown-album text is exact and
        // case-sensitive.
        if (albumText.equals(context.getString(R.string.unknown_album))) {
            albumText = "";
        }
        return albumText;
    }

    /**
     * Set an album name into main album unknown string resource
     *
     * @param context application context to access string resource
     * @param albumName album name to be set
     * @return String album name or unknown album if is null
     */
    public static String albumOrUnknown(Context context, final String albumName) {
        String unknownAlbum = albumName;
        // A null or empty name, or the generic unknown text, maps to the album-specific unknown
        // label. Any other name is returned unchanged.
        if (TextUtils.isEmpty(albumName)) {
            unknownAlbum = context.getString(R.string.unknown_album);
        } else if (albumName.equals(context.getString(R.string.unknown))) {
            unknownAlbum = context.getString(R.string.unknown_album);
        }
        return unknownAlbum;
    }

    /**
     * Get the artist name from a text view.
     * If the String is unknow artist, then return empty
     *
     * @param context application context to access string resource
     * @param artistTextView EditText view with the artist text
     * @return String with all the artist name or empty if is unknow
     */
    public static String getArtistText(Context context, EditText artistTextView) {
        String artistText = artistTextView.getText().toString().trim();
        String unknownArtist = context.getString(R.string.unknown_artist);

        if (artistText.equals(unknownArtist)) {
            artistText = "";
        }
        return artistText;
    }

    /**
     * Same rules as albumOrUnknown, using the artist-specific label.
     */
    public static String artistOrUnknown(Context context, final String artistName) {
        String unknownArtist = artistName;
        if (TextUtils.isEmpty(artistName)) {
            unknownArtist = context.getString(R.string.unknown_artist);
        } else if (artistName.equals(context.getString(R.string.unknown))) {
            unknownArtist = context.getString(R.string.unknown_artist);
        }
        return unknownArtist;
    }

    /**
     * Same rules as albumOrUnknown, using the general unknown-string label.
     */
    public static String stringOrUnknown(Context context, final String stringName) {
        String unknownString = stringName;
        if (TextUtils.isEmpty(stringName)) {
            unknownString = context.getString(R.string.unknown_string);
        } else if (stringName.equals(context.getString(R.string.unknown))) {
            unknownString = context.getString(R.string.unknown_string);
        }
        return unknownString;
    }

    /**
     * Obtain the text corresponding to a string depending of the quantity
     *
     * @param context application context to access string resource
     * @param quantity number of the music item
     * @param type media type to be calculated
     * @return String with the word with the plural representing the quantity
     */
    public static String getQuantityLabel(Context context, int quantity, int type) {
        // An unrecognized type returns an empty string. The plural form is chosen from quantity by
        // the locale's plural rules.
        String result = "";
        switch (type) {
            case DeleteOptions.TRACK:
                result = context.getResources().getQuantityString(R.plurals.plurals_song, quantity);
                break;
            case DeleteOptions.ALBUM:
                result = context.getResources().getQuantityString(R.plurals.plurals_album, quantity);
                break;
            case DeleteOptions.ARTIST:
                result = context.getResources().getQuantityString(R.plurals.plurals_artist, quantity);
                break;
            case DeleteOptions.PLAYLIST:
                result = context.getResources().getQuantityString(R.plurals.plurals_playlist, quantity);
                break;
            default:
        }
        return result;
    }

}

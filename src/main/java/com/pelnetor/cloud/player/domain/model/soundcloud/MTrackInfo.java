/*
 * Picks one of three stored artwork URLs and rewrites its file name to ask for a square image
 * sized from the device screen width.
 */
package com.pelnetor.cloud.player.domain.model.soundcloud;

import android.content.Context;
import android.text.TextUtils;

import com.pelnetor.cloud.player.util.ActivityHelper;

import timber.log.Timber;

public class MTrackInfo {

    public String artworkUrl100;
    public String artworkUrl30;
    public String artworkUrl60;
    public long duration;

    public String getArtworkUrlHighResolution(Context context) {

        // Both sides are the screen width plus 300, so a 1080-pixel-wide screen gives 1380.
        int screenWidth = 300 + ActivityHelper.getScreenWidth(context);

        // artworkUrl100 is used when it and artworkUrl30 are both set. artworkUrl60 is used only
        // when artworkUrl30 is empty, and artworkUrl100 alone when the other two are empty.
        String artworkUrl = artworkUrl30;
        // artworkUrl30 itself is kept only when it is set and artworkUrl100 is empty.
        if (TextUtils.isEmpty(artworkUrl30))
            artworkUrl = artworkUrl60;
        else if (!TextUtils.isEmpty(artworkUrl100))
            artworkUrl = artworkUrl100;
        if (TextUtils.isEmpty(artworkUrl))
            artworkUrl = artworkUrl100;

        // When all three are empty, the result is an empty string rather than null.
        if (TextUtils.isEmpty(artworkUrl))
            return "";

        // Text after the last slash counts as the file name. With a 1380 width, .../100x100bb.jpg
        // becomes .../1380x1380bb.jpg, and replace swaps every occurrence of that text.
        String artworkFileName = artworkUrl.substring(artworkUrl.lastIndexOf("/") + 1, artworkUrl.length());
        String highResolutionArtwotk = String.format("%dx%dbb.jpg", screenWidth, screenWidth);
        String highResolutionUrl = artworkUrl.replace(artworkFileName, highResolutionArtwotk);

        Timber.d("Load image %dx%d from iTunes", screenWidth, screenWidth);

        return ActivityHelper.normalizeUrl(highResolutionUrl);
    }
}

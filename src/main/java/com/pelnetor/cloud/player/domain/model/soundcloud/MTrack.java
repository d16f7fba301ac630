/*
 * Represents one track as Gson decodes it from JSON, with @SerializedName mapping each snake_case
 * key to a field, and supplies the id, title and subtitle getters it overrides. @Parcel lets
 * MTrack$$Parcelable copy the fields to and from an Android Parcel, so a field added here also
 * needs a matching write and read there. The remaining methods derive URLs from the stored
 * artwork, uri and download fields.
 */
package com.pelnetor.cloud.player.domain.model.soundcloud;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelnetor.cloud.player.domain.model.MBase;

import org.parceler.Parcel;

@Parcel
public class MTrack extends MBase {

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("duration")
    public long duration;

    @SerializedName("commentable")
    public boolean commentable;

    @SerializedName("state")
    public String state;

    @SerializedName("original_content_size")
    public long originalContentSize;

    @SerializedName("last_modified")
    public String lastModified;

    @SerializedName("sharing")
    public String sharing;

    @SerializedName("tag_list")
    public String tagList;

    @SerializedName("permalink")
    public String permalink;

    @SerializedName("streamable")
    public boolean streamable;

    @SerializedName("downloadable")
    public boolean downloadable;

    @SerializedName("playback_count")
    public int playbackCount;

    @SerializedName("description")
    public String description;

    @SerializedName("uri")
    public String uri;

    @SerializedName("label_id")
    public String labelId;

    @SerializedName("label_name")
    public String labelName;

    @SerializedName("album")
    public String album;

    @SerializedName("original_format")
    public String originalFormat;

    @SerializedName("user")
    public MUser user;

    @SerializedName("permalink_url")
    public String permalinkUrl;

    @SerializedName("artwork_url")
    public String artworkUrl;

    @SerializedName("waveform_url")
    public String waveformUrl;

    @SerializedName("stream_url")
    public String streamUrl;

    @SerializedName("download_url")
    public String downloadUrl;

    @SerializedName("bpm")
    public String bpm;

    @SerializedName("title")
    public String title;

    @SerializedName("genre")
    public String genre;

    @SerializedName("id")
    public long id;

    public String policy;

    @SerializedName("download_count")
    public int downloadCount;

    public String albumName;

    @SerializedName("favoritings_count")
    public int favoritingsCount;

    @SerializedName("likes_count")
    public int likesCount;

    /**
     * Holds the JSON reposts_count value.
     */
    @SerializedName("reposts_count")
    public int reportsCount;

    @SerializedName("comment_count")
    public int commentCount;

    @SerializedName("attachment_uri")
    public String attachmentUri;

    public String originalTitle;

    @SerializedName("purchase_url")
    public String purchaseUrl;

    /**
     * Each constant carries the size token that getArtworkUrl swaps in for LARGE's token inside an
     * artwork URL.
     */
    public enum ArtworkSize {
        T500x500("t500x500"),
        CROP("crop"),
        T300x300("t300x300"),
        LARGE("large"),
        T67x67("t67x67"),
        BADGE("badge"),
        SMALL("small"),
        TINY("tiny"),
        MINI("mini");

        private ArtworkSize(String size) {
            this.value = size;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        // Gives the owner's username, or an empty string when the track has no user object.
        return user != null ? user.username : "";
    }

    public String getArtworkUrl(ArtworkSize size) {
        // A null or empty artworkUrl is returned unchanged, so callers can still get null back.
        if (TextUtils.isEmpty(artworkUrl))
            return artworkUrl;

        // Every occurrence of "large" in the URL is replaced. For example, ...-large.jpg with
        // T500x500 becomes ...-t500x500.jpg, and passing LARGE leaves the URL as it was.
        return artworkUrl.replace(ArtworkSize.LARGE.getValue(), size.getValue());
    }

    public String generateStreamingUrl() {
        // Appends /stream and a client_id query parameter to uri. Through Java string
        // concatenation, a null uri yields a string that begins with "null".
        return uri + "/stream" + "?client_id=" + "YOUR_CLIENT_ID";
    }

    public String generateDownloadUrl() {
        // Appends the same client_id parameter directly to downloadUrl, with no path added.
        return downloadUrl + "?client_id=" + "YOUR_CLIENT_ID";
    }
}

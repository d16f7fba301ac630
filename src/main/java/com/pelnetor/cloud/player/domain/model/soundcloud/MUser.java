/*
 * Holds the SoundCloud user fields that Gson maps from the JSON names in the annotations.
 */
package com.pelnetor.cloud.player.domain.model.soundcloud;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A SoundCloud user, as a track's "user" object. Parceled by MUser$$Parcelable.
 */
@Parcel
public class MUser {

    @SerializedName("avatar_url")
    public String avatarUrl;

    /**
     * Kept as a String, so a numeric id in the JSON is read as its text.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("last_modified")
    public String lastModified;

    @SerializedName("permalink")
    public String permalink;

    @SerializedName("uri")
    public String uri;

    @SerializedName("permalink_url")
    public String permalinkUrl;

    @SerializedName("username")
    public String username;

    /**
     * Parceler needs this no-argument constructor to rebuild the object.
     */
    public MUser() { }
}

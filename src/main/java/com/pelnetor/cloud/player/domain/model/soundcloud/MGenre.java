/*
 * Holds a genre's key, display name and optional image name, and lets Android carry it between
 * components in a Parcel. writeToParcel flattens the three strings, and CREATOR rebuilds an
 * instance through the protected Parcel constructor.
 */
package com.pelnetor.cloud.player.domain.model.soundcloud;

import android.os.Parcel;
import android.os.Parcelable;

public class MGenre implements Parcelable {

    public String key;
    public String name;
    public String imageName;

    /**
     * Leaves imageName null, which the parcel code writes and reads back like any other string.
     */
    public MGenre(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public MGenre(String key, String name, String imageName) {
        this.key = key;
        this.name = name;
        this.imageName = imageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes key, name, then imageName. The Parcel constructor reads them back in exactly this
        // order.
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.imageName);
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected MGenre(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        this.imageName = in.readString();
    }

    /**
     * Android looks up this static field to rebuild MGenre instances and arrays from a Parcel.
     */
    public static final Creator<MGenre> CREATOR = new Creator<MGenre>() {
        @Override
        public MGenre createFromParcel(Parcel source) {
            return new MGenre(source);
        }

        @Override
        public MGenre[] newArray(int size) {
            return new MGenre[size];
        }
    };
}

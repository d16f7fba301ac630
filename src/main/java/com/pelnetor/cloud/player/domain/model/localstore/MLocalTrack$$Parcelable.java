/*
 * Moves an MLocalTrack through an Android Parcel as an identity key followed by fifteen scalar and
 * string fields in one fixed order. write and read share an IdentityCollection, so a track already
 * handled in the same parcel is sent and returned by key only. That collection is passed in by
 * album parcelling, which lets a track listed twice be rebuilt as a single object. writeToParcel
 * and CREATOR each start a fresh collection. Any field added, removed or reordered in write must
 * change read the same way, since every later value is read by position.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MLocalTrack$$Parcelable implements Parcelable, ParcelWrapper<MLocalTrack> {

  private MLocalTrack localTrack;

  public MLocalTrack$$Parcelable(MLocalTrack localTrack) {
    this.localTrack = localTrack;
  }

  @Override
	public void writeToParcel(Parcel parcel, int flags) {
    write(localTrack, parcel, flags, new IdentityCollection());
  } 

  public static void write(MLocalTrack localTrack, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance written before is referenced by its identity instead of being written again
    int identity = identityMap.getKey(localTrack);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key from put is written before the fields so read can register the rebuilt track under
      // the same key.
      parcel.writeInt(identityMap.put(localTrack));
      // This sequence of ints, longs and strings must match the reads below one for one. For
      // example, swapping albumId and artistId here alone would silently exchange the two values.
      parcel.writeInt(localTrack.trackNumber);
      parcel.writeInt(localTrack.year);
      parcel.writeString(localTrack.artist);
      parcel.writeString(localTrack.artworkUri);
      parcel.writeString(localTrack.composer);
      parcel.writeString(localTrack.album);
      parcel.writeLong(localTrack.albumId);
      parcel.writeLong(localTrack.artistId);
      parcel.writeInt(localTrack.cdNumber);
      parcel.writeString(localTrack.title);
      parcel.writeString(localTrack.localUrl);
      // duration is written as a long, and read must use readLong at the same position.
      parcel.writeLong(localTrack.duration);
      parcel.writeString(localTrack.genre);
      parcel.writeString(localTrack.comment);
      parcel.writeLong(localTrack.id);
    }
  }

  @Override
	public int describeContents() {
    return 0;
  } 

  @Override
	public MLocalTrack getParcel() {
    return localTrack;
  } 

  public static final Parcelable.Creator<MLocalTrack$$Parcelable> CREATOR = new Creator<MLocalTrack$$Parcelable>() {
    
    @Override
		public MLocalTrack$$Parcelable[] newArray(int size) {
      return new MLocalTrack$$Parcelable[size];
    } 

    @Override
		public MLocalTrack$$Parcelable createFromParcel(Parcel parcel) {
      return new MLocalTrack$$Parcelable(read(parcel, new IdentityCollection()));
    } 

  };

  /**
   * Reads the key first. A known key returns the track already rebuilt, and no field is read from
   * the parcel.
   */
  public static MLocalTrack read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    MLocalTrack localTrack;
    if (identityMap.containsKey(identity)) {
      // A reserved but unfilled key means the track was reached again while still being built.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      localTrack = (MLocalTrack) identityMap.get(identity);
    } else {
      // The track is registered under a reserved token before its fields are read, and under the
      // parcel key once they are all set.
      int token = identityMap.reserve();
      localTrack = new MLocalTrack();
      identityMap.put(token, localTrack);
      localTrack.trackNumber = parcel.readInt();
      localTrack.year = parcel.readInt();
      localTrack.artist = parcel.readString();
      localTrack.artworkUri = parcel.readString();
      localTrack.composer = parcel.readString();
      localTrack.album = parcel.readString();
      localTrack.albumId = parcel.readLong();
      localTrack.artistId = parcel.readLong();
      localTrack.cdNumber = parcel.readInt();
      localTrack.title = parcel.readString();
      localTrack.localUrl = parcel.readString();
      localTrack.duration = parcel.readLong();
      localTrack.genre = parcel.readString();
      localTrack.comment = parcel.readString();
      localTrack.id = parcel.readLong();
      identityMap.put(identity, localTrack);
    }
    return localTrack;
  }

}

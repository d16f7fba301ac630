/*
 * Moves an MLocalArtist through an Android Parcel as its identity key followed by two counts, the
 * id and the name. write and read share an IdentityCollection, so a repeated instance is sent as
 * its key only. read returns the object already rebuilt for a key it has seen. writeToParcel and
 * CREATOR each start a fresh collection, so keys are scoped to one parcel.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MLocalArtist$$Parcelable implements Parcelable, ParcelWrapper<MLocalArtist> {

  private MLocalArtist localArtist;

  public MLocalArtist$$Parcelable(MLocalArtist localArtist) {
    this.localArtist = localArtist;
  }

  @Override
	public void writeToParcel(Parcel parcel, int flags) {
    write(localArtist, parcel, flags, new IdentityCollection());
  } 

  public static void write(MLocalArtist localArtist, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance written before is referenced by its identity instead of being written again
    int identity = identityMap.getKey(localArtist);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key from put is written before the fields so read can tell a first appearance from a
      // repeat.
      parcel.writeInt(identityMap.put(localArtist));
      // The order trackCount, albumCount, artistId, artistName must match the reads below exactly,
      // or the values land in the wrong fields.
      parcel.writeInt(localArtist.trackCount);
      parcel.writeInt(localArtist.albumCount);
      parcel.writeLong(localArtist.artistId);
      parcel.writeString(localArtist.artistName);
    }
  }

  @Override
	public int describeContents() {
    return 0;
  } 

  @Override
	public MLocalArtist getParcel() {
    return localArtist;
  } 

  public static final Parcelable.Creator<MLocalArtist$$Parcelable> CREATOR = new Creator<MLocalArtist$$Parcelable>() {
    
    @Override
		public MLocalArtist$$Parcelable[] newArray(int size) {
      return new MLocalArtist$$Parcelable[size];
    } 

    @Override
		public MLocalArtist$$Parcelable createFromParcel(Parcel parcel) {
      return new MLocalArtist$$Parcelable(read(parcel, new IdentityCollection()));
    } 

  };

  /**
   * Reads the key first. A key already in the collection returns that artist without reading any
   * more from the parcel.
   */
  public static MLocalArtist read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    MLocalArtist localArtist;
    if (identityMap.containsKey(identity)) {
      // Throws when the key is reserved but unfilled, meaning the artist was reached again while
      // still being built.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      localArtist = (MLocalArtist) identityMap.get(identity);
    } else {
      // The new artist is entered under a reserved token before its fields are read. It is stored
      // again under the parcel key at the end.
      int token = identityMap.reserve();
      localArtist = new MLocalArtist();
      identityMap.put(token, localArtist);
      localArtist.trackCount = parcel.readInt();
      localArtist.albumCount = parcel.readInt();
      localArtist.artistId = parcel.readLong();
      localArtist.artistName = parcel.readString();
      identityMap.put(identity, localArtist);
    }
    return localArtist;
  }

}

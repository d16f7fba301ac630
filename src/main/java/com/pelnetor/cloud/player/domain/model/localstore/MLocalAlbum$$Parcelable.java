/*
 * Moves an MLocalAlbum through an Android Parcel by writing and reading its scalar fields and
 * track list in one fixed order. write and read each share an IdentityCollection, so an object met
 * again in the same graph is sent as its integer key alone. Each track goes through
 * MLocalTrack$$Parcelable with that same collection, so a track shared by two albums is rebuilt
 * once. CREATOR rebuilds the wrapper by calling read with a fresh collection. Any change to the
 * field order in write must be mirrored in read, or every later field is read from the wrong
 * position.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MLocalAlbum$$Parcelable implements Parcelable, ParcelWrapper<MLocalAlbum> {

  private MLocalAlbum localAlbum;

  public MLocalAlbum$$Parcelable(MLocalAlbum localAlbum) {
    this.localAlbum = localAlbum;
  }

  @Override
	public void writeToParcel(Parcel parcel, int flags) {
    write(localAlbum, parcel, flags, new IdentityCollection());
  } 

  public static void write(MLocalAlbum localAlbum, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance written before is referenced by its identity instead of being written again
    int identity = identityMap.getKey(localAlbum);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put registers the album and returns its new key. The key is written before the fields so
      // read can tell a first appearance from a repeat.
      parcel.writeInt(identityMap.put(localAlbum));
      parcel.writeString(localAlbum.albumName);
      parcel.writeInt(localAlbum.trackCount);
      parcel.writeInt(localAlbum.year);
      parcel.writeLong(localAlbum.albumId);
      parcel.writeString(localAlbum.albumArtistName);
      parcel.writeLong(localAlbum.albumArtistId);
      // -1 marks a null list, keeping it apart from an empty list, which writes a count of 0.
      if (localAlbum.localTracks == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(localAlbum.localTracks.size());
        for (MLocalTrack track : localAlbum.localTracks) {
          // The tracks share identityMap, so a track already written in this parcel is written as
          // its key only.
          MLocalTrack$$Parcelable.write(track, parcel, flags, identityMap);
        }
      }
    }
  }

  @Override
	public int describeContents() {
    return 0;
  } 

  @Override
	public MLocalAlbum getParcel() {
    return localAlbum;
  } 

  public static final Parcelable.Creator<MLocalAlbum$$Parcelable> CREATOR = new Creator<MLocalAlbum$$Parcelable>() {
    
    @Override
		public MLocalAlbum$$Parcelable[] newArray(int size) {
      return new MLocalAlbum$$Parcelable[size];
    } 

    @Override
		public MLocalAlbum$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts with a new identity collection, so keys from other parcels
      // never apply.
      return new MLocalAlbum$$Parcelable(read(parcel, new IdentityCollection()));
    } 

  };

  /**
   * Reads the key first. A known key returns the album already rebuilt; otherwise the fields are
   * read in the exact order write emitted them.
   */
  public static MLocalAlbum read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    MLocalAlbum localAlbum;
    if (identityMap.containsKey(identity)) {
      // A key that is reserved but not yet filled means a cycle led back to an album that is still
      // being built.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      localAlbum = (MLocalAlbum) identityMap.get(identity);
    } else {
      // The album goes into the collection under a reserved token before its tracks are read. It
      // is stored under the parcel key only after all its fields are set.
      int token = identityMap.reserve();
      localAlbum = new MLocalAlbum();
      identityMap.put(token, localAlbum);
      localAlbum.albumName = parcel.readString();
      localAlbum.trackCount = parcel.readInt();
      localAlbum.year = parcel.readInt();
      localAlbum.albumId = parcel.readLong();
      localAlbum.albumArtistName = parcel.readString();
      localAlbum.albumArtistId = parcel.readLong();
      int size = parcel.readInt();
      ArrayList<MLocalTrack> tracks;
      // A negative count restores null; a count of 0 gives an empty list.
      if (size < 0) {
        tracks = null;
      } else {
        tracks = new ArrayList<MLocalTrack>(size);
        for (int i = 0; i < size; i++) {
          tracks.add(MLocalTrack$$Parcelable.read(parcel, identityMap));
        }
      }
      localAlbum.localTracks = tracks;
      identityMap.put(identity, localAlbum);
    }
    return localAlbum;
  }

}

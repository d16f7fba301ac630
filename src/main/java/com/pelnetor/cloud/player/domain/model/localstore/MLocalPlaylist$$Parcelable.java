/*
 * Moves an MLocalPlaylist through an Android Parcel as an identity key, then the track count,
 * path, artwork URL list, id and name, in that order. write and read share an IdentityCollection,
 * so a playlist seen earlier in the same parcel is sent and returned by key only. The URL list is
 * a count followed by strings, with -1 for null. writeToParcel and CREATOR each begin a fresh
 * collection. read must consume fields in exactly the order write produced them, since the parcel
 * holds values by position.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MLocalPlaylist$$Parcelable implements Parcelable, ParcelWrapper<MLocalPlaylist> {

  private MLocalPlaylist localPlaylist;

  public MLocalPlaylist$$Parcelable(MLocalPlaylist localPlaylist) {
    this.localPlaylist = localPlaylist;
  }

  @Override
	public void writeToParcel(Parcel parcel, int flags) {
    write(localPlaylist, parcel, flags, new IdentityCollection());
  } 

  public static void write(MLocalPlaylist localPlaylist, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance written before is referenced by its identity instead of being written again
    int identity = identityMap.getKey(localPlaylist);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key from put is written first so that read can tell a new playlist from a repeated
      // one.
      parcel.writeInt(identityMap.put(localPlaylist));
      parcel.writeInt(localPlaylist.tracksCount);
      parcel.writeString(localPlaylist.playlistPath);
      // -1 stands for a null list, keeping it apart from an empty list, which writes 0.
      if (localPlaylist.artworkUrls == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(localPlaylist.artworkUrls.size());
        for (String artworkUrl : localPlaylist.artworkUrls) {
          parcel.writeString(artworkUrl);
        }
      }
      // The id and name come after the URL strings, so read must consume the whole list before
      // them.
      parcel.writeLong(localPlaylist.id);
      parcel.writeString(localPlaylist.playlistName);
    }
  }

  @Override
	public int describeContents() {
    return 0;
  } 

  @Override
	public MLocalPlaylist getParcel() {
    return localPlaylist;
  } 

  public static final Parcelable.Creator<MLocalPlaylist$$Parcelable> CREATOR = new Creator<MLocalPlaylist$$Parcelable>() {
    
    @Override
		public MLocalPlaylist$$Parcelable[] newArray(int size) {
      return new MLocalPlaylist$$Parcelable[size];
    } 

    @Override
		public MLocalPlaylist$$Parcelable createFromParcel(Parcel parcel) {
      return new MLocalPlaylist$$Parcelable(read(parcel, new IdentityCollection()));
    } 

  };

  /**
   * Reads the key first. A key already known returns that playlist; otherwise the fields follow in
   * write's order.
   */
  public static MLocalPlaylist read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    MLocalPlaylist localPlaylist;
    if (identityMap.containsKey(identity)) {
      // A reserved but unfilled key means the playlist was reached again while still being built.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      localPlaylist = (MLocalPlaylist) identityMap.get(identity);
    } else {
      // The playlist is registered under a reserved token before its fields are read, and under
      // the parcel key once all fields are set.
      int token = identityMap.reserve();
      localPlaylist = new MLocalPlaylist();
      identityMap.put(token, localPlaylist);
      localPlaylist.tracksCount = parcel.readInt();
      localPlaylist.playlistPath = parcel.readString();
      int size = parcel.readInt();
      ArrayList<String> artworkUrls;
      // A negative count restores null; 0 gives an empty list.
      if (size < 0) {
        artworkUrls = null;
      } else {
        artworkUrls = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
          artworkUrls.add(parcel.readString());
        }
      }
      localPlaylist.artworkUrls = artworkUrls;
      localPlaylist.id = parcel.readLong();
      localPlaylist.playlistName = parcel.readString();
      identityMap.put(identity, localPlaylist);
    }
    return localPlaylist;
  }

}

/*
 * Moves an MLocalGenre through an Android Parcel as an identity key, then its image URL list,
 * name, id and song count. write and read share an IdentityCollection, so a genre seen earlier in
 * the same parcel is sent and returned by key alone. The list is stored as a count followed by
 * that many strings, with -1 standing for null. writeToParcel and CREATOR each start a fresh
 * collection. Write and read must keep the same field order, since the parcel carries positions,
 * not names.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MLocalGenre$$Parcelable implements Parcelable, ParcelWrapper<MLocalGenre> {

  private MLocalGenre localGenre;

  public MLocalGenre$$Parcelable(MLocalGenre localGenre) {
    this.localGenre = localGenre;
  }

  @Override
	public void writeToParcel(Parcel parcel, int flags) {
    write(localGenre, parcel, flags, new IdentityCollection());
  } 

  public static void write(MLocalGenre localGenre, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance written before is referenced by its identity instead of being written again
    int identity = identityMap.getKey(localGenre);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The key from put precedes the fields so that read can register the rebuilt genre under the
      // same key.
      parcel.writeInt(identityMap.put(localGenre));
      // -1 marks a null list; an empty list writes 0 and no strings.
      if (localGenre.imageUrls == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(localGenre.imageUrls.size());
        for (String imageUrl : localGenre.imageUrls) {
          parcel.writeString(imageUrl);
        }
      }
      // The name, id and count follow the URL strings, so read must consume the whole list before
      // reading them.
      parcel.writeString(localGenre.name);
      parcel.writeLong(localGenre.id);
      parcel.writeInt(localGenre.numberOfSongs);
    }
  }

  @Override
	public int describeContents() {
    return 0;
  } 

  @Override
	public MLocalGenre getParcel() {
    return localGenre;
  } 

  public static final Parcelable.Creator<MLocalGenre$$Parcelable> CREATOR = new Creator<MLocalGenre$$Parcelable>() {
    
    @Override
		public MLocalGenre$$Parcelable[] newArray(int size) {
      return new MLocalGenre$$Parcelable[size];
    } 

    @Override
		public MLocalGenre$$Parcelable createFromParcel(Parcel parcel) {
      return new MLocalGenre$$Parcelable(read(parcel, new IdentityCollection()));
    } 

  };

  /**
   * Reads the key first. A known key returns the genre already rebuilt, and nothing more is read.
   */
  public static MLocalGenre read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    MLocalGenre localGenre;
    if (identityMap.containsKey(identity)) {
      // A reserved but unfilled key means the genre was reached again while being built.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      localGenre = (MLocalGenre) identityMap.get(identity);
    } else {
      // The genre is registered under a reserved token before its fields are read, and under the
      // parcel key once they are all set.
      int token = identityMap.reserve();
      localGenre = new MLocalGenre();
      identityMap.put(token, localGenre);
      int size = parcel.readInt();
      ArrayList<String> imageUrls;
      // A negative count restores null; 0 gives an empty list.
      if (size < 0) {
        imageUrls = null;
      } else {
        imageUrls = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
          imageUrls.add(parcel.readString());
        }
      }
      localGenre.imageUrls = imageUrls;
      localGenre.name = parcel.readString();
      localGenre.id = parcel.readLong();
      localGenre.numberOfSongs = parcel.readInt();
      identityMap.put(identity, localGenre);
    }
    return localGenre;
  }

}

/*
 * Turns an MChartItem into an Android Parcel and back, wrapping the item so it can travel as a
 * Parcelable. CREATOR and writeToParcel each start a fresh IdentityCollection and pass it to the
 * static read and write. Both methods handle the five string fields in the same fixed order:
 * imageName, host, id, type, title. The identity map lets an instance that appears twice in one
 * parcel be written once and come back as the same object.
 */
package com.pelnetor.cloud.player.domain.model.topcharts;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MChartItem$$Parcelable implements Parcelable, ParcelWrapper<MChartItem> {
  private MChartItem chartItem;

  public static final Parcelable.Creator<MChartItem$$Parcelable> CREATOR = new Creator<MChartItem$$Parcelable>() {
    @Override
    public MChartItem$$Parcelable createFromParcel(Parcel parcel) {
      return new MChartItem$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public MChartItem$$Parcelable[] newArray(int size) {
      return new MChartItem$$Parcelable[size];
    }
  };

  public MChartItem$$Parcelable(MChartItem chartItem) {
    this.chartItem = chartItem;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(chartItem, parcel, flags, new IdentityCollection());
  }

  /**
   * A first-seen item gets a new key from put, followed by its fields. A repeat writes only its
   * earlier key, which read resolves to the instance it already built; a getKey result of -1 marks
   * an item not yet written.
   */
  public static void write(MChartItem chartItem, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(chartItem);
    if (identity != -1) {
      parcel.writeInt(identity);
    }
    else {
      parcel.writeInt(identityMap.put(chartItem));
      parcel.writeString(chartItem.imageName);
      parcel.writeString(chartItem.host);
      parcel.writeString(chartItem.id);
      parcel.writeString(chartItem.type);
      parcel.writeString(chartItem.title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public MChartItem getParcel() {
    return chartItem;
  }

  public static MChartItem read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (MChartItem) identityMap.get(identity);
    }
    // The key is reserved before any field is read, so a reference back to this key while it is
    // being built is caught as a loop. The finished item is then stored under both the reserved
    // key and the key read from the parcel.
    int key = identityMap.reserve();
    MChartItem chartItem = new MChartItem();
    identityMap.put(key, chartItem);
    chartItem.imageName = parcel.readString();
    chartItem.host = parcel.readString();
    chartItem.id = parcel.readString();
    chartItem.type = parcel.readString();
    chartItem.title = parcel.readString();
    identityMap.put(identity, chartItem);
    return chartItem;
  }
}

/*
 * Writes an MUser to an Android Parcel as seven strings in a fixed order and rebuilds it, using
 * the same identity scheme as MTrack$$Parcelable. Its static write and read run from its own
 * writeToParcel and CREATOR with a new IdentityCollection, and from the track code with the
 * track's collection, so a user shared within one pass is stored once.
 */
package com.pelnetor.cloud.player.domain.model.soundcloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MUser$$Parcelable
    implements Parcelable, ParcelWrapper<MUser>
{

    public static final android.os.Parcelable.Creator<MUser$$Parcelable> CREATOR = new android.os.Parcelable.Creator<MUser$$Parcelable>() {

        public MUser$$Parcelable createFromParcel(Parcel parcel)
        {
            return new MUser$$Parcelable(MUser$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public MUser$$Parcelable[] newArray(int i)
        {
            return new MUser$$Parcelable[i];
        }
    }
;
    private MUser mUser$$0;

    public MUser$$Parcelable(MUser muser)
    {
        mUser$$0 = muser;
    }

    public int describeContents()
    {
        return 0;
    }

    public MUser getParcel()
    {
        return mUser$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(mUser$$0, parcel, i, new IdentityCollection());
    }

    public static void write(MUser muser, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(muser);
        // A user already in the collection is written as its key alone, and -1 from getKey marks
        // its first appearance.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identitycollection.put(muser));
            // This field order is the contract with read below. Reordering one side without the
            // other shifts every string into the wrong field.
            parcel.writeString(muser.avatarUrl);
            parcel.writeString(muser.id);
            parcel.writeString(muser.lastModified);
            parcel.writeString(muser.permalink);
            parcel.writeString(muser.uri);
            parcel.writeString(muser.permalinkUrl);
            parcel.writeString(muser.username);
        }
    }

    public static MUser read(Parcel parcel, IdentityCollection identitycollection)
    {
        MUser muser;
        MUser result;
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                result = (MUser)identitycollection.get(identity);
        else
        {
            // Registering the empty user under a reservation first means a reference back to it
            // during reading resolves to this instance.
            int reservation = identitycollection.reserve();
            muser = new MUser();
            identitycollection.put(reservation, muser);
            muser.avatarUrl = parcel.readString();
            muser.id = parcel.readString();
            muser.lastModified = parcel.readString();
            muser.permalink = parcel.readString();
            muser.uri = parcel.readString();
            muser.permalinkUrl = parcel.readString();
            muser.username = parcel.readString();
            // A repeat of this key later in the parcel then returns this same MUser object, not a
            // copy.
            identitycollection.put(identity, muser);
            result = muser;
        }
        return result;
    }
}

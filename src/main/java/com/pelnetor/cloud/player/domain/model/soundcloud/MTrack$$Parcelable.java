/*
 * Wraps an MTrack so it can be written to an Android Parcel and rebuilt from one, field by field,
 * in one fixed order. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it
 * to the static write and read methods, which pass the same collection on to MUser$$Parcelable for
 * the nested user. The collection maps each instance to an integer key, so an object already
 * written in the same pass is emitted as just its key and comes back as the same Java instance.
 * The read order must stay an exact mirror of the write order, including where the user sits.
 */
package com.pelnetor.cloud.player.domain.model.soundcloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MTrack$$Parcelable
    implements Parcelable, ParcelWrapper<MTrack>
{

    public static final android.os.Parcelable.Creator<MTrack$$Parcelable> CREATOR = new android.os.Parcelable.Creator<MTrack$$Parcelable>() {


        public MTrack$$Parcelable createFromParcel(Parcel parcel)
        {
            return new MTrack$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public MTrack$$Parcelable[] newArray(int i)
        {
            return new MTrack$$Parcelable[i];
        }

    }
;
    private MTrack mTrack$$0;

    public MTrack$$Parcelable(MTrack mtrack)
    {
        mTrack$$0 = mtrack;
    }

    public int describeContents()
    {
        return 0;
    }

    public MTrack getParcel()
    {
        return mTrack$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A new collection per call means shared instances are detected only within this one track
        // and its user, not across separate writeToParcel calls.
        write(mTrack$$0, parcel, i, new IdentityCollection());
    }

    public static void write(MTrack mtrack, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey gives -1 for an instance not yet in the collection. Any other value means it was
        // already written, so only that key goes out and the reader resolves it to the object it
        // built earlier.
        int identity = identitycollection.getKey(mtrack);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // put registers the track and returns its new key, written first so the reader can
            // tell a full record from a back-reference.
            parcel.writeInt(identitycollection.put(mtrack));
            parcel.writeString(mtrack.albumName);
            int downloadableFlag;
            int commentableFlag;
            if(mtrack.downloadable)
                downloadableFlag = 1;
            else
                downloadableFlag = 0;
            parcel.writeInt(downloadableFlag);
            parcel.writeLong(mtrack.originalContentSize);
            parcel.writeString(mtrack.downloadUrl);
            parcel.writeString(mtrack.description);
            parcel.writeString(mtrack.originalFormat);
            parcel.writeString(mtrack.title);
            parcel.writeInt(mtrack.reportsCount);
            parcel.writeLong(mtrack.duration);
            parcel.writeString(mtrack.purchaseUrl);
            parcel.writeString(mtrack.createdAt);
            parcel.writeString(mtrack.waveformUrl);
            parcel.writeInt(mtrack.likesCount);
            parcel.writeString(mtrack.labelId);
            byte streamableFlag;
            if(mtrack.streamable)
                streamableFlag = 1;
            else
                streamableFlag = 0;
            parcel.writeInt(streamableFlag);
            parcel.writeString(mtrack.genre);
            parcel.writeLong(mtrack.id);
            parcel.writeString(mtrack.state);
            parcel.writeString(mtrack.labelName);
            if(mtrack.commentable)
                commentableFlag = 1;
            else
                commentableFlag = 0;
            parcel.writeInt(commentableFlag);
            parcel.writeString(mtrack.bpm);
            parcel.writeInt(mtrack.playbackCount);
            parcel.writeString(mtrack.policy);
            parcel.writeString(mtrack.streamUrl);
            parcel.writeString(mtrack.artworkUrl);
            parcel.writeString(mtrack.attachmentUri);
            parcel.writeString(mtrack.album);
            parcel.writeInt(mtrack.favoritingsCount);
            parcel.writeString(mtrack.sharing);
            parcel.writeString(mtrack.userId);
            parcel.writeString(mtrack.uri);
            parcel.writeString(mtrack.permalinkUrl);
            parcel.writeInt(mtrack.commentCount);
            parcel.writeString(mtrack.tagList);
            parcel.writeString(mtrack.originalTitle);
            parcel.writeString(mtrack.lastModified);
            parcel.writeString(mtrack.permalink);
            // The user is written inline here with the same collection, so a user already written
            // in this pass costs only its key.
            MUser$$Parcelable.write(mtrack.user, parcel, i, identitycollection);
            parcel.writeInt(mtrack.downloadCount);
        }
    }

    public static MTrack read(Parcel parcel, IdentityCollection identitycollection)
    {
        // Starts true and is cleared below when the flag read is anything but 1.
        boolean commentable = true;
        MTrack mtrack;
        MTrack result;
        int identity = parcel.readInt();
        // A key seen before is either a finished instance, returned as is, or one still reserved,
        // meaning the object is needed before it exists. That second case throws
        // ParcelerRuntimeException.
        if(identitycollection.containsKey(identity))
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                result = (MTrack)identitycollection.get(identity);
        else
        {
            // The empty track is stored under a reserved key before any field is read, so a nested
            // read that refers back to it gets this same object.
            int reservation = identitycollection.reserve();
            mtrack = new MTrack();
            identitycollection.put(reservation, mtrack);
            mtrack.albumName = parcel.readString();
            // Only an exact 1 reads as true: a written 1 gives true, while 0, or any other int
            // such as 2, gives false.
            mtrack.downloadable = parcel.readInt() == 1;
            mtrack.originalContentSize = parcel.readLong();
            mtrack.downloadUrl = parcel.readString();
            mtrack.description = parcel.readString();
            mtrack.originalFormat = parcel.readString();
            mtrack.title = parcel.readString();
            mtrack.reportsCount = parcel.readInt();
            mtrack.duration = parcel.readLong();
            mtrack.purchaseUrl = parcel.readString();
            mtrack.createdAt = parcel.readString();
            mtrack.waveformUrl = parcel.readString();
            mtrack.likesCount = parcel.readInt();
            mtrack.labelId = parcel.readString();
            mtrack.streamable = parcel.readInt() == 1;
            mtrack.genre = parcel.readString();
            mtrack.id = parcel.readLong();
            mtrack.state = parcel.readString();
            mtrack.labelName = parcel.readString();
            if(parcel.readInt() != 1)
                commentable = false;
            mtrack.commentable = commentable;
            mtrack.bpm = parcel.readString();
            mtrack.playbackCount = parcel.readInt();
            mtrack.policy = parcel.readString();
            mtrack.streamUrl = parcel.readString();
            mtrack.artworkUrl = parcel.readString();
            mtrack.attachmentUri = parcel.readString();
            mtrack.album = parcel.readString();
            mtrack.favoritingsCount = parcel.readInt();
            mtrack.sharing = parcel.readString();
            mtrack.userId = parcel.readString();
            mtrack.uri = parcel.readString();
            mtrack.permalinkUrl = parcel.readString();
            mtrack.commentCount = parcel.readInt();
            mtrack.tagList = parcel.readString();
            mtrack.originalTitle = parcel.readString();
            mtrack.lastModified = parcel.readString();
            mtrack.permalink = parcel.readString();
            // Consumes the user's key and, on a first occurrence, its seven strings. This is why
            // downloadCount must follow it here, just as on the write side.
            mtrack.user = MUser$$Parcelable.read(parcel, identitycollection);
            mtrack.downloadCount = parcel.readInt();
            // Also records the track under the key taken from the parcel, so a later
            // back-reference carrying that key returns this instance.
            identitycollection.put(identity, mtrack);
            result = mtrack;
        }
        return result;
    }
}

package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' safe-parcel writer, with the calls the parcel creator f makes.
 * Each field is written as a header (its id) and its size in bytes, then its value; an object is a
 * header and size around its fields.
 */
public final class SafeParcelWriter {

    static final int OBJECT_HEADER = 0x4f45;

    /** Begins an object; returns where its size is to be written. */
    public static int a(Parcel parcel) {
        parcel.writeInt(OBJECT_HEADER);
        return begin(parcel);
    }

    /** Ends the object begun at headerStart. */
    public static void a(Parcel parcel, int headerStart) {
        end(parcel, headerStart);
    }

    public static void a(Parcel parcel, int id, int value) {
        parcel.writeInt(id);
        parcel.writeInt(4);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
                parcel.writeInt(0);
            }
            return;
        }
        parcel.writeInt(id);
        int start = begin(parcel);
        value.writeToParcel(parcel, flags);
        end(parcel, start);
    }

    private static int begin(Parcel parcel) {
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}

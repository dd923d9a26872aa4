package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' safe-parcel reader, with the calls the parcel creator f
 * makes; it reads what SafeParcelWriter writes.
 */
public final class SafeParcelReader {

    /** Reads a field's header. */
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a header. */
    public static int a(int header) {
        return header;
    }

    /** Reads an object's header and size; returns the position where the object ends. */
    public static int b(Parcel parcel) {
        int header = parcel.readInt();
        int size = parcel.readInt();
        if (header != SafeParcelWriter.OBJECT_HEADER) {
            throw new ParseException("Expected object header, got " + header, parcel);
        }
        return parcel.dataPosition() + size;
    }

    /** Skips the field whose header was just read. */
    public static void b(Parcel parcel, int header) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int d(Parcel parcel, int header) {
        int size = parcel.readInt();
        if (size != 4) {
            throw new ParseException("Expected an int of size 4, got " + size, parcel);
        }
        return parcel.readInt();
    }

    public static <T> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = parcel.readInt();
        if (size == 0) {
            return null;
        }
        int end = parcel.dataPosition() + size;
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(end);
        return value;
    }

    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " (parcel size " + parcel.dataSize() + ")");
        }
    }
}

/*
 * Writes ConnectionResult to a Parcel and reads it back in the SafeParcel format, serving as the
 * Parcelable creator for that type. The static writer emits three numbered fields between an
 * opening and a closing header call, and a(Parcel) reads them back by the same ids into
 * ConnectionResult's constructor arguments.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class f implements Parcelable.Creator {
  static void a(ConnectionResult result, Parcel parcel, int flags) {
  // The returned start position goes to the closing call below, so all fields must be written
  // between the two calls.
  int headerStart = SafeParcelWriter.a(parcel);
  // Ids must match the cases in a(Parcel): 1 is read back as versionCode, 2 as statusCode and 3 as
  // the resolution PendingIntent.
  SafeParcelWriter.a(parcel, 1, result.b);
  SafeParcelWriter.a(parcel, 2, result.a());
  SafeParcelWriter.a(parcel, 3, result.b(), flags, false);
  SafeParcelWriter.a(parcel, headerStart);
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return this.a(parcel);
  }
 
  public ConnectionResult a(Parcel parcel) {
  int statusCode = 0;
  // The loop reads fields up to this end position; any field absent from the parcel keeps its
  // default of 0, 0 or null.
  int end = SafeParcelReader.b(parcel);
  PendingIntent resolution = null;
  int versionCode = 0;
  // Read fields by id until the end of the object; unknown ids are skipped.
  while(parcel.dataPosition() < end) {
    int header = SafeParcelReader.a(parcel);
    switch(SafeParcelReader.a(header)) {
      case 1: {
        versionCode = SafeParcelReader.d(parcel, header);
        continue;
      }
      case 2: {
        statusCode = SafeParcelReader.d(parcel, header);
        continue;
      }
      case 3: {
        resolution = SafeParcelReader.a(parcel, header, PendingIntent.CREATOR);
        continue;
      }
    }
    SafeParcelReader.b(parcel, header);
  }

  // The loop stops once the position reaches end, so any other value means a read ran past the
  // object and parsing fails.
  if(parcel.dataPosition() != end) {
    throw new SafeParcelReader.ParseException(new StringBuilder("Overread allowed size end=").append(end).toString(), parcel);
  }

  return new ConnectionResult(versionCode, statusCode, resolution);
  }

  @Override
  public Object[] newArray(int n) {
    return this.a(n);
  }

  public ConnectionResult[] a(int size) {
  return new ConnectionResult[size];
  }
}

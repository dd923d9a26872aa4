package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services' ConnectionResult: the status codes the app checks, and the
 * fields that the parcel creator f writes and reads.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    /** Version code of the parcelled form. */
    final int b;
    private final int statusCode;
    private final PendingIntent resolution;

    ConnectionResult(int versionCode, int statusCode, PendingIntent resolution) {
        this.b = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    int a() {
        return statusCode;
    }

    PendingIntent b() {
        return resolution;
    }
}

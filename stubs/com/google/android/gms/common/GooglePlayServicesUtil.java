package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for Google Play services' availability check: SERVICE_MISSING when the services package
 * is not installed on the device, SERVICE_VERSION_UPDATE_REQUIRED when its version code is below
 * GOOGLE_PLAY_SERVICES_VERSION_CODE, else SUCCESS; the resolution opens its store page.
 */
public final class GooglePlayServicesUtil {

    static final String PACKAGE = "com.google.android.gms";

    /** Lowest version code of the services package that this client works with. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 8487000;

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return info.versionCode < GOOGLE_PLAY_SERVICES_VERSION_CODE
                    ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static PendingIntent getErrorPendingIntent(int errorCode, Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}

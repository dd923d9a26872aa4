package com.drareza.vakten.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drareza.vakten.R;

import java.util.List;

/**
 * Helper class for various tasks.
 */
public final class AppHelper {
    /**
     * The different possible API-endpoints to which the app will sync.
     */
    public enum ApiEndpoint {
        NONE,
        BORGEN_1,
        GEO_OTP
    }


    public static void sendTaskNotification(final Context context, final String taskId) {
        final Intent taskNotification = new Intent("com.drareza.vakten.TASK_NOTIFICATION");
        taskNotification.putExtra("taskId", taskId);
        context.sendBroadcast(taskNotification);
    }

    public static void sendTaskListLoaded(final Context context, final boolean result) {
        final Intent intent = new Intent("action_task_list_loaded");
        intent.putExtra("result", result);
        context.sendBroadcast(intent);
    }

    public static void sendUpgradeRequired(final Context context) {
        context.sendBroadcast(new Intent("action_upgrade_required"));
    }


    /**
     * Caches a bitmap in RAM.
     *
     * @param key   The target.
     * @param image The bitmap.
     */
    public static void cacheBitmap(final String key, final Bitmap image) {
        // LruCache rejects null keys and values, so these are ignored here.
        if (key == null || image == null) {
            return;
        }

        // An existing entry for the key is kept, not replaced.
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, image);
        }
    }

    /**
     * Tries to retrieve a bitmap from the cache.
     *
     * @param key The target.
     *
     * @return The bitmap, or null if the bitmap wasn't in the cache.
     */
    public static Bitmap getCachedBitmap(final String key) {
        return bitmapCache.get(key);
    }


    /**
     * the cache for bitmaps.
     */
    private static LruCache<String, Bitmap> bitmapCache;


    /**
     * Initializes static members.<br>
     */
    static {
        // Cache sizes are in KiB, matching BitmapLruCache.sizeOf. For example, a 64 MiB heap gives
        // 65536 KiB, so the cache holds 8192 KiB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8; // use 1/8 of the max memory

        bitmapCache = new BitmapLruCache(cacheSize);
    }


    /**
     * Checks if the specified string is empty
     * @param s the string to check
     * @return true if null or empty (""), false if not
     */
    public static boolean isEmpty(final String s) {
        return s == null || s.equals("");
    }

    public static boolean isMalformedApi(final String api) {
        return false;
    }

    public static boolean isInvalidRequestCode(final int requestCode) {
        return false;
    }


    public static String getApiAddress(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference yields "", which selects the default address.
        final String apiAddressOverride = prefs.getString(context.getString(R.string.pref_debug_api_key), "");

        return apiAddressOverride.equals("") ? getDefaultApiAddress(context) : apiAddressOverride;
    }

    public static ApiEndpoint getApiEndpoint(final Context context) {
        final String address = getApiAddress(context);

        // The endpoint is chosen by address suffix only. Any other ending, including clientapi/4,
        // gives NONE.
        if (address.endsWith("ApiService/3")) {
            return ApiEndpoint.BORGEN_1;
        } else if (address.endsWith("clientapi/4")) {
            return ApiEndpoint.NONE;
        } else if (address.endsWith("clientapi/5")) {
            return ApiEndpoint.GEO_OTP;
        } else {
            return ApiEndpoint.NONE;
        }
    }

    public static String getDefaultApiAddress(final Context context) {
        return context.getString(R.string.api_default_address);
    }


    /**
     * Checks if the device has an active, connected network.
     *
     * @param activity The calling activity.
     *
     * @return True if there is Internet-connectivity, otherwise false.
     */
    public static boolean isNetworkAvailable(final Activity activity) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network.
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Displays the "No connectivity"-dialog.
     *
     * @param activity The calling activity.
     */
    public static void showNoConnectionDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.no_connection_alert_title);

        final View dialogContent = activity.getLayoutInflater().inflate(R.layout.dialog_no_connection, null);
        builder.setView(dialogContent);

        // Dismisses the dialog whatever button index is reported.
        builder.setNeutralButton(R.string.no_connection_alert_button, new DismissDialogListener());
        builder.create().show();
    }


    public static void showUpdateDialog(final Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        final TextView messageView = (TextView) view.findViewById(R.id.dialog_update_message);
        messageView.setText(R.string.update_dialog_message);

        final TextView linkView = (TextView) view.findViewById(R.id.dialog_update_play_link);
        linkView.setText(R.string.update_dialog_link);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market scheme first.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Falls back to the web page when no app handles the market URI.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    context.startActivity(intent);
                }
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // The dialog cannot be cancelled, so the negative button is the only way out.
        builder.setCancelable(false);
        builder.setTitle(R.string.update_dialog_title);
        // This finishes the activity, so context must be an Activity here.
        builder.setNegativeButton(R.string.update_dialog_negative_button, new FinishActivityListener(context));
        builder.create().show();
    }


    /**
     * Handles an exception; currently does nothing.
     */
    public static void handleException(final Exception e) {
    }


    public static boolean hasMarketInstalled(final Context context) {
        // Installed packages only: one removed with its data kept does not count.
        final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        for (PackageInfo pkg : packages) {
            // Either of the two store package names counts.
            if (pkg.packageName.equals("com.android.vending") || pkg.packageName.equals("com.google.market")) {
                return true;
            }
        }

        return false;
    }

}

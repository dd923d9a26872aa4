package com.drareza.vakten.util;

import android.util.Log;

/**
 * Provides log statements with set logging level.
 */
public final class Logger {

    /**
     * Debug output is disabled.
     */
    public static void debug(final String tag, final String text) {
    }


    /**
     * Warnings always reach the system log, unlike debug output.
     */
    public static void warn(final String tag, final String text) {
        Log.w(tag, text);
    }

}

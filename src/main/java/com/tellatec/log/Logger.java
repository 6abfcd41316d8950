/*
 * Sends an error message and its throwable to the Android error log under one fixed tag.
 */
package com.tellatec.log;

import android.util.Log;

public final class Logger {
    /**
     * log error
     */
    public static void logError(String msg, Throwable e) {
        Log.e("com.tellatec.template", msg, e);
    }
}

// Stand-in for the ad network's common library logger: forwards to android.util.Log.
package com.egrows.sdk.sdk.logger;

import android.util.Log;

public final class SGVivaLog {
    private static final String TAG = "SGVivaLog";

    private SGVivaLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}

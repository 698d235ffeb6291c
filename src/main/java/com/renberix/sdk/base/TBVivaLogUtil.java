/*
 * Log wrappers that use the tag TBVivaSDK unless a tag is passed in. Every method checks the
 * static isEnableLog flag, which starts true. String.valueOf turns a null message into the text
 * "null". dd logs at verbose level, and e always uses the default tag.
 */
package com.renberix.sdk.base;

import android.util.Log;

public class TBVivaLogUtil {
    public static final String TAG = "TBVivaSDK";
    public static boolean isEnableLog = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isEnableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Detailed dumps, such as whole server answers.
     */
    public static void dd(String tag, String msg) {
        if (isEnableLog) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isEnableLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isEnableLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}

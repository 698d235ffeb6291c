/*
 * Every caller gets the same private preferences file, so keys from different parts of the SDK
 * must not clash.
 */
package com.renberix.sdk.d;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static final String PREFS_NAME = "tbviva_sdk";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

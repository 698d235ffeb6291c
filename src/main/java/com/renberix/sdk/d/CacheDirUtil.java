/*
 * Builds the path of the SDK's cache subfolder; it returns the path only and creates nothing.
 */
package com.renberix.sdk.d;

import com.egrows.sdk.sdk.common.ClientMetadata;

public class CacheDirUtil {
    /**
     * The SDK's folder in the app's cache folder. Needs the SDK started.
     */
    public static String getCacheDirPath() {
        return ClientMetadata.getInstance().getContext().getCacheDir().getAbsolutePath() + "/tbviva";
    }
}

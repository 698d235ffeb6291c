// Stand-in for the ad network's common library: holds the app context and user id, checks connectivity.
package com.egrows.sdk.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ClientMetadata {
    private static volatile ClientMetadata instance;
    private static volatile String userId;
    private final Context context;

    private ClientMetadata(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static ClientMetadata getInstance() {
        return instance;
    }

    // Each start keeps the context it is given.
    public static synchronized ClientMetadata getInstance(Context context) {
        instance = new ClientMetadata(context);
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkConnected(String url) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // No ACCESS_NETWORK_STATE permission: let the request itself report any failure.
            return true;
        }
    }
}

// Stand-in for the ad network's common library: owns the shared request queue.
package com.egrows.sdk.sdk.common.network;

import android.content.Context;

public final class Networking {
    private static volatile SGVivaRequestQueue queue;

    private Networking() {
    }

    public static SGVivaRequestQueue getRequestQueue() {
        return queue;
    }

    public static synchronized SGVivaRequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            queue = new SGVivaRequestQueue();
        }
        return queue;
    }
}

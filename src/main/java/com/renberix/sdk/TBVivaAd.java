/*
 * Entry point held in one eagerly created instance. init must come first: it stores the app id,
 * sets up client metadata and the request queue, registers AdapterRegistry for activity callbacks
 * and forces a config refresh. The privacy switch stores its flag in PrivacyConfig and then passes
 * the change on to every adapter proxy already started.
 */
package com.renberix.sdk;

import android.app.Application;
import android.content.Context;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.egrows.sdk.sdk.common.network.Networking;
import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.core.AdapterRegistry;
import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;
import com.renberix.sdk.loader.PrivacyConfig;

public class TBVivaAd {
    private static final TBVivaAd sharedAds = new TBVivaAd();
    private String appId;

    public static TBVivaAd sharedAds() {
        return sharedAds;
    }

    /**
     * Starts the SDK: keeps the context, opens the request queue, follows the activities for the
     * splash adapters and asks the server for the config.
     */
    public void init(Context context, String appId) {
        this.appId = appId;
        ClientMetadata.getInstance(context);
        Networking.getRequestQueue(context);
        // When the application context is not an Application, no activity callbacks are
        // registered, and the splash adapters are not told of activity events.
        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            // Unregistering first stops a repeated init from registering AdapterRegistry twice,
            // which would deliver each activity event to it twice.
            application.unregisterActivityLifecycleCallbacks(AdapterRegistry.getInstance());
            application.registerActivityLifecycleCallbacks(AdapterRegistry.getInstance());
        }
        ConfigManager.getInstance().forceRefresh();
    }

    public String getAppId() {
        return appId;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return PrivacyConfig.getInstance().isPersonalizedAdvertisingOn();
    }

    /**
     * Every network already started hears of the change.
     */
    public void setPersonalizedAdvertisingOn(boolean personalizedAdvertisingOn) {
        // The flag is stored before any proxy is notified, so a proxy that reads PrivacyConfig
        // while handling the change sees the new value.
        PrivacyConfig.getInstance().setPersonalizedAdvertisingOn(personalizedAdvertisingOn);
        for (TBVivaCustomAdapterProxy proxy : TBVivaAdBaseAdapter.getStartedProxies()) {
            proxy.notifyPrivacyStatusChange();
        }
    }
}

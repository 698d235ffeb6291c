// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk;

public class SGVivaAdOptions {
    private final String appId;

    public SGVivaAdOptions(String appId, String apiKey) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

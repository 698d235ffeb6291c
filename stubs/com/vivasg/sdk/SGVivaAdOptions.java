// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk;

public class SGVivaAdOptions {
    private final String appId;
    private final String apiKey;

    public SGVivaAdOptions(String appId, String apiKey) {
        this.appId = appId;
        this.apiKey = apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }
}

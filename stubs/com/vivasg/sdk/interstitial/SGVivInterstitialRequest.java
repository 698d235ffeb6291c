// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk.interstitial;

import java.util.Map;

public class SGVivInterstitialRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private Map<String, Object> extOptions;

    public SGVivInterstitialRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setExtOptions(Map<String, Object> extOptions) {
        this.extOptions = extOptions;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public Map<String, Object> getExtOptions() {
        return extOptions;
    }
}

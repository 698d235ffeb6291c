/*
 * Holds one load request: placement id, user id and options are fixed at construction, while the
 * load id is set afterwards and stays null until then.
 */
package com.renberix.sdk;

import java.util.Map;

public class TBVivaAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private String loadId;

    public TBVivaAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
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

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }
}

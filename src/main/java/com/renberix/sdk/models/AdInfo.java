/*
 * Copies the strategy's values when built, so a later change to its price or load id does not
 * alter an AdInfo already handed out; toString joins them on one line.
 */
package com.renberix.sdk.models;

/**
 * The strategy whose ad is shown, as handed to the listeners.
 */
public class AdInfo {
    private final String networkName;
    private final String placementId;
    private final String loadId;
    private final double eCpm;

    public AdInfo(ADStrategy strategy) {
        networkName = strategy.getName();
        placementId = strategy.getPlacement_id();
        loadId = strategy.getSG_load_id();
        eCpm = strategy.getEcpm();
    }

    @Override
    public String toString() {
        return networkName + " " + placementId + " eCpm " + eCpm + " load " + loadId;
    }
}

/*
 * Parses one strategy object from JSON and carries the per-load state loaders attach to it. Absent
 * JSON fields fall back to the opt defaults: empty strings, 0 for ints, "0" for price, -1 for
 * bid_type and null for hb_response. Loaders set loaded and SG_load_id as a strategy is tried, and
 * AdInfo reads name, placement, load id and eCpm from it.
 */
package com.renberix.sdk.models;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One network placement of a placement's waterfall, as the strategy server sends it.
 */
public class ADStrategy {
    private final String name;
    private final String placement_id;
    private final int adType;
    private String price;
    private final int hb;
    private final int bid_type;
    private String hb_response;
    private final int channel_timeout;
    private final int frequency_day;
    private final int frequency_hour;
    private final int frequency_secs;
    /**
     * Copied key by key from the JSON options object; values keep the types opt returns, such as
     * nested JSON objects or arrays.
     */
    private final Map<String, Object> options = new HashMap<>();

    /**
     * Set by SingleAdLoader.loadChannel and never cleared by the loader, so a strategy object
     * counts as tried until a new list replaces it.
     */
    private boolean loaded;
    private long ready;
    private String SG_load_id;
    private int loadPriority;
    private int playPriority;

    public ADStrategy(JSONObject json) {
        name = json.optString("name");
        placement_id = json.optString("placement_id");
        adType = json.optInt("ad_type");
        price = json.optString("price", "0");
        hb = json.optInt("hb");
        // -1 when absent, so such a strategy never matches the bid_type 1 check in SingleAdLoader.
        bid_type = json.optInt("bid_type", -1);
        // Explicit null default, so an absent response reads as null rather than an empty string.
        hb_response = json.optString("hb_response", null);
        channel_timeout = json.optInt("channel_timeout");
        frequency_day = json.optInt("frequency_day");
        frequency_hour = json.optInt("frequency_hour");
        frequency_secs = json.optInt("frequency_secs");
        JSONObject opts = json.optJSONObject("options");
        if (opts != null) {
            for (Iterator<String> keys = opts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                options.put(key, opts.opt(key));
            }
        }
    }

    /**
     * Key for the adapter cache in BaseNativeLoader; for example name "a" and placement "p1" give
     * "a-p1".
     */
    public String getADStrategyID() {
        return name + "-" + placement_id;
    }

    public String getName() {
        return name;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public int getAdType() {
        return adType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The price as a number; a price that is not one counts as 0.
     */
    public double getEcpm() {
        // Example: "1.5" gives 1.5, while null, "" or "abc" throw inside and give 0.
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getHb() {
        return hb;
    }

    public int getBid_type() {
        return bid_type;
    }

    public String getHb_response() {
        return hb_response;
    }

    public void setHb_response(String hb_response) {
        this.hb_response = hb_response;
    }

    public int getChannel_timeout() {
        return channel_timeout;
    }

    public int getFrequency_day() {
        return frequency_day;
    }

    public int getFrequency_hour() {
        return frequency_hour;
    }

    public int getFrequency_secs() {
        return frequency_secs;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setReady(long ready) {
        this.ready = ready;
    }

    public void resetReady() {
        ready = 0;
    }

    public String getSG_load_id() {
        return SG_load_id;
    }

    public void setSG_load_id(String SG_load_id) {
        this.SG_load_id = SG_load_id;
    }

    public void setLoadPriority(int loadPriority) {
        this.loadPriority = loadPriority;
    }

    public void setPlayPriority(int playPriority) {
        this.playPriority = playPriority;
    }

    /**
     * Returns the value stored by setPlayPriority.
     */
    public int getPlayIndex() {
        return playPriority;
    }
}

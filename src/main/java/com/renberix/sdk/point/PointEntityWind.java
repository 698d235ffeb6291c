/*
 * Collects one event's fields in insertion order and sends them as one JSON body to the config
 * manager's log URL. The constructor fills in category and timestamp, and also the request and
 * strategy fields when those arguments are present. The setters add further fields, and commit
 * serializes whatever the map holds at that moment. Every write goes through put, so a null value
 * is never stored. A later put of the same key replaces the value but keeps the key's first
 * position.
 */
package com.renberix.sdk.point;

import com.egrows.sdk.sdk.common.json.JSONSerializer;
import com.egrows.sdk.sdk.common.network.Networking;
import com.egrows.sdk.sdk.common.network.SGVivaRequestQueue;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.c.JsonRequest;
import com.renberix.sdk.models.ADStrategy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event point. commit posts it as JSON to the config's log URL.
 */
public class PointEntityWind {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public PointEntityWind(String category, TBVivaAdRequest request, ADStrategy strategy) {
        put("category", category);
        // The timestamp is taken when the point is built, not when commit sends it.
        put("timestamp", System.currentTimeMillis());
        if (request != null) {
            put("placement_id", request.getPlacementId());
            put("load_id", request.getLoadId());
        }
        if (strategy != null) {
            put("adn_name", strategy.getName());
            put("adn_placement_id", strategy.getPlacement_id());
            // The strategy's ad type is stored as a string; a point built without a strategy can
            // set it through PointEntityWMError.setAdtype.
            put("adtype", String.valueOf(strategy.getAdType()));
            put("price", strategy.getPrice());
        }
    }

    protected void put(String key, Object value) {
        // Because nulls are skipped, calling a setter with null leaves any earlier value for that
        // key in place.
        if (value != null) {
            fields.put(key, value);
        }
    }

    public void setError(String requestType, int errorCode, String externalCode, String errorMessage) {
        put("request_type", requestType);
        put("error_code", errorCode);
        put("adn_error_code", externalCode);
        put("error_message", errorMessage);
    }

    public void setLoad_id(String load_id) {
        put("load_id", load_id);
    }

    public void setIs_out_sdk(String is_out_sdk) {
        put("is_out_sdk", is_out_sdk);
    }

    public void setLoad_model(String load_model) {
        put("load_model", load_model);
    }

    public void setConcurrent_count(String concurrent_count) {
        put("concurrent_count", concurrent_count);
    }

    public void setOptions(HashMap<String, String> options) {
        put("options", options);
    }

    public void setAd_cnt(String ad_cnt) {
        put("ad_cnt", ad_cnt);
    }

    public void setOffer_id(String offer_id) {
        put("offer_id", offer_id);
    }

    public void setEcpm(String ecpm) {
        put("ecpm", ecpm);
    }

    public void setSub_category(String sub_category) {
        put("sub_category", sub_category);
    }

    public void commit() {
        SGVivaRequestQueue queue = Networking.getRequestQueue();
        // Without a request queue the point is dropped after an error log; it is not kept for a
        // later send.
        if (queue == null) {
            TBVivaLogUtil.e("point not sent, sdk not started: " + fields.get("category"));
            return;
        }
        queue.add(new JsonRequest(ConfigManager.getInstance().getLogUrl(), JSONSerializer.Serialize(fields), null));
    }
}

/*
 * An ad request that also carries how many native ads to ask for; adCount is stored as given, with
 * no range check.
 */
package com.renberix.sdk.natives;

import com.renberix.sdk.TBVivaAdRequest;

import java.util.Map;

public class TBVivaNativeRequest extends TBVivaAdRequest {
    private final int adCount;

    public TBVivaNativeRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        super(placementId, userId, options);
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }
}

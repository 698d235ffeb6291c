/*
 * Request type for interstitials; it adds nothing to the base request's placement, user and
 * options.
 */
package com.renberix.sdk.interstitial;

import com.renberix.sdk.TBVivaAdRequest;

import java.util.Map;

public class TBVivaInterstitialRequest extends TBVivaAdRequest {
    public TBVivaInterstitialRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}

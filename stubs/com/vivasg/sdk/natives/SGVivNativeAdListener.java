// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk.natives;

import com.vivasg.sdk.SGVivaAdError;

import java.util.List;

public interface SGVivNativeAdListener {
    void onNativeAdLoadSuccess(List<SGVivNativeAdData> list, String placementId);

    void onNativeAdLoadError(SGVivaAdError error, String placementId);
}

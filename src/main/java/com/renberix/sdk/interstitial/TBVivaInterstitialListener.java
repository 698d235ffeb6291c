/*
 * Callbacks the app implements for one interstitial; load results carry only the placement id,
 * while show, click, close and play-end carry the shown strategy's AdInfo.
 */
package com.renberix.sdk.interstitial;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

public interface TBVivaInterstitialListener {
    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdLoadError(TBVivaError error, String placementId);

    void onInterstitialAdPlayStart(AdInfo adInfo);

    void onInterstitialAdPlayEnd(AdInfo adInfo);

    void onInterstitialAdPlayError(TBVivaError error, String placementId);

    void onInterstitialAdClicked(AdInfo adInfo);

    void onInterstitialAdClosed(AdInfo adInfo);
}

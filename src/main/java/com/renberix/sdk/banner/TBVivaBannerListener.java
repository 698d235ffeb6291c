/*
 * Callbacks for users of TBVivaBannerView: load success or error, shown, clicked, closed, and
 * auto-refresh success or failure.
 */
package com.renberix.sdk.banner;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

public interface TBVivaBannerListener {
    void onAdLoadSuccess(String placementId);

    void onAdLoadError(TBVivaError error, String placementId);

    void onAdShown(AdInfo adInfo);

    void onAdClicked(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    void onAdAutoRefreshed(AdInfo adInfo);

    void onAdAutoRefreshFail(TBVivaError error, String placementId);
}

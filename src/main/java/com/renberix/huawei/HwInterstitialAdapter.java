/*
 * Adapts the network's InterstitialAd to the host SDK's interstitial contract. loadAd creates a
 * new ad object for the placement id, attaches a listener that maps its events onto the host's
 * load and video callbacks, and starts the request. Readiness comes from the ad's own isLoaded
 * state rather than from a flag kept here. showAd must follow a successful load, and destroyAd
 * only drops the reference.
 */
package com.renberix.huawei;

import android.app.Activity;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class HwInterstitialAdapter extends TBVivaCustomInterstitialAdapter {
    private InterstitialAd interstitialAd;

    /**
     * Each loadAd replaces the ad object, so this reflects only the latest request.
     */
    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> params, Map<String, Object> extra) {
        try {
            // A missing placementId gives null, which is passed to setAdId as it is.
            String adId = (String) extra.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + adId);

            // Any Throwable from creating, configuring or starting the ad is caught below and
            // reported as a load failure.
            HiAd.getInstance(activity).enableUserInfo(true);
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdId(adId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked() {
                    SGVivaLog.i(HwInterstitialAdapter.this.getClass().getSimpleName() + " onAdClicked()");
                    callVideoAdClick();
                }

                @Override
                public void onAdClosed() {
                    SGVivaLog.i(HwInterstitialAdapter.this.getClass().getSimpleName() + " onAdClosed()");
                    callVideoAdClosed();
                }

                @Override
                public void onAdFailed(int errorCode) {
                    SGVivaLog.i(HwInterstitialAdapter.this.getClass().getSimpleName() + " onAdFailed:" + errorCode);
                    callLoadFail(new TBVivaAdapterError(errorCode,"onAdFailed"));
                }

                @Override
                public void onAdImpression() {
                    SGVivaLog.i(HwInterstitialAdapter.this.getClass().getSimpleName() + " onAdImpression()");
                }

                @Override
                public void onAdLeave() {
                    SGVivaLog.i(HwInterstitialAdapter.this.getClass().getSimpleName() + " onAdLeave()");
                }

                @Override
                public void onAdLoaded() {
                    SGVivaLog.i(HwInterstitialAdapter.this.getClass().getSimpleName() + " onAdLoaded()");
                    callLoadSuccess();
                }

                @Override
                public void onAdOpened() {
                    SGVivaLog.i(HwInterstitialAdapter.this.getClass().getSimpleName() + " onAdOpened()");
                    callVideoAdShow();

                }

            });

            interstitialAd.loadAd();

        } catch (Throwable throwable) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }


    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> extra) {
        try {
            // This is the same check as isReady(), so showing without a loaded ad gives a play
            // error instead of a call into the SDK.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
        } catch (Throwable throwable) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }

    }

    @Override
    public void destroyAd() {
        // Only the reference is dropped and no SDK release call is made. isReady() becomes false.
        if (interstitialAd != null) {
            interstitialAd = null;
        }

    }

}

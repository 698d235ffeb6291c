/*
 * Loads and shows interstitial ads through SGVivInterstitialAd. The adapter registers itself as
 * the listener, so SDK events map onto the base adapter callbacks for load success or failure,
 * show, completion, click, close and play error. getBiddingType picks the load path: 0 loads with
 * the header-bidding response string, 1 sets an optional bid floor and CNY currency before a plain
 * load, and any other value does a plain load. For type 1, the preload-success callback reports
 * the SDK's eCPM as the bid price, and showAd passes the host's eCPM to the SDK.
 * notifyBiddingResult sends win or loss info to the current ad, and destroyAd releases it.
 */
package com.renberix.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdBiddingLossReason;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.interstitial.SGVivInterstitialAd;
import com.vivasg.sdk.interstitial.SGVivInterstitialAdListener;
import com.vivasg.sdk.interstitial.SGVivInterstitialRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏广告
 */
public class SgInterstitialAdapter extends TBVivaCustomInterstitialAdapter implements SGVivInterstitialAdListener {
    /**
     * Holds the ad from the latest loadAd; it is null before any load and after destroyAd, and
     * every check and notification goes to this instance.
     */
    private SGVivInterstitialAd interstitialAd;

    @Override
    public void loadAd(final Activity activity, final Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        try {
            final String codeId = (String) localExtras.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId);

            SGVivInterstitialRequest request = new SGVivInterstitialRequest(codeId, getUserId(), serverExtras);
            // The load id is attached as an ext option only when it is non-empty.
            if (!TextUtils.isEmpty(getLoadId())) {
                Map<String, Object> extOptions = new HashMap<>();
                extOptions.put("loadId", getLoadId());
                request.setExtOptions(extOptions);
            }
            interstitialAd = new SGVivInterstitialAd(request);
            // The listener is set before either loadAd call, so callbacks from the load reach this
            // adapter.
            interstitialAd.setSGVivInterstitialAdListener(this);

            final int biddingType = getBiddingType();
            // Type 0 hands the host's response string to the SDK instead of doing an ordinary
            // load.
            if (biddingType == 0) {
                interstitialAd.loadAd(getHbResponseStr());

            } else {
                if (biddingType == 1) {
                    // bidFloor must be an Integer, or the cast throws and the catch below turns it
                    // into a load failure; for example, 100 gives setBidFloor(100), and an absent
                    // floor leaves none set.
                    final Object bidFloor = localExtras.get("bidFloor");
                    if (bidFloor != null) {
                        interstitialAd.setBidFloor((Integer) bidFloor);
                    }
                    interstitialAd.setCurrency("CNY");
                }
                interstitialAd.loadAd();
            }

        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions become a load failure.
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void showAd(final Activity activity, final HashMap<String, String> params, final Map<String, Object> localMap) {
        try {
            if (interstitialAd != null && interstitialAd.isReady()) {
                final int biddingType = getBiddingType();
                if (biddingType == 1) {
                    try {
                        // eCpm is expected as a String holding an integer, for example "120" gives
                        // 120; a parse or cast failure is printed, and the ad is still shown.
                        final Object ecpm = localMap.get("eCpm");
                        if (ecpm != null) {
                            interstitialAd.setBidEcpm(Integer.parseInt((String) ecpm));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                interstitialAd.show(params);
            } else {
                // A missing or not-ready ad is reported as a play error rather than shown.
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "windInterstitialAd is not ready"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrices) {
        SGVivaLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + winnerPrices);
        final Map<String, Object> map = new HashMap<>();
        if (interstitialAd != null) {
            // The winning price is passed through as the given string, with the same CNY currency
            // used for the type 1 floor.
            map.put("AUCTION_PRICE", winnerPrices);
            map.put("CURRENCY", "CNY");
            // With no current ad, nothing is sent for either outcome.
            if (isWin) {
                interstitialAd.sendWinNotificationWithInfo(map);
            } else {
                // Every loss is sent with the low-price reason code and the fixed ADN_ID, whatever
                // the real cause.
                map.put("LOSS_REASON", SGVivaAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", "10001");
                interstitialAd.sendLossNotificationWithInfo(map);
            }
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        SGVivaLog.i(getClass().getSimpleName() + " onInterstitialAdLoadSuccess:" + placementId);
        callLoadSuccess();
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {
        SGVivaLog.i(getClass().getSimpleName() + " onInterstitialAdPreLoadSuccess:" + placementId);
        // The bid price comes from the preload callback, separate from load success, and only for
        // bidding type 1 while the ad still exists.
        if (interstitialAd != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(interstitialAd.getEcpm()));
        }
    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {
    }

    @Override
    public void onInterstitialAdLoadError(SGVivaAdError error, String placementId) {
        SGVivaLog.i(getClass().getSimpleName() + " onInterstitialAdLoadError:" + error.toString());
        // The SDK's error code and message are passed through unchanged.
        callLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdPlayStart(String placementId) {
        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdPlayEnd(String placementId) {
        callVideoAdPlayComplete();
    }

    @Override
    public void onInterstitialAdPlayError(SGVivaAdError error, String placementId) {
        callVideoAdPlayError(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        callVideoAdClick();
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        callVideoAdClosed();
    }
}

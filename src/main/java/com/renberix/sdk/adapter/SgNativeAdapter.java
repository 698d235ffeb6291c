/*
 * Loads native ads through SgNativeAd, passing itself twice to its constructor, and receives the
 * results through NativeAdCallbacks.Listener. Only native ad type 1 is supported; any other type
 * fails at once. On success, a type 1 bidding load reports the given price string as the bid price
 * before reporting the data list, and failures are forwarded unchanged. Readiness, the data list
 * and bidding results all go through the current SgNativeAd. Bidding results use the same win and
 * loss map as the interstitial adapter.
 */
package com.renberix.sdk.adapter;

import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdBiddingLossReason;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生广告
 */
public class SgNativeAdapter extends TBVivaCustomNativeAdapter implements NativeAdCallbacks.Listener {
    /**
     * Null before a supported load and after destroyAd.
     */
    private SgNativeAd nativeAd;

    @Override
    public void loadAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        try {
            final String codeId = (String) localExtras.get("placementId");
            final int nativeAdType = getNativeAdType();
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId + ":" + nativeAdType);

            // Only type 1 creates and loads an ad; other types fail without creating one.
            if (nativeAdType == 1) {
                this.nativeAd = new SgNativeAd(this, this);
                this.nativeAd.load(codeId, serverExtras, localExtras);
            } else {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
            }
        } catch (Throwable e) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return nativeAd != null && nativeAd.isReady();
    }

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        // Returns null, not an empty list, when nothing has been loaded.
        return nativeAd != null ? nativeAd.getDataList() : null;
    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrices) {
        SGVivaLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + winnerPrices);
        final Map<String, Object> map = new HashMap<>();
        if (nativeAd != null) {
            map.put("AUCTION_PRICE", winnerPrices);
            map.put("CURRENCY", "CNY");
            // With no current ad, no map is sent; a loss always carries the low-price reason code
            // and the fixed ADN_ID.
            if (isWin) {
                nativeAd.notifyWin(map);
            } else {
                map.put("LOSS_REASON", SGVivaAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", "10001");
                nativeAd.notifyLoss(map);
            }
        }
    }

    @Override
    public void onLoadSuccess(List<TBVivaNativeData> adDataList, String price) {
        SGVivaLog.i(getClass().getSimpleName() + " onNativeAdLoadSuccess:" + price);
        // The bid price is reported before callLoadSuccess, so the framework sees the price ahead
        // of the data list.
        if (nativeAd != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess(adDataList);
    }

    @Override
    public void onLoadFail(TBVivaAdapterError error) {
        SGVivaLog.i(getClass().getSimpleName() + " onNativeAdFailToLoad:" + error.toString());
        // The error built by SgNativeAd is forwarded as is.
        callLoadFail(error);
    }
}

/*
 * Callbacks an adapter sends back to the loader that started it. Every method except
 * notifyBiddingResult names the adapter and the ADStrategy it ran, so the receiver can tell which
 * strategy each result belongs to. Load results come as a native data list, a bidding price or a
 * failure; playback reports start, click, ShowLangPage and play failure.
 */
package com.renberix.sdk.base;

import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.models.ADStrategy;

import java.util.List;

/**
 * What an adapter reports to the loader that loaded it.
 */
public interface TBVivaAdNativeConnector {
    void notifyBiddingResult(ADStrategy strategy, String bidToken);

    void adapterDidLoadNativeAdSuccessAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, List nativeADDataList);

    void adapterDidLoadBiddingPriceSuccess(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String biddingPrice);

    void adapterDidFailToLoadAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, TBVivaAdapterError error);

    void adapterDidFailToPlayingAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, TBVivaAdapterError tbVivaError);

    void adapterDidAdClick(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String offerId);

    void adapterDidStartPlayingAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String offerId);

    void adapterDidShowLangPageAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String offerId);
}

/*
 * Connects the second network's SGVivNativeAd to the SDK's native adapter. load builds a request
 * from the placement id, the client's user id and the server extras, registers this object as
 * listener and starts loading. On success each SGVivNativeAdData is wrapped in a TBVivaNativeData
 * that reads its texts from the network data, and the list goes to the listener together with the
 * ad's eCPM. On failure the network's code and message become a TBVivaAdapterError.
 */
package com.renberix.sdk.adapter;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.natives.SGVivNativeAd;
import com.vivasg.sdk.natives.SGVivNativeAdData;
import com.vivasg.sdk.natives.SGVivNativeAdListener;
import com.vivasg.sdk.natives.SGVivNativeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the network's native ads and hands them on as TBVivaNativeData, with the ad's price.
 */
public class SgNativeAd implements SGVivNativeAdListener {
    private final TBVivaCustomNativeAdapter adapter;
    private final NativeAdCallbacks.Listener listener;
    private SGVivNativeAd nativeAd;
    /**
     * Starts empty and is replaced rather than cleared, both on success and on destroy, so a list
     * already handed out keeps its items.
     */
    private List<TBVivaNativeData> dataList = new ArrayList<>();

    public SgNativeAd(TBVivaCustomNativeAdapter adapter, NativeAdCallbacks.Listener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public void load(String placementId, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        nativeAd = new SGVivNativeAd(new SGVivNativeRequest(placementId, ClientMetadata.getUserId(), serverExtras));
        nativeAd.setListener(this);
        nativeAd.loadAd();
    }

    public boolean isReady() {
        // False before the first load, when no network ad exists yet.
        return nativeAd != null && nativeAd.isReady();
    }

    public List<TBVivaNativeData> getDataList() {
        return dataList;
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        dataList = new ArrayList<>();
    }

    /**
     * notifyWin and notifyLoss must follow load, because they call the network ad directly.
     */
    public void notifyWin(Map<String, Object> map) {
        nativeAd.sendWinNotificationWithInfo(map);
    }

    public void notifyLoss(Map<String, Object> map) {
        nativeAd.sendLossNotificationWithInfo(map);
    }

    @Override
    public void onNativeAdLoadSuccess(List<SGVivNativeAdData> list, String placementId) {
        // A fresh list on each success keeps a reload's ads from mixing with those of an earlier
        // load.
        dataList = new ArrayList<>();
        for (final SGVivNativeAdData data : list) {
            // Each wrapper keeps its own final data reference, so its getters read the item it was
            // built from.
            dataList.add(new TBVivaNativeData(adapter) {
                @Override
                public String getTitle() {
                    return data.getTitle();
                }

                @Override
                public String getDesc() {
                    return data.getDesc();
                }

                @Override
                public String getCTAText() {
                    return data.getCTAText();
                }
            });
        }
        listener.onLoadSuccess(dataList, nativeAd.getEcpm());
    }

    @Override
    public void onNativeAdLoadError(SGVivaAdError error, String placementId) {
        listener.onLoadFail(new TBVivaAdapterError(error.getErrorCode(), error.getMessage()));
    }
}

/*
 * Loads native ads for a placement and hands them to the host as TBVivaNativeData items. loadAd
 * clears the shared list and flag. Then, for native ad type 1 only, it requests ads through a
 * NativeAdLoader whose listener wraps each usable INativeAd in an HwNativeAdData and reports
 * either success with the list or a failure. isReady() needs both the flag and a non-empty list.
 * getNativeAdDataList returns the same list instance the load fills, so its contents change on
 * each load.
 */
package com.renberix.huawei;

import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HwNativeAdAdapter extends TBVivaCustomNativeAdapter {
    /**
     * One list instance is kept for the adapter's whole life. It is cleared and refilled but never
     * replaced.
     */
    private List<TBVivaNativeData> nativeAdDataList = new ArrayList<>();
    private NativeAdLoader adLoader;

    //判断广告是否存在
    private boolean isReady = false;

    /**
     * Passed unchanged as the first argument of loadAds.
     */
    private int PHONE = 4;

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        // The live list is returned, so callers see it emptied at the start of the next loadAd.
        return nativeAdDataList;
    }

    @Override
    public boolean isReady(){
        return isReady && nativeAdDataList.size() > 0;
    }

    @Override
    public void destroyAd() {
        // The ad list is left as it is, but with the flag cleared isReady() returns false even
        // while the list still holds items.
        if (adLoader != null) {
            adLoader = null;
        }
        isReady = false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> params, Map<String, Object> extra) {
        try {
            // Cleared first so neither isReady() nor the ad list holds an earlier load's ads
            // until the new request succeeds.
            isReady = false;
            nativeAdDataList.clear();

            String adId = (String) extra.get("placementId");
            int adType = getNativeAdType();
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + adId + ":" + adType);

            // Any other type ends in a load failure without a request being made.
            if(adType == 1){//native
                HiAd.getInstance(context).enableUserInfo(true);
                // The loader is asked for this single placement id, and the results are looked up
                // by the same id below.
                adLoader = new NativeAdLoader(context, new String[]{adId});
                // 开启视频直接返回功能
                adLoader.enableDirectReturnVideoAd(true);

                adLoader.setListener(new NativeAdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onAdFailed---------" + errorCode);
                        callLoadFail(new TBVivaAdapterError(errorCode,"errorCode"));

                    }

                    @Override
                    public void onAdsLoaded(Map<String, List<INativeAd>> adMap) {
                        TBVivaLogUtil.d(TBVivaLogUtil.TAG, "-----------onADLoaded---------");
                        // Two empty cases are checked in turn: no map at all, then no list under
                        // this placement id. Each ends in a load failure.
                        if(adMap == null || adMap.isEmpty()){
                            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adMap is null or size be 0"));
                            return;
                        }

                        List<INativeAd> nativeAdList = adMap.get(adId);

                        if(nativeAdList == null || nativeAdList.isEmpty()){
                            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "nativeAdList is null or size be 0"));
                            return;
                        }

                        // Ads that are null, expired or not valid are skipped. If three ads come
                        // back and one is expired, two items are added.
                        for(int i = 0;i < nativeAdList.size();i++){
                            INativeAd nativeAd = nativeAdList.get(i);
                            if(nativeAd != null && !nativeAd.isExpired() && nativeAd.isValid()){
                                HwNativeAdData nativeAdData = new HwNativeAdData(nativeAd,HwNativeAdAdapter.this);
                                // The list is cleared at the start of loadAd, so it holds this
                                // load's ads only.
                                nativeAdDataList.add(nativeAdData);
                            }
                        }
                        // If filtering removed every ad, the load fails even though the SDK
                        // returned ads.
                        if(nativeAdDataList.size() > 0){
                            isReady = true;
                            callLoadSuccess(nativeAdDataList);
                        }else{
                            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "nativeAdDataList is null or size be 0"));
                        }

                    }

                });
                adLoader.loadAds(PHONE, false);
            } else{
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get hw adType"));
            }

        } catch (Throwable throwable) {
            // loadAd itself never lets an exception out. Any Throwable becomes a load failure
            // carrying its message.
            SGVivaLog.i(getClass().getSimpleName() + " catch throwable " + throwable);
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }

    }
}

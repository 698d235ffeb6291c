/*
 * Loads and shows one rewarded video for a placement. loadAd builds a RewardAdLoader for the
 * placement id, keeps the first ad of the returned list in rewardAd once it proves valid and
 * unexpired, applies the mute setting from the extras, and reports success. showAd plays that ad
 * once, forwarding click, close, completion, error, show and reward events to the host's video
 * callbacks. isReady() and showAd share the same validity checks, and destroyAd drops the ad.
 */
package com.renberix.huawei;

import android.app.Activity;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwRewardAdAdapter extends TBVivaCustomRewardAdapter {

    /**
     * Set by the load callback and read by isReady() and showAd. It holds at most one ad.
     */
    private IRewardAd rewardAd;

    /**
     * Passed unchanged as the first argument of loadAds.
     */
    private int PHONE = 4;

    @Override
    public boolean isReady() {
        // Expiry is checked again on each call, so an ad loaded earlier stops being ready once the
        // SDK reports it expired.
        return rewardAd != null && rewardAd.isValid() && !rewardAd.isExpired();
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> params, Map<String, Object> extra) {
        try {
            String adId = (String) extra.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd " + adId);

            // 设置视频播放的静音状态，如果不设置，默认是开启静音状态。
            Object mute = extra.get("autoPlayMuted");
            // Traced cases: a missing or empty value gives true, "1" gives true, "0" gives false,
            // and any other string gives true because it is not "0". Only "0" turns the sound on.
            // A value that is not a CharSequence throws at the cast and is reported as a load
            // failure.
            boolean isMute = TextUtils.isEmpty((CharSequence) mute) || mute.equals("1") || !mute.equals("0");

            HiAd.getInstance(activity).enableUserInfo(true);
            // The loader is a local variable. Only the ad it delivers is kept, in a field.
            RewardAdLoader adLoader = new RewardAdLoader(activity, new String[]{adId});

            adLoader.setListener(new RewardAdListener() {
                @Override
                public void onAdFailed(int errorCode) {
                    SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onAdFailed:" + errorCode);
                    callLoadFail(new TBVivaAdapterError(errorCode,"onAdFailed"));
                }

                @Override
                public void onAdsLoaded(Map<String, List<IRewardAd>> adMap) {
                    SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onAdsLoaded()");
                    if(adMap == null || adMap.isEmpty()){
                        callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adMap is null or size be 0"));
                        return;
                    }

                    // The list is looked up by the same placement id that was requested.
                    List<IRewardAd> rewardAdList = adMap.get(adId);
                    if(rewardAdList == null || rewardAdList.isEmpty()){
                        callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "rewardAdList is null or size be 0"));
                        return;
                    }
                    // Only the first ad is used. It is stored before it is checked, but isReady()
                    // and showAd apply the same tests, so a rejected ad is neither reported ready
                    // nor shown.
                    rewardAd = rewardAdList.get(0);
                    if(rewardAd == null || rewardAd.isExpired() || !rewardAd.isValid()){
                        callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "rewardAd is null or isExpired or isValid"));
                        return;
                    }
                    // Mute is applied before success is reported, so the ad already carries the
                    // setting when it is shown.
                    rewardAd.setMute(isMute);
                    callLoadSuccess();
                }
            });

            adLoader.loadAds(PHONE, false);

        } catch (Throwable throwable) {
            SGVivaLog.e("hw load ",throwable);
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }

    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> extra) {
        try {
            // hasShown adds a once-only rule on top of isReady(). A second showAd for the same ad
            // gives a play error until a new load replaces it.
            if (rewardAd != null && rewardAd.isValid() && !rewardAd.isExpired() && !rewardAd.hasShown()) {
                rewardAd.show(activity, new IRewardAdStatusListener() {
                    @Override
                    public void onAdClicked() {
                        SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onAdClicked()");
                        callVideoAdClick();
                    }

                    @Override
                    public void onAdClosed() {
                        SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onAdClosed()");
                        callVideoAdClosed();
                    }

                    @Override
                    public void onAdCompleted() {
                        SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onAdCompleted()");
                        callVideoAdPlayComplete();
                    }

                    @Override
                    public void onAdError(int errorCode,int extra) {
                        SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onAdError:" + errorCode + ":" + extra);
                        // The error has no field for the second SDK code, so it travels as the
                        // message text.
                        callVideoAdPlayError(new TBVivaAdapterError(errorCode,String.valueOf(extra)));
                    }

                    @Override
                    public void onAdShown() {
                        SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onAdShown()");
                        callVideoAdShow();
                    }

                    @Override
                    public void onRewarded() {
                        SGVivaLog.i(HwRewardAdAdapter.this.getClass().getSimpleName() + " onRewarded()");
                        callVideoAdReward(true);
                    }
                });
            } else {
                callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
        } catch (Throwable throwable) {
            SGVivaLog.e("hw show ",throwable);
            callVideoAdPlayError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), throwable.getMessage()));
        }

    }

    @Override
    public void destroyAd() {
        // Only the reference is cleared. isReady() then returns false and showAd reports a play
        // error.
        if (rewardAd != null) {
            rewardAd = null;
        }

    }

}

/*
 * Wraps a Renberix interstitial ad and forwards its events to the shared AdLifecycle. init builds
 * one TBVivaInterstitial with a request for the position id and attaches the listener. showAd only
 * starts a load, and the listener shows the ad as soon as that load succeeds. Load errors and play
 * errors are both reported through onAdFailed, while clicks and closes map to onAdClick and
 * onAdClose.
 */
package com.calvimex.tobidhw.ad;

import android.app.Activity;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.interstitial.TBVivaInterstitial;
import com.renberix.sdk.interstitial.TBVivaInterstitialListener;
import com.renberix.sdk.interstitial.TBVivaInterstitialRequest;
import com.renberix.sdk.models.AdInfo;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IFullScreenVideoAd;

public class TbHwInsertAd implements IFullScreenVideoAd{

    private TBVivaInterstitial interstitialAd;
    private Activity mActivity;
    private AdLifecycle mAdLifecycle;
    private String mPosId;

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String posId) {
        mAdLifecycle = adLifecycle;
        mActivity = context;
        mPosId = posId;
        initAd();
    }

    private void initAd() {
        // The request is built once here, so every later showAd reuses the same position id and
        // request.
        interstitialAd = new TBVivaInterstitial(mActivity,
                new TBVivaInterstitialRequest(mPosId, "", null));

        interstitialAd.setInterstitialAdListener(new TBVivaInterstitialListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                // Ready is reported just before show is called on the activity stored by init, so
                // a caller cannot delay display after ready.
                mAdLifecycle.onAdReady(TbHwInsertAd.this, placementId);
                //广告加载成功后进行show操作
                interstitialAd.show(mActivity,null);
            }

            @Override
            public void onInterstitialAdLoadError(TBVivaError tbVivaError, String placementId) {
                //广告加载失败
                mAdLifecycle.onAdFailed(TbHwInsertAd.this, String.valueOf(tbVivaError.getErrorCode()), tbVivaError.getMessage());
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                mAdLifecycle.onAdShow(TbHwInsertAd.this, "");
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {

            }

            // This sends the same report as a load error, so the lifecycle sees a single failure
            // path for both stages.
            @Override
            public void onInterstitialAdPlayError(TBVivaError tbVivaError, String placementId) {
                //广告播放出错，广告播放错误时会回调此方法
                mAdLifecycle.onAdFailed(TbHwInsertAd.this, String.valueOf(tbVivaError.getErrorCode()), tbVivaError.getMessage());
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {

                mAdLifecycle.onAdClick(TbHwInsertAd.this, "");
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                //广告关闭
                mAdLifecycle.onAdClose(TbHwInsertAd.this, "");
            }
        });
    }

    @Override
    public String getPosId() {
        return mPosId;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void showAd() {
        // Loading here rather than in loadAd means display waits until the load succeeds.
        interstitialAd.loadAd();
    }

    @Override
    public String getADSourceName() {
        return "h";
    }
}

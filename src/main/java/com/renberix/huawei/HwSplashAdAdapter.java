/*
 * Loads a Huawei splash ad into a PPSSplashView for the given placement and shows it by placing
 * that view inside a host container. loadAd first asks HiAdSplash whether the slot is available,
 * and only then creates the view and starts loading. The SDK listener turns load success, load
 * failure and dismissal into the base adapter's callbacks. The fields mActivity, isPause and
 * isShowed link showAd with the lifecycle hooks. A close is reported either when the SDK dismisses
 * a shown ad, or when the loading activity is paused and then resumed after showAd. destroyAd
 * detaches the view and resets the flags.
 */
package com.renberix.huawei;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description : Huawei 开屏广告
 */
public class HwSplashAdAdapter extends TBVivaCustomSplashAdapter {
    /**
     * Created anew by each loadAd that passes the availability check, and set to null by
     * destroyAd; isReady and showAd both require it to report loaded.
     */
    private PPSSplashView splashAdView;
    /**
     * Set when the loading activity is paused; a later resume of that same activity then reports
     * a shown splash as closed.
     */
    private boolean isPause = false;
    /**
     * The activity given to the latest loadAd; onPause and onResume act only on events for an
     * activity equal to this one. It is stored before the null check, so it may be null.
     */
    private Activity mActivity;
    /**
     * Set by showAd before its readiness check, so it is true even when showing fails; it gates
     * the close reports in onAdDismissed and onResume.
     */
    private boolean isShowed = false;

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> paramsMap, Map<String, Object> extraMap) {
        try {
            // Flags are reset on every load so that state left by an earlier ad cannot trigger a
            // close report for this one.
            mActivity = activity;
            isPause = false;
            isShowed = false;

            if (activity == null) {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
                return;
            }

            // The placement id is read from extraMap, not paramsMap; if the key is missing, a null
            // id is put in the list.
            String codeId = (String) extraMap.get("placementId");
            List<String> adIdList = new ArrayList<>(1);
            adIdList.add(codeId);
            // The builder is built twice from the same settings: once for the availability check
            // and once for the view's slot.
            AdSlotParam.Builder slotParamBuilder = new AdSlotParam.Builder();
            slotParamBuilder.setAdIds(adIdList)
                    .setDeviceType(4)
                    .setOrientation(1);
            //Checks an AdSlotParam
            boolean available = HiAdSplash.getInstance(activity).isAvailable(slotParamBuilder.build());
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + codeId + ":" + available);

            // An unavailable slot fails the load before any new view is created or loaded.
            if (!available) {
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "HiAdSplash isAvailable"));
                return;
            }

            splashAdView = new PPSSplashView(activity);
            splashAdView.setAdSlotParam(slotParamBuilder.build());

            //设置广告状态回调接口
            splashAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    //广告加载成功回调
                    SGVivaLog.i(HwSplashAdAdapter.this.getClass().getSimpleName() + " onAdLoaded");
                    callLoadSuccess();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    //广告加载失败回调
                    SGVivaLog.i(HwSplashAdAdapter.this.getClass().getName() + " onAdFailedToLoad: " + errorCode);
                    callLoadFail(new TBVivaAdapterError(errorCode, "onAdFailedToLoad"));
                }

                @Override
                public void onAdDismissed() {
                    //广告消失时回调
                    SGVivaLog.i(HwSplashAdAdapter.this.getClass().getSimpleName() + " onAdDismissed");
                    // A dismissal that happens before showAd is logged but not reported as a
                    // close.
                    if (isShowed) {
                        callSplashAdClosed();
                    }
                }
            });
            // The load result arrives later through the listener above; only exceptions thrown
            // synchronously reach the catch below.
            splashAdView.loadAd();

        } catch (Exception e) {
            // Any exception from the steps above becomes a load failure that carries the exception
            // message.
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // True only once the SDK view itself reports a loaded ad, not merely once the view exists.
        return splashAdView != null && splashAdView.isLoaded();
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> localMap) {
        try {
            // Set before the readiness check, so a failed show still lets a later pause and resume
            // report a close.
            isShowed = true;

            if (splashAdView != null && splashAdView.isLoaded()) {
                // Clears the container so the splash view is its only child, filling both
                // directions.
                viewGroup.removeAllViews();
                viewGroup.addView(splashAdView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                SGVivaLog.i(getClass().getSimpleName() + " presentVideoAd");
                callSplashAdShow();

            } else {
                callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "splashAdView is null or not ready"));
            }
            // Clears any pause recorded between load and show, so only a pause after showAd counts
            // toward the close in onResume.
            isPause = false;
        } catch (Exception e) {
            callSplashAdShowError(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        if (splashAdView != null) {
            // Detaching from the parent container lets the dropped view be released; a view that
            // was never shown has no parent and is skipped.
            if (splashAdView.getParent() != null && splashAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) splashAdView.getParent()).removeView(splashAdView);
            }
            splashAdView = null;
        }
        isPause = false;
        isShowed = false;
    }

    @Override
    public void onCreate(Activity activity) {
        SGVivaLog.i(getClass().getSimpleName() + " onCreate " + activity.getClass().getName());
    }

    @Override
    public void onStart(Activity activity) {
        SGVivaLog.i(getClass().getSimpleName() + " onStart " + activity.getClass().getName());
    }

    @Override
    public void onStop(Activity activity) {
        SGVivaLog.i(getClass().getSimpleName() + " onStop " + activity.getClass().getName());
    }

    @Override
    public void onDestroy(Activity activity) {
        SGVivaLog.i(getClass().getSimpleName() + " onDestroy " + activity.getClass().getName());
    }

    @Override
    public void onPause(Activity activity) {
        // Only the loading activity's pause is recorded; pauses of other activities are ignored.
        if (mActivity != null && mActivity.equals(activity)) {
            SGVivaLog.i(getClass().getSimpleName() + " onPause " + activity.getClass().getName());
            isPause = true;
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mActivity != null && mActivity.equals(activity)) {
            SGVivaLog.i(getClass().getSimpleName() + " onResume " + activity.getClass().getName());
            // A pause followed by a resume of the loading activity is reported as the shown splash
            // closing; a resume with no earlier pause, or before showAd, does nothing.
            if (isPause && isShowed) {
                callSplashAdClosed();
            }
            // Reset on every resume of that activity, so one pause produces at most one close
            // report.
            isPause = false;
        }
    }
}

/*
 * Wraps the network's banner view for the host SDK. loadAd turns the "WIDTHxHEIGHT" adSize extra
 * into a BannerSize, builds a fresh view for the placement id, and starts a load whose listener
 * reports success, failure and close. The isReady flag is set only by the loaded callback, and
 * isReady() also requires the view to exist. getBannerView hands the view to the host and reports
 * a show, and destroyAd releases the view and clears the flag.
 */
package com.renberix.huawei;

import android.app.Activity;
import android.view.View;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomBannerAdapter;

import java.util.Map;

public class HwBannerAdapter extends TBVivaCustomBannerAdapter {
    private PPSBannerView bannerView;

    //判断广告是否存在
    private Boolean isReady = false;

    /**
     * Does nothing when no view exists. Otherwise the SDK view is destroyed and both fields are
     * reset, so isReady() returns false until the next successful load.
     */
    @Override
    public void destroyAd() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
            isReady = false;
        }

    }

    @Override
    public View getBannerView() {
        // A show event is reported on every call, even when the view is null.
        callBannerAdShow();
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return bannerView != null && isReady;
    }


    @Override
    public void loadAd(Activity activity, Map<String, Object> params, Map<String, Object> extra) {
        try {
            // Cleared first, so while a reload is pending or after it fails, isReady() does not
            // report the previous banner as ready.
            isReady = false;

            BannerSize adSize = null;
            try{
                // Only the height after the "x" picks the size. For "320x50", 50 is compared with
                // the heights of BANNER and LARGE_BANNER, and any other height leaves adSize null.
                // A null or "x"-less string throws here, is swallowed, and also leaves adSize
                // null.
                String size = (String) extra.get("adSize");
                int w = Integer.parseInt(size.substring(0,size.indexOf("x")));
                int h = Integer.parseInt(size.substring(size.indexOf("x") + 1));
                if (h == BannerSize.BANNER.V()){
                    adSize = BannerSize.BANNER;
                }else if (h == BannerSize.LARGE_BANNER.V()){
                    adSize = BannerSize.LARGE_BANNER;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            String adId = (String) extra.get("placementId");
            SGVivaLog.i(getClass().getSimpleName() + " loadAd:" + adId);

            // A null activity or an unmatched size ends in a load failure instead of a request.
            if(activity != null && adSize != null){
                // The view of an earlier load is released before it is replaced.
                destroyAd();
                bannerView = new PPSBannerView(activity);
                bannerView.setBannerSize(adSize);
                bannerView.setAdId(adId);
                bannerView.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdClosed() {
                        SGVivaLog.i(HwBannerAdapter.this.getClass().getSimpleName() + " onAdClosed()");
                        callBannerAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        SGVivaLog.i(HwBannerAdapter.this.getClass().getSimpleName() + " onAdFailedToLoad:" + errorCode);
                        callLoadFail(new TBVivaAdapterError(errorCode,"onAdFailedToLoad"));
                    }

                    @Override
                    public void onAdLoaded() {
                        SGVivaLog.i(HwBannerAdapter.this.getClass().getSimpleName() + " onAdLoaded()");
                        // Set before callLoadSuccess so the host sees isReady() as true inside the
                        // success callback.
                        isReady = true;
                        callLoadSuccess();
                    }

                });
                bannerView.loadAd();
            } else{
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null or adSize is error"));
            }

        } catch (Throwable throwable) {
            SGVivaLog.e("hw load ",throwable);

            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }

    }
}

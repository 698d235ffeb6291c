/*
 * Registers the ad network with the host mediation SDK. It reports fixed adapter and network SDK
 * versions, initializes the HiAd singleton and signals the result, and passes the host's
 * personalized-ads setting on to the network. initializeADN stores the Context that
 * notifyPrivacyStatusChange later needs, so a privacy change takes effect only after
 * initialization has run.
 */
package com.renberix.huawei;

import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.inter.HiAd;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;

import java.util.Map;

public class HwAdapterProxy extends TBVivaCustomAdapterProxy {

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    /**
     * @return 返回接入网络的版本号
     */
    @Override
    public String getNetworkSdkVersion() {
        return "13.4.61.302";
    }

    /**
     * @return 返回 adapter 的版本号
     */
    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }

    private Context context;

    /**
     * Any Throwable from reading params or configuring the SDK is reported through callInitFail
     * with its message instead of propagating to the caller.
     */
    @Override
    public void initializeADN(final Context context, final Map<String, Object> params) {
        try {
            this.context = context;

            // A missing key yields null here. A non-String value throws ClassCastException, which
            // the catch turns into an init failure.
            String appId = (String) params.get("appId");
            SGVivaLog.i(getClass().getSimpleName() + " initializeADN:" + appId);

            HiAd.getInstance(context).initLog(true, android.util.Log.INFO);
            HiAd.getInstance(context).enableUserInfo(true);

            callInitSuccess();
        } catch (Throwable error) {
            callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try{
            // Before initializeADN has run the context is null, so the call does nothing and the
            // setting is not applied.
            if(context != null){
                // 获取RequestOptions 对象实例，并设置广告内容过滤级别
                RequestOptions requestOptions = new RequestOptions();

                if(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn()){
                    // 设置广告内容过滤级别
                    // 个性化广告
                    requestOptions = requestOptions.toBuilder().setNonPersonalizedAd(0).build();
                }else{
                    // 非个性化广告
                    requestOptions = requestOptions.toBuilder().setNonPersonalizedAd(1).build();
                }

                // build() yields a new RequestOptions, which is why each branch reassigns the
                // variable before it is handed to the SDK here.
                HiAd.getInstance(context).setRequestConfiguration(requestOptions);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}

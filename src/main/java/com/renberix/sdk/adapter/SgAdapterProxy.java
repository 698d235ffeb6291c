/*
 * Initializes the network SDK for the adapter framework and keeps its privacy setting in step with
 * the host. initializeADN reads appId and apiKey from the server extras, falls back to the host's
 * app id when appId is empty, and copies every PrivacyConfig setting onto the shared SGVivaAds
 * instance. It then starts the SDK and reports success, or reports failure on any exception.
 * notifyPrivacyStatusChange later re-syncs only the personalized-advertising flag, and
 * getBiddingToken supplies the SDK version.
 */
package com.renberix.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.SGVivaAdOptions;
import com.vivasg.sdk.SGVivaAds;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;
import com.renberix.sdk.loader.PrivacyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于 适配渠道SDK初始化
 */
public class SgAdapterProxy extends TBVivaCustomAdapterProxy {

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 20000;
    }

    @Override
    public String getNetworkSdkVersion() {
        return SGVivaAds.getVersion();
    }

    @Override
    public void initializeADN(
            final Context context, final Map<String, Object> serverExtras) {
        try {
            final String appId = (String) serverExtras.get("appId");
            final String apiKey = (String) serverExtras.get("apiKey");
            SGVivaLog.i(getClass().getSimpleName() + " initializeADN:" + appId);

            // Example: appId null or "" makes the host's TBVivaAd app id the first option value;
            // apiKey has no fallback and is passed as read.
            String adUnitId = TextUtils.isEmpty(appId) ? TBVivaAd.sharedAds().getAppId() : appId;
            final SGVivaAds sgAds = SGVivaAds.sharedAds();
            sgAds.setDebugEnable(TBVivaLogUtil.isEnableLog);

            final SGVivaAdOptions options = new SGVivaAdOptions(adUnitId, apiKey);
            // Privacy settings are applied before startWithOptions, so the SDK starts with them
            // already in place.
            sgAds.setUserAge(PrivacyConfig.getInstance().getUserAge());
            sgAds.setAdult(PrivacyConfig.getInstance().isAdult());
            sgAds.setIsAgeRestrictedUser(PrivacyConfig.getInstance().isAgeRestrictedUser());
            sgAds.setUserGDPRConsentStatus(PrivacyConfig.getUserGDPRConsentStatus());
            sgAds.setPersonalizedAdvertisingOn(PrivacyConfig.getInstance().isPersonalizedAdvertisingOn());
            sgAds.startWithOptions(context, options);
            // Success is reported as soon as startWithOptions returns without throwing.
            callInitSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            // Initialization failures reuse the adapter load error code, with the exception
            // message.
            callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            SGVivaLog.i(getClass().getSimpleName() + " notifyPrivacyStatusChange");
            SGVivaAds sgAds = SGVivaAds.sharedAds();
            boolean sdkPersonalized = sgAds.isPersonalizedAdvertisingOn();
            boolean personalized = TBVivaAd.sharedAds().isPersonalizedAdvertisingOn();
            // The SDK flag is written only when it differs from the host's, so repeated
            // notifications with no change do nothing.
            if (sdkPersonalized != personalized) {
                sgAds.setPersonalizedAdvertisingOn(personalized);
            }

        } catch (Exception e) {
            // Exceptions here are only printed; no failure is reported to the framework.
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        SGVivaLog.i(getClass().getSimpleName() + " getBiddingToken");
        // The token map holds only the SDK version, under the key sdkVersion.
        Map<String, String> map = new HashMap<>();
        map.put("sdkVersion", SGVivaAds.getVersion());
        return map;
    }
}

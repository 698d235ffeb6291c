// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.hms.ads.RequestOptions;

public final class HiAd {
    private static HiAd instance;
    private RequestOptions requestConfiguration = new RequestOptions();

    private HiAd() {
    }

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    // Logging and user info change nothing in the stand-in.
    public void initLog(boolean enable, int level) {
    }

    public void enableUserInfo(boolean enable) {
    }

    public void setRequestConfiguration(RequestOptions requestConfiguration) {
        this.requestConfiguration = requestConfiguration;
    }

    public RequestOptions getRequestConfiguration() {
        return requestConfiguration;
    }
}

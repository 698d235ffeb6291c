/*
 * Wraps a Huawei INativeAd as the SDK's TBVivaNativeData. Title, description and call-to-action
 * text are read from the wrapped ad on every call, and the adapter goes to the superclass.
 */
package com.renberix.huawei;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;

/**
 * A Huawei native ad, self-rendered by the app.
 */
public class HwNativeAdData extends TBVivaNativeData {
    private final INativeAd nativeAd;

    public HwNativeAdData(INativeAd nativeAd, TBVivaCustomNativeAdapter adapter) {
        super(adapter);
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeAd.getDescription();
    }

    @Override
    public String getCTAText() {
        return nativeAd.getCta();
    }
}

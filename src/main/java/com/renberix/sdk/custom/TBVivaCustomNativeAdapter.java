/*
 * Native adapters load with a Context instead of an Activity, falling back to the application
 * context, and give their loaded ads as TBVivaNativeData through getNativeAdDataList, which each
 * subclass must implement.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;
import java.util.Map;

public abstract class TBVivaCustomNativeAdapter extends TBVivaAdBaseAdapter {

    public abstract void loadAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    @Override
    public abstract List<TBVivaNativeData> getNativeAdDataList();

    @Override
    protected void loadAdapterAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        loadAd(activity != null ? activity : ClientMetadata.getInstance().getContext(), serverExtras, localExtras);
    }

    /**
     * The strategy's native ad type from its options; 1 (self-rendered) when none.
     */
    protected int getNativeAdType() {
        // Reads the strategy set by bind, loadInnerAd or loadBidding, so it must be called after
        // one of them.
        Object type = getStrategy().getOptions().get("native_ad_type");
        // The value is parsed from its string form, so an option of "2" gives 2.
        return type == null ? 1 : Integer.parseInt(type.toString());
    }

    public void callNativeAdShow() {
        callVideoAdShow();
    }

    public void callNativeAdClick() {
        callVideoAdClick();
    }
}

package com.renberix.sdk.adapter;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;

public abstract class NativeAdCallbacks {
    /**
     * Implemented by SgNativeAdapter; the price string is the ad's bid price.
     */
    public interface Listener {
        void onLoadFail(TBVivaAdapterError error);

        void onLoadSuccess(List<TBVivaNativeData> adDataList, String price);
    }
}

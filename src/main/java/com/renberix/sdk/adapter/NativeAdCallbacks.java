package com.renberix.sdk.adapter;

import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;

public abstract class NativeAdCallbacks {
    /**
     * Implemented by SgNativeAdapter, which treats the extras string as the bid price.
     */
    public interface Listener {
        void onLoadFail(TBVivaAdapterError error);

        void onLoadSuccess(List<TBVivaNativeData> adDataList, String extras);
    }
}

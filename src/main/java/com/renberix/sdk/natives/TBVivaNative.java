/*
 * Wraps NativeAdLoader2 for one native request: loadAd stores the app's listener and starts
 * checkAndLoad, and the loader's video callbacks are forwarded as feed-loaded or error. The loaded
 * ads are read afterwards through getNativeADDataList.
 */
package com.renberix.sdk.natives;

import android.content.Context;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.loader.NativeAdLoader2;

import java.util.List;

/**
 * Loads native ads for one request through NativeAdLoader2.
 */
public class TBVivaNative {
    private final NativeAdLoader2 loader;
    private final TBVivaNativeRequest request;
    private NativeAdLoadListener listener;

    public TBVivaNative(Context context, TBVivaNativeRequest request) {
        // The callback reads the listener field, so a result arriving before loadAd has stored a
        // listener has no one to reach.
        loader = new NativeAdLoader2(context, request, null, new NativeAdLoader2.VideoLoadListener() {
            @Override
            public void onVideoAdLoadSuccess(List<TBVivaNativeData> nativeADDataList, String placementID) {
                // The list is not forwarded; callers read it through getNativeADDataList.
                listener.onFeedAdLoad(placementID);
            }

            @Override
            public void onVideoAdLoadFail(TBVivaError tbVivaError, String placementID) {
                listener.onError(tbVivaError, placementID);
            }
        });
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        // Stored before checkAndLoad because a result may come back through the callback during
        // that call.
        this.listener = listener;
        loader.checkAndLoad(request);
    }

    public List<TBVivaNativeData> getNativeADDataList() {
        return loader.getNativeAdList();
    }

    public interface NativeAdLoadListener {
        void onError(TBVivaError error, String placementId);

        void onFeedAdLoad(String placementId);
    }
}

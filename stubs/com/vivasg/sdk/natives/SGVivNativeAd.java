// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk.natives;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivasg.sdk.SGVivaAdError;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SGVivNativeAd {
    private static final String TAG = "SGVivaAds";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SGVivNativeRequest request;
    private SGVivNativeAdListener listener;
    private List<SGVivNativeAdData> dataList;

    public SGVivNativeAd(SGVivNativeRequest request) {
        this.request = request;
    }

    public void setListener(SGVivNativeAdListener listener) {
        this.listener = listener;
    }

    // The answer comes after the options' "delay" in ms, if any.
    public void loadAd() {
        final String pid = request.getPlacementId();
        Log.i(TAG, "load native " + pid + " user=" + request.getUserId());
        Object delay = request.getOptions() == null ? null : request.getOptions().get("delay");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SGVivaAdError error = TextUtils.isEmpty(pid)
                        ? new SGVivaAdError(SGVivaAdError.PLACEMENT_EMPTY, "placement id is empty") : null;
                dataList = error != null ? null : Collections.singletonList(
                        new SGVivNativeAdData("SG native " + pid, "A stand-in native ad with no real content.", "Install"));
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onNativeAdLoadError(error, pid);
                } else {
                    listener.onNativeAdLoadSuccess(dataList, pid);
                }
            }
        }, delay == null ? 0 : ((Number) delay).longValue());
    }

    public boolean isReady() {
        return dataList != null;
    }

    public String getEcpm() {
        Map<String, Object> options = request.getOptions();
        Object price = options == null ? null : options.get("price");
        return price == null ? "0" : String.valueOf(price);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        dataList = null;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        Log.i(TAG, "win " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        Log.i(TAG, "loss " + info);
    }
}

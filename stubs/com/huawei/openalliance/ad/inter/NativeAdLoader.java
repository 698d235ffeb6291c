// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    // No video in the stand-in, so this changes nothing.
    public void enableDirectReturnVideoAd(boolean enable) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    // One ad per non-empty ad id.
    public void loadAds(int deviceType, boolean useCache) {
        // The deviceType and useCache arguments are ignored and nothing is fetched. The made-up
        // ads come from the ids alone, unlike the Huawei SDK, which requests native ads from its
        // servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, List<INativeAd>> ads = new HashMap<>();
            if (adIds != null) {
                for (String adId : adIds) {
                    if (!TextUtils.isEmpty(adId)) {
                        ads.put(adId, Collections.<INativeAd>singletonList(new NativeAd(adId)));
                    }
                }
            }
            if (listener == null) {
                return;
            }
            if (ads.isEmpty()) {
                listener.onAdFailed(204); // no ad id
            } else {
                listener.onAdsLoaded(ads);
            }
        });
    }

    private static final class NativeAd implements INativeAd {
        private final String adId;

        NativeAd(String adId) {
            this.adId = adId;
        }

        @Override
        public String getTitle() {
            return "Huawei ad " + adId;
        }

        @Override
        public String getDescription() {
            return "Test ad for " + adId;
        }

        @Override
        public String getCta() {
            return "Open";
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean isValid() {
            return true;
        }
    }
}

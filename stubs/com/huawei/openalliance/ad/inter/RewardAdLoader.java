// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    // One ad per non-empty ad id.
    public void loadAds(int deviceType, boolean useCache) {
        // Only the ids decide the outcome: nothing is requested, and deviceType and useCache are
        // ignored.
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, List<IRewardAd>> ads = new HashMap<>();
            if (adIds != null) {
                for (String adId : adIds) {
                    if (!TextUtils.isEmpty(adId)) {
                        ads.put(adId, Collections.<IRewardAd>singletonList(new RewardAd(adId)));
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

    private static final class RewardAd implements IRewardAd {
        private final String adId;
        private boolean shown;

        RewardAd(String adId) {
            this.adId = adId;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean hasShown() {
            return shown;
        }

        // Nothing plays, so there is nothing to mute.
        @Override
        public void setMute(boolean mute) {
        }

        // The reward is granted when the user closes the ad.
        @Override
        public void show(Activity activity, IRewardAdStatusListener listener) {
            if (shown) {
                listener.onAdError(409, 0); // already shown
                return;
            }
            // A dialog stands in for the video. Closing it fires completed, rewarded and closed in
            // that order, so the reward arrives with no media played, unlike the Huawei SDK, where
            // a rewarded ad plays before it rewards.
            InterstitialAd.showDialog(activity, "Huawei ad " + adId, listener::onAdClicked, () -> {
                listener.onAdCompleted();
                listener.onRewarded();
                listener.onAdClosed();
            });
            shown = true;
            listener.onAdShown();
        }
    }
}

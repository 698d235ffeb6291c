package com.renberix.sdk.loader;

import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.renberix.sdk.AdTestSupport;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RewardSplashTest extends AdTestSupport {
    private final List<String> events = new ArrayList<>();
    private final SingleAdLoader.Listener listener = new SingleAdLoader.Listener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadError(TBVivaError error, String placementId) {
            events.add("load error " + error.getErrorCode());
        }

        @Override
        public void onAdShow(AdInfo adInfo) {
            events.add("show");
        }

        @Override
        public void onAdClick(AdInfo adInfo) {
            events.add("click");
        }

        @Override
        public void onAdClose(AdInfo adInfo) {
            events.add("close");
        }

        @Override
        public void onAdPlayEnd(AdInfo adInfo) {
            events.add("complete");
        }

        @Override
        public void onAdReward(AdInfo adInfo, boolean rewarded) {
            events.add("reward " + rewarded);
        }

        @Override
        public void onAdPlayError(TBVivaError error, String placementId) {
            events.add("play error " + error.getErrorCode());
        }
    };

    private SingleAdLoader load(String placementId, int adType) throws Exception {
        SingleAdLoader loader = new SingleAdLoader(activity, new TBVivaAdRequest(placementId, "player", null), adType, listener);
        loader.loadAd();
        waitFor(() -> !events.isEmpty());
        return loader;
    }

    @Test
    public void aRewardShowsOnceAndReportsEachEvent() throws Exception {
        placement("rew_pos", 1, 1, strategy("huawei", "hw-rew", 1, "20"));
        SingleAdLoader reward = load("rew_pos", 1);
        reward.show(activity, null, null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Huawei ad hw-rew"));
        click(dialog, "Click");
        click(dialog, "Close");
        reward.show(activity, null, null);
        assertEquals(Arrays.asList("loaded", "show", "click", "complete", "reward true", "close",
                "play error " + TBVivaError.ERROR_AD_PLAY.getErrorCode()), events);
    }

    @Test
    public void aSplashClosesOnPauseThenResumeOfItsActivity() throws Exception {
        placement("spl_pos", 1, 1, strategy("huawei", "hw-spl", 2, "15"));
        SingleAdLoader splash = load("spl_pos", 2);
        FrameLayout box = container();
        splash.show(activity, box, null);
        assertTrue(shows(box, "Huawei ad hw-spl"));
        controller.pause();
        assertEquals(Arrays.asList("loaded", "show"), events);
        controller.resume();
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
    }

    @Test
    public void thePrivacySwitchReachesAStartedNetwork() throws Exception {
        placement("priv_pos", 1, 1, strategy("huawei", "hw-priv", 1, "20"));
        load("priv_pos", 1);
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(false);
        assertEquals(Integer.valueOf(1), HiAd.getInstance(activity).getRequestConfiguration().getNonPersonalizedAd());
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(true);
        assertEquals(Integer.valueOf(0), HiAd.getInstance(activity).getRequestConfiguration().getNonPersonalizedAd());
    }
}

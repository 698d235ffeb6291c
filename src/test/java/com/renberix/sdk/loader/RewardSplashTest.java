/*
 * Exercises SingleAdLoader directly for reward and splash ads, recording every listener callback
 * in one ordered list. load waits for the first callback, so each test starts after a finished
 * load. The tests cover the full reward event order and the error on a second show. They also
 * cover a splash that closes on pause then resume only when the pause came after the show, the
 * skip button, a fresh load id for each bidding load, and the privacy switch reaching a network
 * that has started.
 */
package com.renberix.sdk.loader;

import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.renberix.sdk.AdTestSupport;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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
        // The tests pass 1 for reward, 2 for splash and 4 in the bidding test, each matching the
        // ad_type of its strategy.
        SingleAdLoader loader = new SingleAdLoader(activity, new TBVivaAdRequest(placementId, "player", null), adType, listener);
        loader.loadAd();
        // Any first event ends the wait, success or load error alike, so callers check the list
        // themselves.
        waitFor(() -> !events.isEmpty());
        return loader;
    }

    @Test
    public void aRewardShowsOnceAndReportsEachEvent() throws Exception {
        placement("rew_pos", 1, 1, strategy("huawei", "hw-rew", 1, "20"));
        SingleAdLoader reward = load("rew_pos", 1);
        // The dialog is read right after show with no waitFor, so it must already be open when
        // show returns.
        reward.show(activity, null, null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Huawei ad hw-rew"));
        click(dialog, "Click");
        // Closing is expected to report complete and reward true, then close, in that order.
        click(dialog, "Close");
        // A second show of the same loaded ad is refused with a play error instead of showing
        // again.
        reward.show(activity, null, null);
        assertEquals(Arrays.asList("loaded", "show", "click", "complete", "reward true", "close",
                "play error " + TBVivaError.ERROR_AD_PLAY.getErrorCode()), events);
    }

    private FrameLayout showSplash(String placementId) throws Exception {
        // Each splash placement gets a strategy named after it, so the text in the box shows which
        // load filled it.
        placement(placementId, 1, 1, strategy("huawei", "hw-" + placementId, 2, "15"));
        SingleAdLoader splash = load(placementId, 2);
        FrameLayout box = container();
        splash.show(activity, box, null);
        assertTrue(shows(box, "Huawei ad hw-" + placementId));
        return box;
    }

    @Test
    public void aSplashClosesOnPauseThenResumeOfItsActivity() throws Exception {
        showSplash("spl_pos");
        // The pause alone reports nothing; close comes on the following resume, which is why the
        // list is checked between the two.
        controller.pause();
        assertEquals(Arrays.asList("loaded", "show"), events);
        controller.resume();
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
    }

    @Test
    public void aPauseBeforeTheShowDoesNotCloseTheSplash() throws Exception {
        placement("pre_pos", 1, 1, strategy("huawei", "hw-pre", 2, "15"));
        SingleAdLoader splash = load("pre_pos", 2);
        // A pause and resume before the show must not count, so the later show reports no close.
        controller.pause().resume();
        splash.show(activity, container(), null);
        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    @Test
    public void aSkippedSplashLeavesItsContainer() throws Exception {
        FrameLayout box = showSplash("skip_pos");
        // Skip closes the splash and removes its view from the box.
        assertTrue(click(box, "Skip"));
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void eachBiddingLoadCarriesItsOwnLoadId() throws Exception {
        placement("lid_pos", 1, 1, strategy("vivasg", "sg-lid", 4, "0", "hb", 1, "bid_type", 1, "options", new JSONObject().put("appId", "sg").put("price", "20")));
        TBVivaAdRequest request = new TBVivaAdRequest("lid_pos", "player", null);
        // The same request is reused for both loads. Each round's SGVivaAds line must carry
        // request.getLoadId() as read after that load, which shows the id is set anew per load.
        SingleAdLoader loader = new SingleAdLoader(activity, request, 4, listener);
        for (int i = 1; i <= 2; i++) {
            int count = i;
            ShadowLog.clear();
            loader.loadAd();
            // Clearing the log each round and waiting for one more event keeps the assertion to
            // this round's load line.
            waitFor(() -> events.size() == count);
            assertTrue(ShadowLog.getLogsForTag("SGVivaAds").stream().anyMatch(log -> log.msg.startsWith("load sg-lid") && log.msg.contains("loadId=" + request.getLoadId())));
        }
        assertEquals(Arrays.asList("loaded", "loaded"), events);
    }

    @Test
    public void thePrivacySwitchReachesAStartedNetwork() throws Exception {
        placement("priv_pos", 1, 1, strategy("huawei", "hw-priv", 1, "20"));
        // A load starts the network before the switch is flipped.
        load("priv_pos", 1);
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(false);
        // Turning personalization off sets HiAd's non-personalized flag to 1; turning it on sets
        // it back to 0.
        assertEquals(Integer.valueOf(1), HiAd.getInstance(activity).getRequestConfiguration().getNonPersonalizedAd());
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(true);
        assertEquals(Integer.valueOf(0), HiAd.getInstance(activity).getRequestConfiguration().getNonPersonalizedAd());
    }
}

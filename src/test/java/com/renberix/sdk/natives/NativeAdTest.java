/*
 * Tests native ads through the TbHwNativeAd wrapper, and through NativeAdLoader2 and TBVivaNative
 * directly for reloads and repeated loads. start builds a container and calls showAd. show also
 * waits until the box has a child or the game has an event, so each test sees either a shown ad or
 * a failure. The cases cover display and close, no fill, unknown and empty placements, bidder
 * timing, a reload with no earlier strategies, the load timeout, and one ad per load.
 */
package com.renberix.sdk.natives;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.calvimex.tobidhw.ad.TbHwNativeAd;
import com.renberix.sdk.AdTestSupport;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.d.PrefsUtil;
import com.renberix.sdk.loader.NativeAdLoader2;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NativeAdTest extends AdTestSupport {
    private final Events events = new Events();
    /**
     * Kept in a field so a test can call showAd again on the same wrapper after a close.
     */
    private TbHwNativeAd nativeAd;

    private FrameLayout start(String posId) {
        FrameLayout box = container();
        nativeAd = new TbHwNativeAd();
        nativeAd.init(activity, events, posId);
        nativeAd.showAd(box);
        return box;
    }

    private FrameLayout show(String posId) throws Exception {
        FrameLayout box = start(posId);
        // Waiting on either condition lets a failing placement end the wait as soon as its failure
        // reaches Events.
        waitFor(() -> box.getChildCount() > 0 || !events.list.isEmpty());
        return box;
    }

    @Test
    public void nativeAdShowsItsTitleAndClickAndCloseReachTheGame() throws Exception {
        placement("nat_show", 1, 1, strategy("huawei", "hw-nat-show", 5, "10"));
        FrameLayout box = show("nat_show");
        assertTrue(shows(box, "Huawei ad hw-nat-show"));
        // The native view has an Open button for the click and a Close button; closing empties the
        // box and hides it until the next showAd.
        assertTrue(click(box, "Open"));
        assertTrue(click(box, "Close"));
        assertEquals(Arrays.asList("ready", "show", "click", "close"), events.list);
        assertEquals(0, box.getChildCount());
        assertEquals(View.INVISIBLE, box.getVisibility());
        nativeAd.showAd(box);
        waitFor(() -> box.getChildCount() > 0);
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void noFillOnceEveryStrategyFailed() throws Exception {
        // Both strategies fail: one from nonet, and one with native_ad_type 2 in its options.
        placement("nat_nofill", 1, 1, strategy("nonet", "x-1", 5, "10"),
                strategy("huawei", "hw-nat-express", 5, "5", "options", new JSONObject().put("native_ad_type", 2)));
        show("nat_nofill");
        assertEquals(Arrays.asList("failed " + TBVivaError.ERROR_AD_NO_FILL.getErrorCode()), events.list);
        // The failed pairs are read from the shared ERROR_AD_NO_FILL constant's message, which
        // must name each failed network-placement pair.
        assertTrue(TBVivaError.ERROR_AD_NO_FILL.getMessage().contains("nonet-x-1"));
        assertTrue(TBVivaError.ERROR_AD_NO_FILL.getMessage().contains("huawei-hw-nat-express"));
    }

    @Test
    public void anUnknownPlacementFailsWithItsOwnMessage() throws Exception {
        show("nat_unknown");
        assertEquals(Arrays.asList("failed " + TBVivaError.ERROR_AD_NO_FILL.getErrorCode()), events.list);
        // With no strategies served, the message is a fixed text rather than a list of failed
        // strategies.
        assertEquals("no strategy for the placement", events.message);
    }

    @Test
    public void aLoneTokenlessBidderFailsAtOnce() throws Exception {
        // The only strategy is a bid_type 0 bidder; with nothing else to load, the placement must
        // fail at once with no fill.
        placement("nat_lone", 1, 1, strategy("huawei", "hw-nat-lone", 5, "10", "hb", 1, "bid_type", 0));
        show("nat_lone");
        assertEquals(Arrays.asList("failed " + TBVivaError.ERROR_AD_NO_FILL.getErrorCode()), events.list);
    }

    @Test
    public void aBidderTooLateForItsRoundDoesNotCount() throws Exception {
        // sg-nat-slow is a plain strategy with a 2000 ms delay option. sg-nat-late is a client
        // bidder priced 25 with a 6000 ms delay option.
        placement("nat_late", 1, 1, strategy("vivasg", "sg-nat-slow", 5, "10", "options", new JSONObject().put("appId", "sg").put("delay", 2000)),
                strategy("vivasg", "sg-nat-late", 5, "0", "hb", 1, "bid_type", 1, "options", new JSONObject().put("appId", "sg").put("price", "25").put("delay", 6000)));
        ShadowLog.clear();
        FrameLayout box = start("nat_late");
        // Waiting until the late bidder has begun loading confirms the round includes it.
        waitFor(() -> ShadowLog.getLogsForTag("SGVivaAds").stream().anyMatch(log -> log.msg.startsWith("load native sg-nat-late")));
        // Advancing the looper clock by 10 seconds lets both delays run out; the late bidder must
        // neither add events nor replace the slow strategy's ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("ready", "show"), events.list);
        assertTrue(shows(box, "SG native sg-nat-slow"));
    }

    @Test
    public void aReloadWithNoEarlierStrategiesFailsAndLeavesTheLoaderFree() throws Exception {
        placement("nat_reload", 1, 1, strategy("huawei", "hw-nat-reload", 5, "10"));
        List<String> results = new ArrayList<>();
        TBVivaNativeRequest request = new TBVivaNativeRequest("nat_reload", "", 1, null);
        NativeAdLoader2 loader = new NativeAdLoader2(activity, request, null, new NativeAdLoader2.VideoLoadListener() {
            @Override
            public void onVideoAdLoadSuccess(List<TBVivaNativeData> nativeADDataList, String placementID) {
                results.add("loaded");
            }

            @Override
            public void onVideoAdLoadFail(TBVivaError tbVivaError, String placementID) {
                results.add("failed " + tbVivaError.getErrorCode());
            }
        });
        // loadAd(request, true) must fail with a request error because no strategies were loaded
        // earlier. checkAndLoad must then succeed, which shows the failed reload did not leave the
        // loader busy.
        loader.loadAd(request, true);
        loader.checkAndLoad(request);
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("failed " + TBVivaError.ERROR_AD_REQUEST.getErrorCode(), "loaded"), results);
    }

    @Test
    public void theLoadTimesOut() throws Exception {
        placement("nat_timeout", 1, 1, strategy("huawei", "hw-nat-timeout", 5, "10"));
        // Storing 0 under the placement id in the SDK preferences is expected to make this load
        // end with the timeout code.
        PrefsUtil.getPreferences(activity.getApplicationContext()).edit().putInt("nat_timeout", 0).commit();
        show("nat_timeout");
        assertEquals(Arrays.asList("failed " + TBVivaError.ERROR_LOAD_AD_TIME_OUT.getErrorCode()), events.list);
    }

    @Test
    public void aFilterErrorReachesTheGame() throws Exception {
        // An empty placement id fails with the placement-empty code instead of no fill.
        show("");
        assertEquals(Arrays.asList("failed " + TBVivaError.ERROR_PLACEMENT_ID_IS_EMPTY.getErrorCode()), events.list);
    }

    @Test
    public void aClientBiddingWinnerIsShownWithoutASecondLoad() throws Exception {
        placement("nat_bid", 1, 1, strategy("huawei", "hw-nat-bid", 5, "18"),
                strategy("vivasg", "sg-nat-bid", 5, "0", "hb", 1, "bid_type", 1, "options", new JSONObject().put("appId", "sg").put("price", "25")));
        ShadowLog.clear();
        FrameLayout box = show("nat_bid");
        assertTrue(shows(box, "SG native sg-nat-bid"));
        // Exactly one SgNativeAdapter loadAd line for sg-nat-bid shows the ad from the bidding
        // load is shown without loading it again.
        long loads = ShadowLog.getLogsForTag("SGVivaLog").stream().filter(log -> log.msg.startsWith("SgNativeAdapter loadAd:sg-nat-bid")).count();
        assertEquals(1, loads);
    }

    @Test
    public void aSecondLoadHandsOutOnlyItsOwnAd() throws Exception {
        placement("nat_twice", 1, 1, strategy("huawei", "hw-nat-twice", 5, "10"));
        TBVivaNative nativeAd = new TBVivaNative(activity, new TBVivaNativeRequest("nat_twice", "", 1, null));
        for (int i = 0; i < 2; i++) {
            // A one-element array lets the anonymous listener count loads, since captured locals
            // must be effectively final.
            int[] loaded = {0};
            nativeAd.loadAd(new TBVivaNative.NativeAdLoadListener() {
                @Override
                public void onError(TBVivaError error, String placementId) {
                }

                @Override
                public void onFeedAdLoad(String placementId) {
                    loaded[0]++;
                }
            });
            waitFor(() -> loaded[0] > 0);
        }
        // After two loads the list holds only the second load's ad, not both.
        assertEquals(1, nativeAd.getNativeADDataList().size());
    }
}

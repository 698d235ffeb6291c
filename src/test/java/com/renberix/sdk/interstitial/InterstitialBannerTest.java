/*
 * Drives banner and interstitial ads end to end, through the TbHw game wrappers and through
 * TBVivaInterstitial, against placements served by the test server. The tests check where the
 * banner view goes and how closing empties and hides its box. They also check the order of game
 * events around an interstitial dialog, server-bid ranking with its win and loss notices, the
 * no-fill path, and a day cap that moves later loads to the next strategy. Views are found by the
 * text they display.
 */
package com.renberix.sdk.interstitial;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.calvimex.tobidhw.R;
import com.calvimex.tobidhw.ad.TbHwBannerAd;
import com.calvimex.tobidhw.ad.TbHwInsertAd;
import com.renberix.sdk.AdTestSupport;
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

public class InterstitialBannerTest extends AdTestSupport {
    /**
     * JUnit makes one test instance per method, so each test gets its own Events.
     */
    private final Events events = new Events();

    @Test
    public void theBannerSitsInAdFrameAndIsClearedOnClose() throws Exception {
        placement("ban_pos", 1, 1, strategy("huawei", "hw-ban", 7, "8", "options", new JSONObject().put("adSize", "320x50")));
        FrameLayout box = container();
        TbHwBannerAd banner = new TbHwBannerAd();
        banner.init(activity, events, "ban_pos");
        banner.showAd(box);
        // showAd both loads and shows, so the test waits until a child appears in the box.
        waitFor(() -> box.getChildCount() > 0);
        assertEquals(R.id.ad_frame, box.getChildAt(0).getId());
        assertTrue(shows(box, "Huawei ad hw-ban"));
        // Close must follow ready and show, remove the ad_frame child and leave the box INVISIBLE;
        // the next showAd makes it VISIBLE again.
        assertTrue(click(box, "Close"));
        assertEquals(Arrays.asList("ready", "show", "close"), events.list);
        assertEquals(0, box.getChildCount());
        assertEquals(View.INVISIBLE, box.getVisibility());
        banner.showAd(box);
        waitFor(() -> box.getChildCount() > 0);
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void theInterstitialIsShownOnLoadAndClosed() throws Exception {
        placement("ins_pos", 1, 1, strategy("huawei", "hw-ins", 4, "12"));
        TbHwInsertAd insert = new TbHwInsertAd();
        insert.init(activity, events, "ins_pos");
        insert.showAd();
        // The interstitial opens as a Dialog, so its views are searched through the dialog
        // window's decor view rather than the activity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Huawei ad hw-ins"));
        assertTrue(click(dialog, "Click"));
        assertTrue(click(dialog, "Close"));
        assertEquals(Arrays.asList("ready", "show", "click", "close"), events.list);
    }

    @Test
    public void aServerBidIsRankedByItsBidPriceAndTheLosingBidderIsToldThePrice() throws Exception {
        // There are three strategies: a plain one priced 40, a server bid (bid_type 0) with
        // bid_price 45, and a client bidder (bid_type 1) whose options price is 20. The server bid
        // ranks first at 45, over 40, so its ad is shown. The SGVivaAds log must hold both a win
        // notice and a loss notice carrying AUCTION_PRICE=45.
        placement("bid_pos", 1, 1, strategy("huawei", "hw-bid", 4, "40"),
                strategy("vivasg", "sg-bid", 4, "30", "hb", 1, "bid_type", 0, "bid_price", "45", "options", new JSONObject().put("appId", "sg")),
                strategy("vivasg", "sg-lose", 4, "0", "hb", 1, "bid_type", 1, "options", new JSONObject().put("appId", "sg").put("price", "20")));
        ShadowLog.clear();
        TbHwInsertAd insert = new TbHwInsertAd();
        insert.init(activity, events, "bid_pos");
        insert.showAd();
        waitFor(() -> events.list.contains("show"));
        // The shown text reads ecpm 0, so the displayed ecpm is not taken from the bid price of
        // 45.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SG interstitial ad sg-bid (ecpm 0)"));
        assertTrue(ShadowLog.getLogsForTag("SGVivaAds").stream().anyMatch(log -> log.msg.startsWith("win") && log.msg.contains("AUCTION_PRICE=45")));
        assertTrue(ShadowLog.getLogsForTag("SGVivaAds").stream().anyMatch(log -> log.msg.startsWith("loss") && log.msg.contains("AUCTION_PRICE=45")));
    }

    @Test
    public void anInterstitialWhoseEveryStrategyFailsReachesTheGame() throws Exception {
        // Both strategies fail, one from nonet and one with an empty placement id. The game
        // receives a single no-fill failure whose message names nonet-x-ins.
        placement("ins_fail", 1, 1, strategy("nonet", "x-ins", 4, "10"), strategy("huawei", "", 4, "5"));
        TbHwInsertAd insert = new TbHwInsertAd();
        insert.init(activity, events, "ins_fail");
        insert.showAd();
        waitFor(() -> !events.list.isEmpty());
        assertEquals(Arrays.asList("failed " + TBVivaError.ERROR_AD_NO_FILL.getErrorCode()), events.list);
        assertTrue(events.message, events.message.contains("nonet-x-ins"));
    }

    @Test
    public void aDayCapOfTwoFiltersTheThirdLoadAndTheNextStrategyLoads() throws Exception {
        // hw-cap-a has the higher price of 20 and a frequency_day cap of 2. The first two loads
        // show it, and the third, now filtered, falls through to hw-cap-b at 10.
        placement("cap_pos", 1, 1, strategy("huawei", "hw-cap-a", 4, "20", "frequency_day", 2), strategy("huawei", "hw-cap-b", 4, "10"));
        List<String> shown = new ArrayList<>();
        TBVivaInterstitial interstitial = new TBVivaInterstitial(activity, new TBVivaInterstitialRequest("cap_pos", "", null));
        interstitial.setInterstitialAdListener(new TBVivaInterstitialListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                // Showing from the load-success callback makes each loadAd add exactly one
                // play-start entry.
                interstitial.show(activity, null);
            }

            @Override
            public void onInterstitialAdLoadError(TBVivaError error, String placementId) {
                shown.add("error " + error.getErrorCode());
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                // The second space-separated word of AdInfo.toString() is recorded as the
                // placement id that played.
                shown.add(adInfo.toString().split(" ")[1]);
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            }

            @Override
            public void onInterstitialAdPlayError(TBVivaError error, String placementId) {
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
            }
        });
        // Each round waits for its own entry, then closes the dialog before the next load.
        for (int i = 1; i <= 3; i++) {
            int count = i;
            interstitial.loadAd();
            waitFor(() -> shown.size() == count);
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog.getWindow().getDecorView(), "Close");
        }
        assertEquals(Arrays.asList("hw-cap-a", "hw-cap-a", "hw-cap-b"), shown);
    }
}

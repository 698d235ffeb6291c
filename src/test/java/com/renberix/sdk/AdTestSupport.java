/*
 * Base class for Robolectric tests. Before each test it creates one ad platform server, shared
 * through a static field, and points the SDK's config host at it. It then serves a default config,
 * opens a fresh activity, initialises the SDK, and waits until the strategy URL comes from that
 * server. Subclasses describe placements with strategy and placement, get a container view, poll
 * with waitFor, drive the UI with click and shows, and record game callbacks in Events.
 */
package com.renberix.sdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberix.sdk.c.ConfigManager;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.renberix.sdk.models.Common;
import com.renberix.sdk.models.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adplatform.AdPlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK against one stand-in server per test class loader, in a fresh activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {
    protected static AdPlatformServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        // The server and the system property are set only once because server is static; later
        // tests reuse both and only replace the config.
        if (server == null) {
            server = new AdPlatformServer();
            System.setProperty("tbviva.config.host", server.getUrl());
        }
        // Serving configRefresh 600 before init gives every test the same starting config,
        // whatever an earlier test served.
        server.setConfig(0, config(600));
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        activity.setContentView(new LinearLayout(activity));
        TBVivaAd.sharedAds().init(activity, "test-app");
        // The wait ensures this server's config is applied before any test loads an ad.
        waitFor(() -> ConfigManager.getInstance().getStrategyUrl().startsWith(server.getUrl()));
    }

    protected static SdkConfig config(int configRefresh) {
        return new SdkConfig.Builder().common_config(new Common.Builder().configRefresh(configRefresh).build()).build();
    }

    /**
     * A strategy: network, its placement id, ad type and price, then key and value pairs.
     */
    protected static JSONObject strategy(String name, String placementId, int adType, String price, Object... more) throws Exception {
        JSONObject strategy = new JSONObject().put("name", name).put("placement_id", placementId).put("ad_type", adType).put("price", price);
        // more is read as key and value pairs, for example {"hb", 1, "bid_type", 0} adds hb=1 and
        // bid_type=0. An odd length throws ArrayIndexOutOfBoundsException, and a non-String key
        // throws ClassCastException.
        for (int i = 0; i < more.length; i += 2) {
            strategy.put((String) more[i], more[i + 1]);
        }
        return strategy;
    }

    protected static void placement(String placementId, int loadModel, int concurrentCount, JSONObject... strategies) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject strategy : strategies) {
            array.put(strategy);
        }
        server.setStrategies(placementId, new JSONObject().put("load_model", loadModel).put("concurrent_count", concurrentCount).put("strategies", array));
    }

    protected FrameLayout container() {
        FrameLayout box = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box, new FrameLayout.LayoutParams(-1, 300));
        return box;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, which
        // bounds the wait at about 5 seconds. It never fails by itself, so the caller's assertions
        // report a timeout. The final idle runs anything still posted once the condition holds.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the first view showing the text; false when there is none.
     */
    protected static boolean click(View view, String text) {
        // Depth-first search; a TextView that does not match ends its branch, because the loop
        // below only runs for a ViewGroup.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            // Idling after the click runs the callbacks the click posted before the test checks
            // events.
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The game's ad control: records each event, with the error code of a failure.
     */
    public static class Events implements AdLifecycle {
        /**
         * Entries are kept in call order so tests can compare whole sequences such as ready, show,
         * click, close.
         */
        public final List<String> list = new ArrayList<>();
        public String message;

        @Override
        public void onAdReady(Object ad, String msg) {
            list.add("ready");
        }

        @Override
        public void onAdFailed(Object ad, String code, String msg) {
            list.add("failed " + code);
            // Only the latest failure's message is kept.
            message = msg;
        }

        @Override
        public void onAdShow(Object ad, String msg) {
            list.add("show");
        }

        @Override
        public void onAdClick(Object ad, String msg) {
            list.add("click");
        }

        @Override
        public void onAdClose(Object ad, String msg) {
            list.add("close");
        }
    }
}

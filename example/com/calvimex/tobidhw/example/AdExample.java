/*
 * Runs the whole ad stack once under Robolectric and prints each result, using placements and
 * config loaded from a JSON file. It fills an AdPlatformServer and puts its URL in a system
 * property, then starts the SDK. After that it runs banner, interstitial, native, reward and
 * splash placements in turn, then the privacy switch and the SDK registers. Each load or show is
 * followed by waitFor, which idles the main looper until a visible effect appears: a child view, a
 * new dialog or a ready loader. click walks view trees and presses controls by their text.
 * Callbacks print with their source or placement tag, so the output reads as a log of the run.
 */
package com.calvimex.tobidhw.example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvimex.tobidhw.ad.TbHwBannerAd;
import com.calvimex.tobidhw.ad.TbHwInsertAd;
import com.calvimex.tobidhw.ad.TbHwNativeAd;
import com.huawei.openalliance.ad.inter.HiAd;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.loader.SingleAdLoader;
import com.renberix.sdk.models.AdInfo;
import com.renberix.sdk.models.Common;
import com.renberix.sdk.models.SdkConfig;
import com.vivasg.sdk.SGVivaAds;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.ym.sdk.router.IRegisterRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import adplatform.AdPlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game: starts the stand-in ad platform server with example/ads.json, starts the SDK,
 * runs the game's three ad sources, a reward and a splash ad, the privacy switch and the SDK
 * registers, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * Vertical layout set as the activity's content. container() appends a 300-pixel-high box to
     * it for each banner, native or splash ad, so every ad renders in a slot of its own.
     */
    private LinearLayout root;

    @Test
    public void run() throws Exception {
        // The path is relative to the working directory. The file needs a "config" object holding
        // integer configRefresh and load_interval values, and a "placements" object keyed by
        // placement id.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("example/ads.json")), "UTF-8"));
        AdPlatformServer server = new AdPlatformServer();
        JSONObject config = data.getJSONObject("config");
        // Only the two common settings are read from the file; everything else in the config keeps
        // the builder defaults.
        server.setConfig(0, new SdkConfig.Builder().common_config(new Common.Builder()
                .configRefresh(config.getInt("configRefresh")).load_interval(config.getInt("load_interval")).build()).build());
        JSONObject placements = data.getJSONObject("placements");
        // Each placement's JSON object becomes that placement's strategies on the server, so every
        // placement id used below must be a key in the file.
        for (Iterator<String> keys = placements.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.setStrategies(key, placements.getJSONObject(key));
        }
        // Set before init, because init calls ConfigManager.forceRefresh(). The wait after init
        // then checks that the strategy URL starts with this server's URL, the sign that the
        // config really came from here.
        System.setProperty("tbviva.config.host", server.getUrl());

        // setup() takes the activity through create, start and resume, so dialogs and views have a
        // live, resumed activity to attach to.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);

        print("== SDK start, config from " + server.getUrl());
        TBVivaAd.sharedAds().init(activity, "example-app");
        waitFor(() -> ConfigManager.getInstance().getStrategyUrl().startsWith(server.getUrl()));
        print("strategy url: " + ConfigManager.getInstance().getStrategyUrl());
        print("config refresh: " + ConfigManager.getInstance().getCommon().configRefresh + " s");

        print("== Banner (Huawei)");
        FrameLayout bannerBox = container(activity);
        TbHwBannerAd banner = new TbHwBannerAd();
        banner.init(activity, lifecycle("h banner_pos"), "banner_pos");
        banner.showAd(bannerBox);
        // The banner loads asynchronously, and a child view appearing in the box is the only
        // completion signal this run checks.
        waitFor(() -> bannerBox.getChildCount() > 0);
        print("banner container holds: " + describe(bannerBox));
        // Presses every TextView whose text is exactly "Close", then prints whether the box still
        // holds anything and is still visible.
        click(bannerBox, "Close");
        print("banner container after close: " + describe(bannerBox) + ", visible " + (bannerBox.getVisibility() == View.VISIBLE));

        for (String posId : new String[]{"insert_pos", "sg_insert_pos"}) {
            print("== Interstitial " + posId);
            TbHwInsertAd insert = new TbHwInsertAd();
            insert.init(activity, lifecycle("h " + posId), posId);
            // The dialog that is latest before showing is kept so the wait can spot a new one.
            // Checking only for non-null would pass at once on the second loop round, when the
            // first placement's dialog is still the latest.
            Dialog before = ShadowDialog.getLatestDialog();
            insert.showAd();
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog dialog = ShadowDialog.getLatestDialog();
            print("dialog shows: " + describe(dialog.getWindow().getDecorView()));
            // Each click idles the main looper before returning, so the click callback prints
            // before the close callback.
            click(dialog.getWindow().getDecorView(), "Click");
            click(dialog.getWindow().getDecorView(), "Close");
        }

        for (String posId : new String[]{"native_pos", "sg_native_pos"}) {
            print("== Native " + posId);
            FrameLayout nativeBox = container(activity);
            TbHwNativeAd nativeAd = new TbHwNativeAd();
            nativeAd.init(activity, lifecycle("h " + posId), posId);
            nativeAd.showAd(nativeBox);
            waitFor(() -> nativeBox.getChildCount() > 0);
            print("native container holds: " + describe(nativeBox));
            // Only native_pos is opened and closed; sg_native_pos is shown and then left in its
            // box.
            if (posId.equals("native_pos")) {
                click(nativeBox, "Open");
                click(nativeBox, "Close");
                print("native container after close: " + describe(nativeBox));
            }
        }

        print("== Reward (Huawei)");
        // Loads on the reward placement for user "player-1" with no options; the listener prints
        // every load and play event tagged with the placement id.
        SingleAdLoader reward = new SingleAdLoader(activity, new TBVivaAdRequest("reward_pos", "player-1", null), 1, listener("reward_pos"));
        reward.loadAd();
        waitFor(reward::isReady);
        reward.show(activity, null, null);
        // The dialog is read right after show without a wait, so this step expects show to have
        // opened it by the time it returns.
        View rewardView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        print("dialog shows: " + describe(rewardView));
        click(rewardView, "Click");
        click(rewardView, "Close");
        reward.show(activity, null, null);

        print("== Splash (Huawei)");
        FrameLayout splashBox = container(activity);
        SingleAdLoader splash = new SingleAdLoader(activity, new TBVivaAdRequest("splash_pos", "player-1", null), 2, listener("splash_pos"));
        splash.loadAd();
        waitFor(splash::isReady);
        // The splash goes into its own container. Pausing and resuming the activity then passes
        // through the activity callbacks that init registered for AdapterRegistry, and the
        // container is printed again to show what they did.
        splash.show(activity, splashBox, null);
        print("splash container holds: " + describe(splashBox));
        print("activity paused and resumed");
        controller.pause().resume();
        print("splash container after close: " + describe(splashBox));

        print("== Privacy switch: personalized ads off");
        // The switch notifies every adapter proxy already started. The two prints read the outcome
        // from the Huawei request configuration and from the second network's own flag.
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(false);
        print("Huawei non-personalized flag: " + HiAd.getInstance(activity).getRequestConfiguration().getNonPersonalizedAd());
        print("second network personalized: " + SGVivaAds.sharedAds().isPersonalizedAdvertisingOn());

        print("== SDK registers, by level");
        List<IRegisterRouter> registers = new ArrayList<>();
        // Each id is appended to com.ym.sdk.register.SDKRegister, and the resulting class is
        // created through its no-argument constructor. A missing class, or one that isn't an
        // IRegisterRouter, throws and ends the run.
        for (String id : new String[]{"09ab2bfad", "1155049ef", "2fb42871c", "522e317b1", "7fd4ea36a", "818d11942", "d1579aacd"}) {
            registers.add((IRegisterRouter) Class.forName("com.ym.sdk.register.SDKRegister" + id).newInstance());
        }
        // Comparing b to a sorts levels in descending order, so the highest level prints first.
        registers.sort((a, b) -> b.getLevel().compareTo(a.getLevel()));
        for (IRegisterRouter register : registers) {
            print(register.getName() + " level " + register.getLevel() + " sdk " + register.getSdkClass());
            // getPluginClass must return a JSON object as text; each key prints with its string
            // value on an indented line.
            JSONObject plugins = new JSONObject(register.getPluginClass());
            for (Iterator<String> keys = plugins.keys(); keys.hasNext(); ) {
                String key = keys.next();
                print("    " + key + " -> " + plugins.getString(key));
            }
        }

        // Waits for more than 20 event points at the log endpoint. If fewer arrive, waitFor gives
        // up after about ten seconds and the count printed is whatever came in.
        waitFor(() -> server.getPoints().size() > 20);
        print("== The log endpoint kept " + server.getPoints().size() + " points");
        server.stop();
    }

    /**
     * Builds an AdLifecycle that prints each callback with the given tag. Only ready and failed
     * include their message; show, click and close print just the event name.
     */
    private static AdLifecycle lifecycle(final String source) {
        return new AdLifecycle() {
            @Override
            public void onAdReady(Object ad, String msg) {
                print("[" + source + "] onAdReady " + msg);
            }

            @Override
            public void onAdFailed(Object ad, String code, String msg) {
                print("[" + source + "] onAdFailed " + code + " " + msg);
            }

            @Override
            public void onAdShow(Object ad, String msg) {
                print("[" + source + "] onAdShow");
            }

            @Override
            public void onAdClick(Object ad, String msg) {
                print("[" + source + "] onAdClick");
            }

            @Override
            public void onAdClose(Object ad, String msg) {
                print("[" + source + "] onAdClose");
            }
        };
    }

    /**
     * Builds a loader listener that prints every load, show, click, close, play and reward event,
     * tagged with the placement id. Errors print their numeric code and message.
     */
    private static SingleAdLoader.Listener listener(final String placementId) {
        return new SingleAdLoader.Listener() {
            @Override
            public void onAdLoadSuccess(String id) {
                print("[" + placementId + "] loaded");
            }

            @Override
            public void onAdLoadError(TBVivaError error, String id) {
                print("[" + placementId + "] load error " + error.getErrorCode() + " " + error.getMessage());
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                print("[" + placementId + "] shown: " + adInfo);
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                print("[" + placementId + "] clicked");
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                print("[" + placementId + "] closed");
            }

            @Override
            public void onAdPlayEnd(AdInfo adInfo) {
                print("[" + placementId + "] play complete");
            }

            @Override
            public void onAdReward(AdInfo adInfo, boolean rewarded) {
                print("[" + placementId + "] reward " + rewarded);
            }

            @Override
            public void onAdPlayError(TBVivaError error, String id) {
                print("[" + placementId + "] play error " + error.getErrorCode() + " " + error.getMessage());
            }
        };
    }

    /**
     * Adds the box to root before returning it, so the box is already attached to the activity
     * when an ad is shown into it.
     */
    private FrameLayout container(Activity activity) {
        FrameLayout box = new FrameLayout(activity);
        root.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        return box;
    }

    /**
     * The texts a view tree shows, in order.
     */
    private static String describe(View view) {
        // Trimming removes the trailing space texts leaves after the last quoted text. For
        // example, views showing "Ad" and "Close" give 'Ad' 'Close', and a tree with no text gives
        // "nothing".
        String texts = texts(view).trim();
        return texts.isEmpty() ? "nothing" : texts;
    }

    /**
     * Walks depth-first in child order. Any TextView, including subclasses such as Button, is a
     * leaf whose children are not visited, and an empty text adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() == 0 ? "" : "'" + ((TextView) view).getText() + "' ";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test in the loop condition makes a plain View that isn't a ViewGroup
        // return an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Presses every TextView in the tree whose text matches exactly, not only the first. The main
     * looper is idled after each press, so handlers and the work they post run before the next
     * press.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            print("click '" + text + "'");
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the main looper each
     * round so posted callbacks can run. On timeout it returns quietly rather than failing. The
     * final idle lets work queued by the event that met the condition finish.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String line) {
        System.out.println(line);
    }
}

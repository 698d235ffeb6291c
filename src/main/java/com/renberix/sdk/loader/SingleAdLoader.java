/*
 * Runs one load at a time: loadAd passes the filter, arms a timeout and hands the request to a
 * StrategyManager, whose callback reports the strategy list, runs bidding and passes each strategy
 * to loadChannel. Adapters answer through the connector methods; the first success within the
 * current strategy list makes the load ready and stops the manager, while failures are collected
 * until every strategy has failed. status, strategies, adapterHandle and readyAdapter are the
 * shared state each callback checks, and show or getBannerView then use the ready adapter.
 */
package com.renberix.sdk.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.common.models.AdStatus;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.c.LoadConfig;
import com.renberix.sdk.c.StrategyManager;
import com.renberix.sdk.core.AdapterRegistry;
import com.renberix.sdk.core.AdapterResolver;
import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.custom.TBVivaCustomBannerAdapter;
import com.renberix.sdk.custom.TBVivaCustomInterstitialAdapter;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;
import com.renberix.sdk.models.ADStrategy;
import com.renberix.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loads one ad of a single-ad format (interstitial, banner, reward, splash) through the
 * placement's strategies, and shows it. The first strategy that loads wins; when every strategy
 * has failed, the load fails with no-fill.
 */
public class SingleAdLoader extends BaseNativeLoader implements TBVivaAdNativeConnector {
    /**
     * Used as the activity for adapter loads only when it is an Activity; otherwise adapters get
     * null.
     */
    private final Context context;
    private final TBVivaAdRequest adRequest;
    private final int adType;
    private final Listener listener;
    /**
     * Main-looper handler that schedules the timeout and posts load errors, so onAdLoadError
     * always reaches the listener on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Failures of the current load keyed by name-placement id; a repeat failure of the same
     * strategy replaces its entry instead of counting twice.
     */
    private final Map<String, TBVivaAdapterError> errorMap = new HashMap<>();
    private StrategyManager strategyManager;
    /**
     * Non-null during a bidding phase, when success and failure callbacks go to it instead of the
     * waterfall logic; onStrategiesLoaded and onLoadFail clear it.
     */
    private StrategyManager.AdapterHandle adapterHandle;
    /**
     * Winner of the last load; cleared when a new load starts and read by isReady, show and
     * getBannerView.
     */
    private TBVivaAdBaseAdapter readyAdapter;
    private String loadId;
    /**
     * Acts only while still loading, so a load that already succeeded or failed is left alone even
     * if the callback was not removed in time.
     */
    private final Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            if (status == AdStatus.AdStatusLoading) {
                reportTimeoutLoad(adRequest, strategies, loadId);
                failLoad(TBVivaError.ERROR_LOAD_AD_TIME_OUT);
            }
        }
    };

    /**
     * @param adType 1 reward, 2 splash, 4 interstitial, 7 banner
     */
    public SingleAdLoader(Context context, TBVivaAdRequest adRequest, int adType, Listener listener) {
        this.context = context;
        this.adRequest = adRequest;
        this.adType = adType;
        this.listener = listener;
        strategies = new ArrayList<>();
    }

    public void loadAd() {
        FilterResult filterResult = filter(adRequest);
        // A rejected load goes through failLoad, which also cancels the timeout and stops the
        // manager; in the loading-break case this ends the load already running.
        if (filterResult != FilterResult.WindFilterKeepGoing) {
            TBVivaLogUtil.e(filterResult.name());
            failLoad(filterResult.getError());
            return;
        }
        // Per-load state is reset before the manager can call back, so results from an earlier
        // load are dropped by the status and strategies checks.
        status = AdStatus.AdStatusLoading;
        readyAdapter = null;
        errorMap.clear();
        // A new list means strategy objects of an earlier load fail the contains checks in the
        // connector methods, since ADStrategy is compared by identity.
        strategies = new ArrayList<>();
        // A new UUID per load ties together the points, the request and every strategy tried in
        // it.
        loadId = UUID.randomUUID().toString();
        adRequest.setLoadId(loadId);
        reportLoad(adRequest);
        // The timeout length comes per placement from ConfigManager; it is armed before the
        // manager starts, so a manager that never answers still ends in a timeout error.
        handler.postDelayed(loadTimeout, ConfigManager.getInstance().getIntervalMillis(adRequest.getPlacementId()));
        // The manager and its callback are made once and reused for later loads; the callback
        // writes into this loader's fields.
        if (strategyManager == null) {
            strategyManager = new StrategyManager(new StrategyManager.StrategyCallback() {
                @Override
                public void onStrategiesLoaded(List<ADStrategy> strategyList, LoadConfig loadConfig) {
                    // A new strategy list ends any bidding phase and becomes the list the contains
                    // checks use.
                    adapterHandle = null;
                    strategies = strategyList;
                    SingleAdLoader.this.loadConfig = loadConfig;
                }

                @Override
                public void onLoadBiddingPrice(ADStrategy strategy, StrategyManager.AdapterHandle handle) {
                    adapterHandle = handle;
                    TBVivaAdBaseAdapter adapter = adapterFor(strategy);
                    // With no adapter class or a failed instantiation the bid fails at once;
                    // otherwise the adapter is registered and loaded in bid mode, and its answer
                    // comes back through adapterDidLoadBiddingPriceSuccess or
                    // adapterDidFailToLoadAd while adapterHandle is set.
                    if (adapter == null) {
                        handle.onBidFail(strategy, notFound());
                    } else {
                        AdapterRegistry.getInstance().register(adapter);
                        adapter.loadInnerAd(activity(), null, adRequest, strategy, true);
                    }
                }

                @Override
                public void onNotifyBiddingResult(ADStrategy strategy, String bidding) {
                    notifyBiddingResult(strategy, bidding);
                }

                @Override
                public void onPassFilter(ADStrategy strategy) {
                    // A strategy that passed the manager's filters starts its network load.
                    loadChannel(strategy);
                }

                @Override
                public Map<String, String> onLoadBidding(ADStrategy strategy) {
                    TBVivaAdBaseAdapter adapter = adapterFor(strategy);
                    // Null when no adapter exists, and that null is what the manager receives as
                    // the bidding map.
                    return adapter == null ? null : adapter.loadBidding(activity(), adRequest, strategy);
                }

                @Override
                public void onLoadFail(TBVivaError error, String errorMessage) {
                    // The manager's own failure ends the load directly, without touching errorMap.
                    adapterHandle = null;
                    failLoad(error);
                }

                @Override
                public void onFrequencyFilter(ADStrategy strategy) {
                    // Frequency-capped strategies take the normal failure path with a null
                    // adapter, so they count toward no-fill.
                    adapterDidFailToLoadAd(null, strategy, new TBVivaAdapterError(TBVivaError.ERROR_AD_LOAD_FRE_FILTER.getErrorCode(), TBVivaError.ERROR_AD_LOAD_FRE_FILTER.getMessage()));
                }
            });
        }
        strategyManager.load(adRequest, adType);
    }

    private void loadChannel(ADStrategy strategy) {
        // Marked and stamped before anything can fail, so nextStrategy skips it and any AdInfo
        // built from it carries this load's id.
        strategy.setLoaded(true);
        strategy.setSG_load_id(loadId);
        TBVivaAdBaseAdapter adapter = adapterFor(strategy);
        // A missing adapter gives not-found, an existing one must still pass checkAdapter; either
        // error takes the normal failure path.
        TBVivaAdapterError error = adapter == null ? notFound() : checkAdapter(adapter, strategy);
        if (error != null) {
            adapterDidFailToLoadAd(adapter, strategy, error);
            return;
        }
        // Rebinding is needed because a cached adapter keeps the request and load id it was first
        // bound with.
        bindAdapter(adRequest, adapter, strategy, loadId);
        reportEvent("request", adRequest, adapter, strategy, null);
        // A client-bidding winner already loaded its ad while bidding.
        if (strategy.getHb() == 1 && strategy.getBid_type() == 1 && adapter.isLoadSuccess()) {
            adapterDidLoadNativeAdSuccessAd(adapter, strategy, null);
            return;
        }
        // Registered before loading; adapterDidCloseAd unregisters it. The false argument marks a
        // plain load, not a bid.
        AdapterRegistry.getInstance().register(adapter);
        adapter.loadInnerAd(activity(), null, adRequest, strategy, false);
    }

    private TBVivaAdBaseAdapter adapterFor(ADStrategy strategy) {
        String adapterClassName = AdapterResolver.getAdapterClassName(strategy);
        // Goes through the adapter cache, so repeated calls for one strategy return the same
        // instance.
        return TextUtils.isEmpty(adapterClassName) ? null : createAdapter(adRequest, strategy, adapterClassName, this);
    }

    private static TBVivaAdapterError notFound() {
        return new TBVivaAdapterError(TBVivaError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), TBVivaError.ERROR_NOT_FOUND_ADAPTER.getMessage());
    }

    private Activity activity() {
        // Adapters get null when the loader was built with a context that is not an Activity.
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Status goes to none and the timeout and manager stop before the error is posted, so no later
     * adapter result can turn this load into a success.
     */
    private void failLoad(final TBVivaError error) {
        status = AdStatus.AdStatusNone;
        handler.removeCallbacks(loadTimeout);
        if (strategyManager != null) {
            strategyManager.stop();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadError(error, adRequest.getPlacementId());
            }
        });
    }

    public boolean isReady() {
        // Ready needs all three: ready status, a winner, and the winner itself ready; show sets
        // status to none, so a second show for the same load fails.
        return status == AdStatus.AdStatusReady && readyAdapter != null && readyAdapter.isReady();
    }

    /**
     * Shows the loaded ad once: an interstitial or reward over the activity, a splash in the
     * ViewGroup. The show's map carries the winner's eCpm.
     */
    public void show(Activity activity, ViewGroup viewGroup, HashMap<String, String> options) {
        // Not ready is reported on the calling thread, not posted like load errors.
        if (!isReady()) {
            TBVivaError error = TBVivaError.ERROR_AD_PLAY;
            error.setMessage("ad is not ready");
            listener.onAdPlayError(error, adRequest.getPlacementId());
            return;
        }
        status = AdStatus.AdStatusNone;
        Map<String, Object> localMap = new HashMap<>();
        // Example: a price of "12.7" gives eCpm "12"; a price that is not a number gives "0".
        localMap.put("eCpm", String.valueOf((int) readyAdapter.getStrategy().getEcpm()));
        // A banner adapter matches no branch, so for it show only clears status; banners are shown
        // through getBannerView.
        if (readyAdapter instanceof TBVivaCustomInterstitialAdapter) {
            ((TBVivaCustomInterstitialAdapter) readyAdapter).showAd(activity, options, localMap);
        } else if (readyAdapter instanceof TBVivaCustomRewardAdapter) {
            ((TBVivaCustomRewardAdapter) readyAdapter).showAd(activity, options, localMap);
        } else if (readyAdapter instanceof TBVivaCustomSplashAdapter) {
            ((TBVivaCustomSplashAdapter) readyAdapter).showAd(activity, viewGroup, localMap);
        }
    }

    /**
     * The loaded banner's view; asking for it counts as the banner's show.
     */
    public View getBannerView() {
        // Null unless the winner is a banner adapter; status is neither checked nor changed here.
        return readyAdapter instanceof TBVivaCustomBannerAdapter ? ((TBVivaCustomBannerAdapter) readyAdapter).getBannerView() : null;
    }

    @Override
    public void notifyBiddingResult(ADStrategy strategy, String bidToken) {
        // Only an adapter already cached for this strategy hears the result, always with false as
        // its first argument.
        TBVivaAdBaseAdapter adapter = findAdapter(strategy);
        if (adapter != null) {
            adapter.notifyBiddingResult(false, strategy, bidToken);
        }
    }

    @Override
    public void adapterDidLoadNativeAdSuccessAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, List nativeADDataList) {
        // The result point is reported before any check, so late or stale successes still leave a
        // point.
        reportEvent("request_result", adRequest, adapter, adStrategy, null);
        // Ignored while bidding, after the load has ended, or for a strategy outside this load's
        // list; this makes the first qualifying success the only winner.
        if (adapterHandle != null || status != AdStatus.AdStatusLoading || !strategies.contains(adStrategy)) {
            return;
        }
        status = AdStatus.AdStatusReady;
        readyAdapter = adapter;
        handler.removeCallbacks(loadTimeout);
        strategyManager.stop();
        reportRequest(adRequest, strategies, adStrategy, loadId);
        // Success reaches the listener on the calling thread, unlike posted load errors.
        listener.onAdLoadSuccess(adRequest.getPlacementId());
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String biddingPrice) {
        // A bid price arriving outside a bidding phase is dropped.
        if (adapterHandle != null) {
            adapterHandle.onBidSuccess(adStrategy, biddingPrice);
        }
    }

    @Override
    public void adapterDidFailToLoadAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, TBVivaAdapterError error) {
        TBVivaLogUtil.e("adapterDidFailToLoadAd " + adStrategy.getName() + " " + error);
        reportEvent("request_result", adRequest, adapter, adStrategy, error);
        // During bidding a failure only fails that bid and never counts toward no-fill.
        if (adapterHandle != null) {
            adapterHandle.onBidFail(adStrategy, error);
            return;
        }
        if (status != AdStatus.AdStatusLoading || !strategies.contains(adStrategy)) {
            return;
        }
        // Example: with three strategies, the third distinct name-placement failure brings the map
        // to size 3 and ends the load as no-fill; before that the manager is told to move past the
        // failed strategy.
        errorMap.put(adStrategy.getName() + "-" + adStrategy.getPlacement_id(), error);
        if (errorMap.size() >= strategies.size()) {
            TBVivaError noFill = TBVivaError.ERROR_AD_NO_FILL;
            // The message lists each failed key with its error.
            noFill.setMessage(errorMap.toString());
            reportNoFill(adStrategy, loadId, adRequest, noFill.getErrorCode());
            failLoad(noFill);
        } else {
            strategyManager.onStrategyFailed(adStrategy);
        }
    }

    @Override
    public void adapterDidFailToPlayingAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, TBVivaAdapterError error) {
        reportEvent("play_error", adRequest, adapter, adStrategy, error);
        TBVivaError playError = TBVivaError.ERROR_AD_PLAY;
        playError.setMessage(error.toString());
        listener.onAdPlayError(playError, adRequest.getPlacementId());
    }

    @Override
    public void adapterDidAdClick(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String offerId) {
        reportEvent("click", adRequest, adapter, adStrategy, null);
        listener.onAdClick(new AdInfo(adStrategy));
    }

    @Override
    public void adapterDidStartPlayingAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String offerId) {
        reportEvent("impression", adRequest, adapter, adStrategy, null);
        listener.onAdShow(new AdInfo(adStrategy));
    }

    @Override
    public void adapterDidShowLangPageAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String offerId) {
        reportEvent("landing_page_show", adRequest, adapter, adStrategy, null);
    }

    /**
     * The adapter is unregistered and destroyed before the listener hears of the close, so it must
     * not be used afterwards even though readyAdapter still points to it.
     */
    public void adapterDidCloseAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy) {
        reportEvent("close", adRequest, adapter, adStrategy, null);
        AdapterRegistry.getInstance().unregister(adapter);
        adapter.destroy();
        listener.onAdClose(new AdInfo(adStrategy));
    }

    public void adapterDidPlayEndAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy) {
        // Play end reports no point, only the listener call.
        listener.onAdPlayEnd(new AdInfo(adStrategy));
    }

    public void adapterDidRewardAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, boolean rewarded) {
        reportEvent("reward", adRequest, adapter, adStrategy, null);
        listener.onAdReward(new AdInfo(adStrategy), rewarded);
    }

    /**
     * Load results and the shown ad's events, on the main thread. Formats take what they need.
     */
    public interface Listener {
        void onAdLoadSuccess(String placementId);

        void onAdLoadError(TBVivaError error, String placementId);

        /**
         * Load results must be implemented; the show-time events default to doing nothing, so a
         * format overrides only those it forwards.
         */
        default void onAdShow(AdInfo adInfo) {
        }

        default void onAdClick(AdInfo adInfo) {
        }

        default void onAdClose(AdInfo adInfo) {
        }

        default void onAdPlayEnd(AdInfo adInfo) {
        }

        default void onAdReward(AdInfo adInfo, boolean rewarded) {
        }

        default void onAdPlayError(TBVivaError error, String placementId) {
        }
    }
}

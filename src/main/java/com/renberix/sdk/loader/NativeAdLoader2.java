/*
 * Loads native ads for one placement by trying ad-source strategies supplied by a StrategyManager,
 * creating one adapter per strategy and handing the first native ad list to arrive to the caller.
 * checkAndLoad runs the inherited filter and then loadAd, which arms an overall timeout on a
 * main-looper Handler and either fetches fresh strategies through startLoad or reloads the
 * previous ones. Each channel load arms its own timeout message carrying its strategy. Adapters
 * answer through the TBVivaAdNativeConnector callbacks, which finish the load, record a failure
 * until every strategy has failed, or pass bidding results to the current AdapterHandle. Shared
 * state is status, strategies, loadId, errorMap and nativeAdMap, and results reach the caller
 * through VideoLoadListener on the main thread.
 */
package com.renberix.sdk.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.egrows.sdk.sdk.common.json.JSONSerializer;
import com.egrows.sdk.sdk.common.models.AdStatus;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.core.AdapterRegistry;
import com.renberix.sdk.core.AdapterResolver;
import com.renberix.sdk.core.PointReporter;
import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.models.ADStrategy;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.point.PointEntityWMError;
import com.renberix.sdk.point.PointEntityWind;
import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.c.LoadConfig;
import com.renberix.sdk.c.StrategyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fields such as status, strategies and loadConfig, and helpers such as filter, createAdapter,
 * nextStrategy and reportEvent, are not declared here, so they come from the supertypes.
 */
public class NativeAdLoader2 extends BaseNativeLoader implements TBVivaAdNativeConnector {

    /**
     * Keyed by strategy name and placement id joined with "-". A repeated failure of the same
     * strategy overwrites its entry instead of adding one, so it counts once in the no-fill check.
     */
    private HashMap<String, TBVivaAdapterError> errorMap;//saved error
    /**
     * Set to a fresh random UUID by each startLoad and stamped on the request and on each
     * strategy, so all points of one round share it. It stays empty until the first startLoad, and
     * reloads through loadWithLastStrategy keep the previous id.
     */
    private String loadId = "";

    /**
     * Taken once from the request in the constructor and passed back with every listener callback.
     */
    private final String placementId;
    private VideoLoadListener videoListener;
    private Listener listener; // not use
    private TBVivaAdRequest adRequest;

    private Context context;
    private StrategyManager strategyManager;
    /**
     * Maps a strategy's ADStrategyID to the ad list it delivered. It is cleared by each loadAd and
     * resetState, and getNativeAdList reads it in strategy order.
     */
    private HashMap<String, List<TBVivaNativeData>> nativeAdMap;
    /**
     * Non-null only between onLoadBiddingPrice and the next onStrategiesLoaded or onLoadFail.
     * While it is set, adapter success and failure callbacks go to the handle instead of counting
     * as load results.
     */
    private StrategyManager.AdapterHandle adapterHandle;
    /**
     * Bound to the main looper, so timeouts, adapter loadInnerAd calls and every listener callback
     * run on the main thread.
     */
    private Handler handler;
    /**
     * Message codes: the overall load timeout has no obj, while each channel timeout carries its
     * strategy, so removeMessages(what, strategy) cancels only that channel's timer.
     */
    private final int loadTimeoutWhat = 1000;
    private final int channelTimeoutWhat = 2000;
    /**
     * Used when a strategy's channel_timeout is 0. Otherwise channel_timeout is read as seconds,
     * so 3 becomes 3000 ms.
     */
    private long defaultChannelTimeout = 15000;

    /**
     * Only WindFilterKeepGoing starts a load, and it always fetches fresh strategies. Every other
     * listed result is mapped to one TBVivaError and reported asynchronously, with no load
     * started.
     */
    public void checkAndLoad(TBVivaAdRequest adPlacementData) {
        FilterResult filterResult = filter(adPlacementData);
        switch (filterResult) {
            case WindFilterKeepGoing:
                TBVivaLogUtil.i("WindFilterKeepGoing");
                loadAd(adPlacementData, false);
                break;
            case WindFilterInit:
                TBVivaLogUtil.e("WindFilterInit");
                postLoadFailure(TBVivaError.ERROR_NOT_INIT);
                break;
            case WindFilterParameter:
                TBVivaLogUtil.e("WindFilterParameter");
                postLoadFailure(TBVivaError.ERROR_PLACEMENT_ID_IS_EMPTY);
                break;
            case WindFilterAdCount:
                TBVivaLogUtil.e("WindFilterAdCount");
                postLoadFailure(TBVivaError.ERROR_AD_COUNT_IS_EMPTY);
                break;
            case WindFilterGdpr:
                TBVivaLogUtil.e("WindFilterGdpr");
                postLoadFailure(TBVivaError.ERROR_GDPR_DENIED);
                break;
            case WindFilterLoadingBreak:
                TBVivaLogUtil.e("WindFilterLoadingBreak");
                postLoadFailure(TBVivaError.ERROR_AD_LOAD_FAIL_LOADING);
                break;
            case WindFilterLoadInterval:
                TBVivaLogUtil.e("WindFilterLoadInterval");
                postLoadFailure(TBVivaError.ERROR_AD_LOAD_FAIL_INTERVAL);
                break;
        }
    }

    /**
     * Posting makes the failure arrive on the main thread after checkAndLoad has returned. The
     * listener is read when the runnable runs, so after destroyAll nulls it the call does nothing.
     * Unlike failLoad, this leaves any armed load timeout in place.
     */
    private void postLoadFailure(TBVivaError error) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoListener != null) {
                        videoListener.onVideoAdLoadFail(error, placementId);
                    }
                }
            });
        }
    }

    /**
     * Only stores references and builds the handler. No load starts until checkAndLoad or loadAd
     * is called.
     */
    public NativeAdLoader2(Context context, TBVivaAdRequest adPlacementData, Listener listener, VideoLoadListener videoListener) {

        this.context = context;
        this.listener = listener;
        this.videoListener = videoListener;
        strategies = new ArrayList<>();
        nativeAdMap = new HashMap<>();
        errorMap = new HashMap<>();
        adRequest = adPlacementData;
        placementId = adRequest.getPlacementId();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //判断超时
                switch (msg.what) {
                    // Acts only while still loading: a success has already set Ready and removed
                    // this message. loaded is true only when loadChannel finished synchronously by
                    // reusing an adapter that had already loaded. Any other outcome, including a
                    // channel load started asynchronously, falls through to the timeout failure.
                    case loadTimeoutWhat:
                        if (status == AdStatus.AdStatusLoading) {
                            TBVivaLogUtil.e("loadAd Timeout load id " + loadId);
                            ADStrategy next = nextStrategy();
                            boolean loaded = false;
                            if (next != null) {
                                loaded = loadChannel(next);
                            }
                            if (!loaded) {
                                // A null strategy makes reportError fall back to loadId for the
                                // point's load id.
                                reportError(null, "ready", TBVivaError.ERROR_LOAD_AD_TIME_OUT.getErrorCode(), "", TBVivaError.ERROR_LOAD_AD_TIME_OUT.getMessage());
                                // Returning status to None means any adapter result that arrives
                                // later is stored but not delivered, because
                                // adapterDidLoadNativeAdSuccessAd notifies only from Loading.
                                resetState();
                                if (strategyManager != null) {
                                    strategyManager.stop();
                                }
                                reportTimeoutLoad(adRequest, strategies, loadId);

                                // The listener is called directly, not posted, because
                                // handleMessage already runs on the main looper.
                                if (videoListener != null)
                                    videoListener.onVideoAdLoadFail(TBVivaError.ERROR_LOAD_AD_TIME_OUT, placementId);
                            }

                        }
                        break;
                    case channelTimeoutWhat:
                        try {
                            // The timed-out strategy is turned into an ordinary adapter failure.
                            // It therefore counts toward the no-fill check, or goes to onBidFail
                            // while bidding. Throwables are caught so the main-thread handler
                            // keeps running.
                            if (msg.obj instanceof ADStrategy) {
                                ADStrategy channelStrategy = (ADStrategy) msg.obj;
                                TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), TBVivaError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                                adapterDidFailToLoadAd(null, channelStrategy, error);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        };
    }

    private void failLoad(TBVivaError error) {
        // Cancels the overall timeout first so it cannot fire a second failure for the same load.
        handler.removeMessages(loadTimeoutWhat);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null)
                    videoListener.onVideoAdLoadFail(error, placementId);
            }
        });

    }

    private void loadWithTimeout(final ADStrategy strategy, final TBVivaAdBaseAdapter adapter) {
        // Drops any pending timer for this same strategy, so repeating a load leaves exactly one
        // timer for it.
        handler.removeMessages(channelTimeoutWhat, strategy);

        Message message = Message.obtain(handler, channelTimeoutWhat, strategy);
        // For example, channel_timeout 5 schedules the timeout 5000 ms out, and 0 uses the 15000
        // ms default.
        if (strategy.getChannel_timeout() != 0) {
            handler.sendMessageDelayed(message, strategy.getChannel_timeout() * 1000);
        } else {
            handler.sendMessageDelayed(message, defaultChannelTimeout);
        }

        // The adapter is registered before the load is posted, so it is already in the registry
        // when loadInnerAd runs. The final false marks this as a non-bidding load.
        AdapterRegistry.getInstance().register(adapter);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An Activity is passed only when the stored context is one, otherwise null.
                if (context != null && context instanceof Activity) {
                    adapter.loadInnerAd((Activity) context, null, adRequest, strategy, false);
                } else {
                    adapter.loadInnerAd(null, null, adRequest, strategy, false);
                }
            }
        });
    }

    private void reportError(final ADStrategy strategy, String requestType, final int error_code, String ecpm, final String error_message) {
        PointReporter.reportError("error", requestType, adRequest, strategy, error_code, ecpm, error_message, new PointReporter.PointReportCallback() {
            @Override
            public void onReport(Object object) {
                // The point gets the strategy's own SG_load_id when there is a strategy, otherwise
                // the loader's current loadId.
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(strategy != null ? strategy.getSG_load_id() : loadId);
                }
            }
        });
    }


    private void reportLoad(final ADStrategy adStrategy) {
        PointReporter.report("load", adRequest, adStrategy, new PointReporter.PointReportCallback() {
            @Override
            public void onReport(Object object) {
                // Each load point gets the current loadId, is_out_sdk "1", and the load model and
                // concurrency once a LoadConfig has arrived.
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                    ((PointEntityWind) object).setIs_out_sdk("1");
                    if (NativeAdLoader2.this.loadConfig != null) {
                        ((PointEntityWind) object).setLoad_model(String.valueOf(NativeAdLoader2.this.loadConfig.loadModel));
                        ((PointEntityWind) object).setConcurrent_count(String.valueOf(NativeAdLoader2.this.loadConfig.concurrentCount));
                    }
                    // Both flags are inverted: an adult, personalized user gets is_minor "0" and
                    // is_unpersonalized "0", while a minor gets is_minor "1".
                    HashMap<String, String> privacy = new HashMap<String, String>();
                    privacy.put("is_minor", PrivacyConfig.getInstance().isAdult() ? "0" : "1");
                    privacy.put("is_unpersonalized", PrivacyConfig.getInstance().isPersonalized() ? "0" : "1");
                    ((PointEntityWind) object).setOptions(privacy);
                }
            }
        });

    }


    private void startLoad() {
        // A new id for every fresh load, which the strategy callbacks later stamp on each
        // strategy.
        loadId = UUID.randomUUID().toString();
        adRequest.setLoadId(loadId);
        reportLoad(adRequest);
        // The manager and its callback are created once and reused by later loads and by
        // loadWithLastStrategy's reload.
        if (strategyManager == null) {
            strategyManager = new StrategyManager(new StrategyManager.StrategyCallback() {
                @Override
                public void onStrategiesLoaded(List<ADStrategy> strategyList, LoadConfig loadConfig) {
                    // A new strategy list ends any bidding round, so later adapter callbacks count
                    // as load results for this list.
                    if (adapterHandle != null) {
                        adapterHandle = null;
                    }
                    strategies = strategyList;
                    NativeAdLoader2.this.loadConfig = loadConfig;
                }

                @Override
                public void onLoadBiddingPrice(ADStrategy strategy, StrategyManager.AdapterHandle adapterHandle) {
                    // The handle is stored before loadBiddingPrice runs, so the adapter's price or
                    // failure callbacks find it.
                    NativeAdLoader2.this.adapterHandle = adapterHandle;
                    loadBiddingPrice(strategy);
                }

                @Override
                public void onNotifyBiddingResult(ADStrategy strategy, String bidding) {
                    notifyBiddingResult(strategy, bidding);
                }

                //加载逻辑
                @Override
                public void onPassFilter(ADStrategy strategy) {
                    // loadChannel's return value is ignored here; the outcome arrives through the
                    // adapter callbacks or the channel timeout.
                    TBVivaLogUtil.i(TBVivaLogUtil.TAG, "---------adapterLoadPassFilter-------" + strategy.getName());
                    loadChannel(strategy);
                }

                @Override
                public Map<String, String> onLoadBidding(ADStrategy strategy) {
                    // Returns the adapter's bidding map, or null when no adapter could be made or
                    // the call threw.
                    return loadBidding(strategy);
                }


                @Override
                public void onLoadFail(TBVivaError error, String errorMessage) {
                    // Clears the bidding handle and resets state before failLoad cancels the
                    // timeout and posts the error.
                    if (adapterHandle != null) {
                        adapterHandle = null;
                    }
                    resetState();
                    failLoad(error);
                }

                @Override
                public void onFrequencyFilter(ADStrategy strategy) {
                    // A frequency-filtered strategy is recorded as a failure, so it still counts
                    // toward the no-fill total.
                    TBVivaAdapterError adapterError = new TBVivaAdapterError(TBVivaError.ERROR_AD_LOAD_FRE_FILTER.getErrorCode(), TBVivaError.ERROR_AD_LOAD_FRE_FILTER.getMessage());
                    adapterDidFailToLoadAd(null, strategy, adapterError);
                }
            });
        }
        strategyManager.load(adRequest, 5);
    }

    private String buildNoFillMessage() {
        // Builds one single-entry map per failed strategy and serializes the list as JSON, so two
        // failures give a two-element list. The order follows HashMap iteration.
        List<Map<String, String>> errorList = new ArrayList<Map<String, String>>();
        for (String key : errorMap.keySet()) {
            Map<String, String> errorBody = new HashMap<String, String>();
            errorBody.put(key, errorMap.get(key).toString());
            errorList.add(errorBody);
        }
        return JSONSerializer.Serialize(errorList);
    }


    /**
     * Synchronous. It stamps loadId on the request and strategy, then returns the adapter's map.
     * The result is null when no adapter class is found, createAdapter returns null, or anything
     * throws.
     */
    public Map<String, String> loadBidding(final ADStrategy strategy) {
        try {
            TBVivaLogUtil.i("adapterLoadBidToken: " + strategy.getName());
            String adapterClassName = AdapterResolver.getAdapterClassName(strategy);
            if (!TextUtils.isEmpty(adapterClassName)) {
                final TBVivaAdBaseAdapter adapter = createAdapter(adRequest, strategy, adapterClassName, this);
                if (adapter != null) {
                    adRequest.setLoadId(loadId);
                    strategy.setSG_load_id(loadId);
                    Map<String, String> price;
                    if (context != null && context instanceof Activity) {
                        price = adapter.loadBidding((Activity) context, adRequest, strategy);
                    } else {
                        price = adapter.loadBidding(null, adRequest, strategy);
                    }
                    return price;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public void loadAd(TBVivaAdRequest adPlacementData, boolean useLastStrategy) {
        // Loading is set first, because the success, failure and timeout paths act only in that
        // state.
        status = AdStatus.AdStatusLoading;
        ClientMetadata.setUserId(adPlacementData.getUserId());
        // The overall timeout length in milliseconds comes per placement from ConfigManager.
        long loadTimeout = ConfigManager.getInstance().getIntervalMillis(adPlacementData.getPlacementId());
        handler.sendMessageDelayed(Message.obtain(handler, loadTimeoutWhat), loadTimeout);//计算加载超时
        // Clearing the previous round's errors and ads keeps them out of this round's no-fill
        // count and results.
        errorMap.clear();
        nativeAdMap.clear();
        // A fresh load empties the strategy list before startLoad refills it through
        // onStrategiesLoaded.
        if (!useLastStrategy) {
            TBVivaLogUtil.i(TBVivaLogUtil.TAG, "load ad not use lastStrategy loadId " + loadId);
            strategies.clear();
            startLoad();
        } else {
            TBVivaLogUtil.i(TBVivaLogUtil.TAG, "load ad use lastStrategy loadId " + loadId);
            loadWithLastStrategy();
        }

    }

    protected void loadWithLastStrategy() {
        // Reload needs a manager left by an earlier startLoad. Without one, an error point is
        // committed and the load fails through failLoad.
        if (strategyManager != null) {
            strategyManager.reload();
        } else {
            PointEntityWMError errorPoint = PointEntityWMError.WindError("error", "load", TBVivaError.ERROR_AD_REQUEST.getErrorCode(), "useLastStrategy and mStrategyManager is null");
            errorPoint.setAdtype(String.valueOf(5));
            errorPoint.commit();

            TBVivaError requestError = TBVivaError.ERROR_AD_REQUEST;
            requestError.setMessage("useLastStrategy and mStrategyManager is null");
            resetState();
            failLoad(requestError);
        }
    }

    /**
     * Bidding counterpart of loadChannel. Every failure goes to adapterHandle.onBidFail and is
     * dropped silently when no handle is set. A created adapter is registered and loaded with the
     * bidding flag true and no channel timer. Its ad callback is ignored while the handle is set,
     * and the price arrives through adapterDidLoadBiddingPriceSuccess.
     */
    public void loadBiddingPrice(final ADStrategy strategy) {
        try {
            TBVivaLogUtil.i("adapterLoadBiddingPrice: " + strategy.getName());
            String adapterClassName = AdapterResolver.getAdapterClassName(strategy);
            if (TextUtils.isEmpty(adapterClassName)) {
                if (adapterHandle == null) {
                    return;
                }
                adapterHandle.onBidFail(strategy, new TBVivaAdapterError(TBVivaError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), TBVivaError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
            } else {
                final TBVivaAdBaseAdapter adapter = createAdapter(adRequest, strategy, adapterClassName, this);
                if (adapter != null) {

                    reportLoad(strategy);
                    adRequest.setLoadId(loadId);
                    strategy.setSG_load_id(loadId);
                    AdapterRegistry.getInstance().register(adapter);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null && context instanceof Activity) {
                                adapter.loadInnerAd((Activity) context, null, adRequest, strategy, true);
                            } else {
                                adapter.loadInnerAd(null, null, adRequest, strategy, true);
                            }

                        }
                    });
                } else {
                    if (adapterHandle == null) {
                        return;
                    }
                    adapterHandle.onBidFail(strategy, new TBVivaAdapterError(TBVivaError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), TBVivaError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                }
            }
        } catch (Throwable throwable) {
            if (adapterHandle != null) {
                adapterHandle.onBidFail(strategy, new TBVivaAdapterError(TBVivaError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
            }
        }
    }

    protected void resetState() {
        // Leaves errorMap and pending handler messages alone; callers that need those cleared
        // remove them themselves.
        status = AdStatus.AdStatusNone;
        nativeAdMap.clear();
        for (ADStrategy strategy : strategies) {
            strategy.resetReady();
        }
    }


    // load一个渠道，有超时机制
    public boolean loadChannel(final ADStrategy strategy) {
        // Returns true only when a cached bidding result is delivered synchronously. Every
        // failure, including a thrown exception, goes through adapterDidFailToLoadAd so it counts
        // toward no-fill. The strategy is marked loaded before anything can fail.
        try {
            strategy.setLoaded(true);

            String adapterClassName = AdapterResolver.getAdapterClassName(strategy);
            if (TextUtils.isEmpty(adapterClassName)) {
                TBVivaAdapterError adError = new TBVivaAdapterError(TBVivaError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), TBVivaError.ERROR_NOT_FOUND_ADAPTER.getMessage());
                adapterDidFailToLoadAd(null, strategy, adError);
            } else {
                final TBVivaAdBaseAdapter adapter = createAdapter(adRequest, strategy, adapterClassName, this);
                if (adapter == null) {
                    TBVivaAdapterError adError = new TBVivaAdapterError(TBVivaError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), TBVivaError.ERROR_NOT_FOUND_ADAPTER.getMessage());
                    adapterDidFailToLoadAd(null, strategy, adError);
                } else {
                    // A rejection from checkAdapter fails the strategy right away and returns, so
                    // no load point or request event is reported for it.
                    TBVivaAdapterError error = checkAdapter(adapter, strategy);
                    if (error != null) {
                        adapterDidFailToLoadAd(adapter, strategy, error);
                        return false;
                    }

                    adRequest.setLoadId(loadId);
                    strategy.setSG_load_id(loadId);
                    reportLoad(strategy);

                    // The load id is stamped and the load point reported before bindAdapter and
                    // the request event.
                    bindAdapter(adRequest, adapter, strategy, loadId);

                    reportEvent("request", adRequest, adapter, strategy, null);
                    // When getHb() and getBid_type() both return 1 and the adapter has already
                    // loaded, its cached list is delivered at once and no channel timer is armed.
                    if (strategy.getHb() == 1 && strategy.getBid_type() == 1 && adapter.isLoadSuccess()) {
                        TBVivaLogUtil.i("Load复用已经Load成功的的adapter:" + strategy.getName() + ":" + strategy.getPlacement_id());
                        adapterDidLoadNativeAdSuccessAd(adapter, strategy, adapter.getNativeAdDataList());
                        return true;
                    } else {
                        // The usual path: the load runs asynchronously with a per-channel timer.
                        loadWithTimeout(strategy, adapter);
                    }
                }
            }

        } catch (Throwable throwable) {
            // The throwable's message becomes the adapter error, paired with the ERROR_AD_REQUEST
            // code.
            TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage());
            adapterDidFailToLoadAd(null, strategy, error);
        }
        return false;
    }

    @Override
    public void notifyBiddingResult(ADStrategy strategy, String bidToken) {

        // Passes the bid token to a newly resolved adapter with false as the first argument.
        // Lookup or creation problems end quietly, and exceptions are only printed.
        try {
            TBVivaLogUtil.i("notifyBiddingResult: " + strategy.getName());
            String adapterClassName = AdapterResolver.getAdapterClassName(strategy);
            if (!TextUtils.isEmpty(adapterClassName)) {
                final TBVivaAdBaseAdapter adapter = createAdapter(adRequest, strategy, adapterClassName, this);
                if (adapter != null) {
                    adapter.notifyBiddingResult(false, strategy, bidToken);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void adapterDidLoadNativeAdSuccessAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, List nativeADDataList) {
        // The request_result event is reported before the filter below, so ignored successes are
        // still reported.
        TBVivaLogUtil.i("adapterDidLoadNativeAdSuccessAd() called with: strategy = [" + adStrategy.getName() +"] "+adapterHandle);
        reportEvent("request_result", adRequest, adapter, adStrategy, null);
        // During bidding, a successful load is not a load result. The ad only proves the adapter
        // can fill, and the price arrives through adapterDidLoadBiddingPriceSuccess. Nor is the
        // load of a strategy that is not in this load's list, such as a bidder the round dropped.
        if (adapterHandle != null || !strategies.contains(adStrategy)) {
            return;
        }
        // Cancels only this strategy's channel timer; other channels keep running.
        handler.removeMessages(channelTimeoutWhat, adStrategy);
        // A null or empty list is not a success: the else branch turns it into a failure of this
        // strategy.
        if (nativeADDataList != null && nativeADDataList.size() > 0) {
            PointReporter.report("ready", adRequest, adStrategy, new PointReporter.PointReportCallback() {
                @Override
                public void onReport(Object object) {
                    if (object instanceof PointEntityWind) {
                        ((PointEntityWind) object).setLoad_id(adStrategy.getSG_load_id());
                        ((PointEntityWind) object).setAd_cnt(String.valueOf(nativeADDataList.size()));
                        if (NativeAdLoader2.this.loadConfig != null) {
                            ((PointEntityWind) object).setLoad_model(String.valueOf(NativeAdLoader2.this.loadConfig.loadModel));
                            ((PointEntityWind) object).setConcurrent_count(String.valueOf(NativeAdLoader2.this.loadConfig.concurrentCount));
                        }
                    }
                }
            });
            reportRequest(adRequest, strategies, adStrategy, loadId);
            if (adapter != null) {
                adStrategy.setReady(adapter.getAdapterReadyTime());
            }
            // Asks the manager to stop once any strategy has filled.
            if (strategyManager != null) {
                strategyManager.stop();
            }
            // Every success is stored, but only the first one while Loading reaches the listener.
            if (nativeAdMap != null) {
                nativeAdMap.put(adStrategy.getADStrategyID(), nativeADDataList);
            }
            // Ready means the listener already got a result. Any other state, such as None after a
            // timeout or a failure, stores the list without notifying.
            if (status == AdStatus.AdStatusReady) {
                TBVivaLogUtil.d("has send notify nativeAd load success, don't do again");
            } else if (status == AdStatus.AdStatusLoading) {
                status = AdStatus.AdStatusReady;
                // Cancelling the overall timeout here keeps it from later reporting a timeout for
                // a load that already succeeded.
                handler.removeMessages(loadTimeoutWhat);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoListener != null) {
                            videoListener.onVideoAdLoadSuccess(nativeADDataList, placementId);
                        }
                    }
                });


            } else {
                TBVivaLogUtil.d("not do nativeAd load ad");
            }
        } else {
            TBVivaAdapterError error = new TBVivaAdapterError(TBVivaError.ERROR_AD_REQUEST.getErrorCode(), "adapterDidLoadNativeAdSuccessAd but nativeADDataList size is null");
            adapterDidFailToLoadAd(adapter, adStrategy, error);
        }
    }


    @Override
    public void adapterDidLoadBiddingPriceSuccess(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, String biddingPrice) {
        TBVivaLogUtil.i("adapterDidLoadBiddingPriceSuccess() called with: strategy = [" + adStrategy.getName() + "], price = [" + biddingPrice + "]");
        // The price reaches the manager only through the current bidding handle and is dropped
        // when there is none.
        if (adapterHandle != null) {
            adapterHandle.onBidSuccess(adStrategy, biddingPrice);
        }
    }

    @Override
    public void adapterDidFailToLoadAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, final TBVivaAdapterError error) {
        TBVivaLogUtil.e("adapterDidFailToLoadAd() called with: strategy = [" + adStrategy.getName() + "], error = [" + error + "]");
        // The error point is reported for every failure, including bidding failures and strategies
        // outside the current list.
        reportError(adStrategy, "ready", error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());
        if (adapterHandle != null) {
            adapterHandle.onBidFail(adStrategy, error);
            return;
        }
        // Nor does the failure of a strategy that is not in this load's list.
        if (!strategies.contains(adStrategy)) {
            return;
        }
        reportEvent("request_result", adRequest, adapter, adStrategy, error);
        // Removes this channel's timer, so a failure followed by a late timeout does not record
        // the strategy twice.
        handler.removeMessages(channelTimeoutWhat, adStrategy);
        String key = adStrategy.getName() + "-" + adStrategy.getPlacement_id();
        errorMap.put(key, error);
        if (strategyManager != null) {
            strategyManager.onStrategyFailed(adStrategy);
        }
        // No-fill fires when the count of distinct failed keys equals the strategy count while
        // still Loading. For example, three strategies that all fail give three keys and end the
        // load, but if one has already filled, status is Ready and nothing is reported.
        if (errorMap.keySet().size() == strategies.size() && status == AdStatus.AdStatusLoading) {
            resetState();
            // Without a what-specific obj, this removes every channel timer at once, along with
            // the overall timeout.
            handler.removeMessages(channelTimeoutWhat);
            handler.removeMessages(loadTimeoutWhat);
            TBVivaError noFillError = TBVivaError.ERROR_AD_NO_FILL;
            noFillError.setMessage(buildNoFillMessage());
            // The map is cleared only after buildNoFillMessage has serialized it into the error
            // message.
            errorMap.clear();

            reportNoFill(adStrategy, loadId, adRequest, noFillError.getErrorCode());
            failLoad(noFillError);
        }
    }

    /**
     * Reports that the adapter failed to play an ad.
     *
     * @param adapter     Instance of ad adapter which called the method
     * @param adStrategy  Data of strategy for this ad
     * @param tbVivaError The error reported by the adapter
     */
    @Override
    public void adapterDidFailToPlayingAd(TBVivaAdBaseAdapter adapter, ADStrategy adStrategy, TBVivaAdapterError tbVivaError) {
        // Only an error point with request type "play" is reported; no listener is called for
        // playback failures, and exceptions are printed.
        try {
            TBVivaLogUtil.d(TBVivaLogUtil.TAG, "adapterDidFailToPlayingAd() called with: strategy = [" + adStrategy.getName() + "] " + tbVivaError.toString());
            TBVivaError playError = TBVivaError.ERROR_AD_PLAY;

            Map<String, TBVivaAdapterError> error = new HashMap<>();
            error.put(adStrategy.getName(), tbVivaError);
            playError.setMessage(JSONSerializer.Serialize(error));

            reportError(adStrategy, "play", tbVivaError.getErrorCode(), tbVivaError.getExternalErrorCode(), tbVivaError.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void adapterDidAdClick(TBVivaAdBaseAdapter adapter, final ADStrategy adStrategy, final String offerId) {
        // A click produces both the click event and a click point carrying the strategy's load id
        // and the offer id.
        reportEvent("click", adRequest, adapter, adStrategy, null);
        PointReporter.report("click", adRequest, adStrategy, new PointReporter.PointReportCallback() {
            @Override
            public void onReport(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(adStrategy.getSG_load_id());
                    ((PointEntityWind) object).setOffer_id(offerId);
                }
            }
        });
    }

    @Override
    public void adapterDidStartPlayingAd(TBVivaAdBaseAdapter adapter, final ADStrategy adStrategy, final String offerId) {

        // The start point carries the strategy's ecpm and play index and, when known, the load
        // model and concurrency.
        reportEvent("impression", adRequest, adapter, adStrategy, null);
        PointReporter.report("start", adRequest, adStrategy, new PointReporter.PointReportCallback() {
            @Override
            public void onReport(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(adStrategy.getSG_load_id());
                    ((PointEntityWind) object).setEcpm(String.valueOf(adStrategy.getEcpm()));
                    ((PointEntityWind) object).setSub_category(String.valueOf(adStrategy.getPlayIndex()));
                    ((PointEntityWind) object).setOffer_id(offerId);
                    if (NativeAdLoader2.this.loadConfig != null) {
                        ((PointEntityWind) object).setLoad_model(String.valueOf(NativeAdLoader2.this.loadConfig.loadModel));
                        ((PointEntityWind) object).setConcurrent_count(String.valueOf(NativeAdLoader2.this.loadConfig.concurrentCount));
                    }
                }
            }
        });
    }

    @Override
    public void adapterDidShowLangPageAd(TBVivaAdBaseAdapter adapter, final ADStrategy adStrategy, final String offerId) {
        // Only a landing_page_show point is reported, with the strategy's load id and the offer
        // id.
        TBVivaLogUtil.i(TBVivaLogUtil.TAG, "adapterDidShowLangPageAd() called with: strategy = [" + adStrategy.getName() + "]");
        PointReporter.report("landing_page_show", adRequest, adStrategy, new PointReporter.PointReportCallback() {
            @Override
            public void onReport(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(adStrategy.getSG_load_id());
                    ((PointEntityWind) object).setOffer_id(offerId);
                }
            }
        });
    }


    /**
     * Returns the list of the first strategy in list order that has stored ads, not the first to
     * arrive. If B fills before A in [A, B], A's list is still returned once stored. Returns null
     * when nothing is stored.
     */
    public List<TBVivaNativeData> getNativeAdList() {
        if (strategies != null) {
            for (int i = 0; i < strategies.size(); i++) {
                ADStrategy strategy = strategies.get(i);
                if (nativeAdMap != null && nativeAdMap.containsKey(strategy.getADStrategyID())) {
                    return nativeAdMap.get(strategy.getADStrategyID());
                }
            }
        }
        return null;
    }

    public void destroyAll() {
        if (handler != null) {
            // Removing all callbacks and messages also drops any listener posts and adapter loads
            // not yet run.
            handler.removeCallbacksAndMessages(null);
        }
        if (strategies != null) {
            for (ADStrategy strategy : strategies) {
                // Only adapters that findAdapter resolves for the current strategies are
                // unregistered and destroyed.
                TBVivaAdBaseAdapter adapter = findAdapter(strategy);
                if (adapter != null) {
                    TBVivaLogUtil.i(TBVivaLogUtil.TAG, "controller destroy adAdapter " + adapter.getClass().getSimpleName());
                    AdapterRegistry.getInstance().unregister(adapter);
                    adapter.destroy();
                }
            }
        }
        // With the listener nulled, any callback that still arrives finds no one to notify.
        videoListener = null;
        listener = null;
        release();
    }

    /**
     * Every call this class makes to it runs on the main looper, through handler posts or
     * handleMessage.
     */
    public interface VideoLoadListener {
        void onVideoAdLoadSuccess(List<TBVivaNativeData> nativeADDataList, String placementID);

        void onVideoAdLoadFail(TBVivaError tbVivaError, String placementID);
    }

    public interface Listener {
    }
}

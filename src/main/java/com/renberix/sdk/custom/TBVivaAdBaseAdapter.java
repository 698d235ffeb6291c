/*
 * Base for every network adapter: it starts each network's proxy once per process, builds the
 * extras a subclass's load receives, asks the proxy for a bid token, and turns the subclass's
 * call* reports into calls on its connector. request, strategy and loadId are set by bind,
 * loadInnerAd or loadBidding, and the connector by setConnector; the call* and get* helpers need
 * them set first. Subclasses implement loadAdapterAd, isReady and destroyAd and report the outcome
 * of a load through callLoadSuccess or callLoadFail.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.c.FrequencyManager;
import com.renberix.sdk.core.AdapterResolver;
import com.renberix.sdk.loader.SingleAdLoader;
import com.renberix.sdk.models.ADStrategy;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One network placement's adapter. It reports everything it hears to the loader that loaded it.
 */
public abstract class TBVivaAdBaseAdapter {
    /**
     * Shared by all adapters and keyed by network name; a proxy goes in only after its init
     * succeeds, so a failed init is tried again by the next load.
     */
    private static final Map<String, TBVivaCustomAdapterProxy> startedProxies = new ConcurrentHashMap<>();

    private TBVivaAdNativeConnector connector;
    private TBVivaAdRequest request;
    private ADStrategy strategy;
    private String loadId;
    /**
     * True from callLoadSuccess until callLoadFail, destroy or the next loadInnerAd.
     */
    private boolean loadSuccess;
    /**
     * Wall-clock milliseconds of the last successful load; 0 until there is one.
     */
    private long readyTime;

    public static Collection<TBVivaCustomAdapterProxy> getStartedProxies() {
        return startedProxies.values();
    }

    public void setConnector(TBVivaAdNativeConnector connector) {
        this.connector = connector;
    }

    public void bind(TBVivaAdRequest request, ADStrategy strategy, String loadId) {
        this.request = request;
        this.strategy = strategy;
        this.loadId = loadId;
    }

    public ADStrategy getStrategy() {
        return strategy;
    }

    /**
     * Starts the strategy's network once, then loads under the request's load id. serverExtras
     * are the strategy's options; localExtras add the request's options and the strategy's
     * placement id.
     */
    public void loadInnerAd(final Activity activity, final ViewGroup viewGroup, TBVivaAdRequest request, ADStrategy strategy, boolean isBidding) {
        // Set first because localExtras reads request and strategy.
        this.request = request;
        this.strategy = strategy;
        this.loadId = request.getLoadId();
        loadSuccess = false;
        // A copy, so changes the adapter makes to this map do not reach the strategy's options.
        final Map<String, Object> serverExtras = new HashMap<>(strategy.getOptions());
        final Map<String, Object> localExtras = localExtras();
        final String network = strategy.getName();
        // A started network goes straight to loading; loads that begin while its first init is
        // still pending each create and init their own proxy, and the last to succeed is the one
        // kept.
        if (startedProxies.containsKey(network)) {
            loadAdapterAd(activity, viewGroup, serverExtras, localExtras);
            return;
        }
        final TBVivaCustomAdapterProxy proxy = newProxy(network);
        // null when the network has no proxy row or its class cannot be made.
        if (proxy == null) {
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), "no proxy for " + network));
            return;
        }
        proxy.init(context(activity), serverExtras, new TBVivaCustomAdapterProxy.InitCallback() {
            @Override
            public void onInit(TBVivaAdapterError error) {
                // A proxy whose init failed is not cached, so it is never reused.
                if (error != null) {
                    callLoadFail(error);
                } else {
                    startedProxies.put(network, proxy);
                    loadAdapterAd(activity, viewGroup, serverExtras, localExtras);
                }
            }
        });
    }

    protected abstract void loadAdapterAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract boolean isReady();

    public abstract void destroyAd();

    /**
     * The network's token for a server-side bid.
     */
    public Map<String, String> loadBidding(Activity activity, TBVivaAdRequest request, ADStrategy strategy) {
        this.request = request;
        this.strategy = strategy;
        // A network not started yet gets a fresh proxy that is asked for its token without init
        // and is not kept.
        TBVivaCustomAdapterProxy proxy = startedProxies.get(strategy.getName());
        if (proxy == null) {
            proxy = newProxy(strategy.getName());
        }
        // null when there is no proxy or the proxy gives no token, and StrategyManager then fails
        // that bidder.
        return proxy == null ? null : proxy.getBiddingToken(context(activity), new HashMap<>(strategy.getOptions()), localExtras());
    }

    public void notifyBiddingResult(boolean isWin, ADStrategy strategy, String winnerPrices) {
        notifyBiddingResult(isWin, winnerPrices);
    }

    /**
     * Does nothing by default; subclasses override it to pass the bid result on to their network.
     */
    public void notifyBiddingResult(boolean isWin, String winnerPrices) {
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public long getAdapterReadyTime() {
        return readyTime;
    }

    public List<TBVivaNativeData> getNativeAdDataList() {
        return null;
    }

    public void destroy() {
        loadSuccess = false;
        destroyAd();
    }

    /**
     * The strategy's bid type when it is header bidding (0 server, 1 client), else -1.
     */
    protected int getBiddingType() {
        return strategy.getHb() == 1 ? strategy.getBid_type() : -1;
    }

    protected String getHbResponseStr() {
        return strategy.getHb_response();
    }

    protected String getUserId() {
        return request.getUserId();
    }

    protected String getLoadId() {
        return loadId;
    }

    public void callLoadSuccess() {
        callLoadSuccess(null);
    }

    /**
     * The state is set before the connector hears, so a connector that checks isLoadSuccess or
     * getAdapterReadyTime sees this load.
     */
    public void callLoadSuccess(List<TBVivaNativeData> nativeAdDataList) {
        loadSuccess = true;
        readyTime = System.currentTimeMillis();
        connector.adapterDidLoadNativeAdSuccessAd(this, strategy, nativeAdDataList);
    }

    public void callLoadFail(TBVivaAdapterError error) {
        loadSuccess = false;
        connector.adapterDidFailToLoadAd(this, strategy, error);
    }

    public void callLoadBiddingSuccess(BidPrice bidPrice) {
        // Only the price inside bidPrice goes on to the connector.
        connector.adapterDidLoadBiddingPriceSuccess(this, strategy, bidPrice.getPrice());
    }

    /**
     * An impression: it counts toward the placement's frequency caps, and a header-bidding
     * strategy shown has won its bid.
     */
    protected void callVideoAdShow() {
        FrequencyManager.getInstance().addRecord(strategy.getPlacement_id());
        if (strategy.getHb() == 1) {
            notifyBiddingResult(true, strategy, strategy.getPrice());
        }
        connector.adapterDidStartPlayingAd(this, strategy, "");
    }

    protected void callVideoAdClick() {
        connector.adapterDidAdClick(this, strategy, "");
    }

    protected void callVideoAdPlayError(TBVivaAdapterError error) {
        connector.adapterDidFailToPlayingAd(this, strategy, error);
    }

    protected void callVideoAdClosed() {
        // Close, completion and reward reach only a SingleAdLoader connector; with any other
        // connector they are dropped.
        if (connector instanceof SingleAdLoader) {
            ((SingleAdLoader) connector).adapterDidCloseAd(this, strategy);
        }
    }

    protected void callVideoAdPlayComplete() {
        if (connector instanceof SingleAdLoader) {
            ((SingleAdLoader) connector).adapterDidPlayEndAd(this, strategy);
        }
    }

    protected void callVideoAdReward(boolean rewarded) {
        if (connector instanceof SingleAdLoader) {
            ((SingleAdLoader) connector).adapterDidRewardAd(this, strategy, rewarded);
        }
    }

    private Map<String, Object> localExtras() {
        // Request options override strategy options, and placementId always comes from the
        // strategy: strategy {a=1} with request {a=2} gives {a=2, placementId=the strategy's
        // placement id}.
        Map<String, Object> localExtras = new HashMap<>(strategy.getOptions());
        if (request.getOptions() != null) {
            localExtras.putAll(request.getOptions());
        }
        localExtras.put("placementId", strategy.getPlacement_id());
        return localExtras;
    }

    private static Context context(Activity activity) {
        // Falls back to the application context when no activity is given.
        return activity != null ? activity : ClientMetadata.getInstance().getContext();
    }

    private static TBVivaCustomAdapterProxy newProxy(String network) {
        try {
            String className = AdapterResolver.getProxyClassName(network);
            // Needs a public no-argument constructor; failing to find, make or cast the class
            // gives null rather than an exception.
            return className == null ? null : (TBVivaCustomAdapterProxy) Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}

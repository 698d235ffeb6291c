/*
 * Shared machinery for loaders: a gate that decides whether a load may start, a cache of network
 * adapters keyed by strategy id, a lookup of the next untried strategy, and the points each step
 * reports. Subclasses set status and strategies; filter reads status and stamps lastLoadTime,
 * createAdapter fills the cache that findAdapter reads, and release empties it and puts status
 * back to none. Every report goes through PointReporter with a callback that tags the reported
 * entity with an event name or a load id.
 */
package com.renberix.sdk.loader;

import android.text.TextUtils;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.egrows.sdk.sdk.common.models.AdStatus;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.c.LoadConfig;
import com.renberix.sdk.core.PointReporter;
import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.models.ADStrategy;
import com.renberix.sdk.natives.TBVivaNativeRequest;
import com.renberix.sdk.point.PointEntityWind;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What every loader shares: the load filter, one adapter per strategy, and the load's points.
 */
public abstract class BaseNativeLoader {
    /**
     * Waterfall of the current load; nextStrategy walks it in list order, and it may be null.
     */
    protected List<ADStrategy> strategies;
    /**
     * The filter rejects a new load while this is loading; subclasses drive every other
     * transition.
     */
    protected AdStatus status = AdStatus.AdStatusNone;
    protected LoadConfig loadConfig;
    /**
     * Keyed by name-placement id, so a strategy with the same pair reuses one adapter instance
     * across loads until release.
     */
    private final Map<String, TBVivaAdBaseAdapter> adapters = new HashMap<>();
    /**
     * Epoch millis of the last load the filter let through; 0 means none yet, which skips the
     * interval check.
     */
    private long lastLoadTime;

    /**
     * Each rejection carries the error a loader reports for it; KeepGoing carries null, so its
     * getError is never a failure to report.
     */
    public enum FilterResult {
        WindFilterKeepGoing(null),
        WindFilterInit(TBVivaError.ERROR_NOT_INIT),
        WindFilterParameter(TBVivaError.ERROR_PLACEMENT_ID_IS_EMPTY),
        WindFilterAdCount(TBVivaError.ERROR_AD_COUNT_IS_EMPTY),
        WindFilterGdpr(TBVivaError.ERROR_GDPR_DENIED),
        WindFilterLoadingBreak(TBVivaError.ERROR_AD_LOAD_FAIL_LOADING),
        WindFilterLoadInterval(TBVivaError.ERROR_AD_LOAD_FAIL_INTERVAL);

        private final TBVivaError error;

        FilterResult(TBVivaError error) {
            this.error = error;
        }

        public TBVivaError getError() {
            return error;
        }
    }

    /**
     * Only WindFilterKeepGoing lets a load start, and it stamps the load for the interval check.
     */
    protected FilterResult filter(TBVivaAdRequest request) {
        // Checks run in a fixed order and the first miss wins; for example a null request fails as
        // a parameter error before the GDPR or interval checks run.
        if (ClientMetadata.getInstance() == null) {
            return FilterResult.WindFilterInit;
        }
        if (request == null || TextUtils.isEmpty(request.getPlacementId())) {
            return FilterResult.WindFilterParameter;
        }
        // Only native requests carry an ad count; other request types skip this check.
        if (request instanceof TBVivaNativeRequest && ((TBVivaNativeRequest) request).getAdCount() < 1) {
            return FilterResult.WindFilterAdCount;
        }
        // Compared with PrivacyConfig's denied constant; the default status 0 passes.
        if (PrivacyConfig.getUserGDPRConsentStatus() == PrivacyConfig.GDPR_DENIED) {
            return FilterResult.WindFilterGdpr;
        }
        if (status == AdStatus.AdStatusLoading) {
            return FilterResult.WindFilterLoadingBreak;
        }
        long now = System.currentTimeMillis();
        // Example: with a 30000 ms interval, a call 10000 ms after the last accepted load is
        // rejected, and one 31000 ms after passes.
        if (lastLoadTime > 0 && now - lastLoadTime < ConfigManager.getInstance().getLoadIntervalMillis()) {
            return FilterResult.WindFilterLoadInterval;
        }
        // Stamped only after every check passed, so rejected calls never move the start of the
        // wait.
        lastLoadTime = now;
        return FilterResult.WindFilterKeepGoing;
    }

    /**
     * The strategy's adapter, made on its first use and kept for later loads.
     */
    protected TBVivaAdBaseAdapter createAdapter(TBVivaAdRequest request, ADStrategy strategy, String adapterClassName, TBVivaAdNativeConnector connector) {
        // A cache hit is returned as it is, still bound to the request it was made for; callers
        // that need the current request call bindAdapter.
        TBVivaAdBaseAdapter adapter = adapters.get(strategy.getADStrategyID());
        if (adapter == null) {
            try {
                // Reflection needs a public no-arg constructor; any failure, including a missing
                // class or a failed cast, returns null with nothing cached, so the next call tries
                // again.
                adapter = (TBVivaAdBaseAdapter) Class.forName(adapterClassName).newInstance();
            } catch (Exception e) {
                return null;
            }
            adapter.setConnector(connector);
            adapter.bind(request, strategy, request.getLoadId());
            adapters.put(strategy.getADStrategyID(), adapter);
        }
        return adapter;
    }

    protected TBVivaAdBaseAdapter findAdapter(ADStrategy strategy) {
        return adapters.get(strategy.getADStrategyID());
    }

    /**
     * Returns null when the adapter may load; the only condition is that the strategy names a
     * network placement id.
     */
    protected TBVivaAdapterError checkAdapter(TBVivaAdBaseAdapter adapter, ADStrategy strategy) {
        if (TextUtils.isEmpty(strategy.getPlacement_id())) {
            return new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "strategy placement id is empty");
        }
        return null;
    }

    protected void bindAdapter(TBVivaAdRequest request, TBVivaAdBaseAdapter adapter, ADStrategy strategy, String loadId) {
        adapter.bind(request, strategy, loadId);
    }

    /**
     * The first strategy of the list not loaded yet.
     */
    protected ADStrategy nextStrategy() {
        // Example: for [A loaded, B not, C not] it returns B; a null or empty list, or one where
        // all are loaded, gives null.
        if (strategies != null) {
            for (ADStrategy strategy : strategies) {
                if (!strategy.isLoaded()) {
                    return strategy;
                }
            }
        }
        return null;
    }

    /**
     * The callback sets the entity's sub-category to the event; with an error the point goes
     * through reportError carrying the error's code, external code and message.
     */
    protected void reportEvent(final String event, TBVivaAdRequest request, TBVivaAdBaseAdapter adapter, ADStrategy strategy, TBVivaAdapterError error) {
        PointReporter.PointReportCallback callback = new PointReporter.PointReportCallback() {
            @Override
            public void onReport(Object object) {
                ((PointEntityWind) object).setSub_category(event);
            }
        };
        if (error == null) {
            PointReporter.report("adn_event", request, strategy, callback);
        } else {
            PointReporter.reportError("adn_event", event, request, strategy, error.getErrorCode(), error.getExternalErrorCode(), error.getMessage(), callback);
        }
    }

    protected void reportLoad(TBVivaAdRequest request) {
        PointReporter.report("load_start", request, null, null);
    }

    /**
     * Load-success point for the winning strategy, tagged with the load id.
     */
    protected void reportRequest(TBVivaAdRequest request, List<ADStrategy> strategies, ADStrategy strategy, String loadId) {
        PointReporter.report("load_success", request, strategy, loadIdCallback(loadId));
    }

    /**
     * Timeout point with no strategy, tagged with the load id.
     */
    protected void reportTimeoutLoad(TBVivaAdRequest request, List<ADStrategy> strategies, String loadId) {
        PointReporter.report("load_timeout", request, null, loadIdCallback(loadId));
    }

    /**
     * No-fill point filed as an error of kind load with the caller's error code and the no-fill
     * error's message, tagged with the load id.
     */
    protected void reportNoFill(ADStrategy strategy, String loadId, TBVivaAdRequest request, int errorCode) {
        PointReporter.reportError("no_fill", "load", request, null, errorCode, null, TBVivaError.ERROR_AD_NO_FILL.getMessage(), loadIdCallback(loadId));
    }

    /**
     * Tags the entity with the load id so the points of one load can be joined; the callback casts
     * the entity to PointEntityWind.
     */
    private static PointReporter.PointReportCallback loadIdCallback(final String loadId) {
        return new PointReporter.PointReportCallback() {
            @Override
            public void onReport(Object object) {
                ((PointEntityWind) object).setLoad_id(loadId);
            }
        };
    }

    /**
     * Drops every cached adapter, so the next load makes new ones, and resets status; lastLoadTime
     * is kept, so the interval still applies.
     */
    protected void release() {
        adapters.clear();
        status = AdStatus.AdStatusNone;
    }
}

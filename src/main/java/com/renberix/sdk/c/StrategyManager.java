/*
 * load posts the placement, ad type and load id, turns the answer into ADStrategy objects and
 * hands them to a BidRound, which prices the header-bidding ones and then calls start. start
 * records the list and config for reload, tells the callback, and builds a PriceStrategy or
 * ChunkStrategy filter that loads the first group. reload reruns start on the recorded list
 * without a new bid, stop ends the current filter, and onStrategyFailed asks the filter for a
 * backup. The round counter ties each asynchronous answer to the call that made it, so only the
 * latest load, reload or stop takes effect. The bid timeout and each posted finish run on the main
 * looper.
 */
package com.renberix.sdk.c;

import android.os.Handler;
import android.os.Looper;

import com.egrows.sdk.sdk.common.network.Networking;
import com.egrows.sdk.sdk.common.network.SGVivaRequestQueue;
import com.egrows.sdk.volley.VolleyError;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.models.ADStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Asks the strategy server for a placement's strategies, prices its header-bidding ones, sorts
 * them by price and loads them group by group through a StrategyFilter.
 */
public class StrategyManager {
    /**
     * A bidder still unpriced 5000 ms after its round starts is moved to the lost list.
     */
    private static final long BID_TIMEOUT_MILLIS = 5000;

    private final StrategyCallback callback;
    /**
     * Main-looper handler, so the bid timeout and the posted finish run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by every start; stop and onStrategyFailed act only on the latest one and do nothing
     * before the first start.
     */
    private StrategyFilter strategyFilter;
    /**
     * Kept by start for reload; it is the list as left after bidding, so losing bidders are
     * already gone and a reload never bids again.
     */
    private List<ADStrategy> lastStrategies;
    private LoadConfig lastLoadConfig;
    /**
     * Bumped by each load and by stop, so answers of an older round are dropped.
     */
    private int round;

    public StrategyManager(StrategyCallback callback) {
        this.callback = callback;
    }

    public void load(final TBVivaAdRequest request, int adType) {
        // Taking the round here means a later load, reload or stop makes this request's answer
        // stale.
        final int current = ++round;
        JSONObject body = new JSONObject();
        try {
            body.put("placement_id", request.getPlacementId());
            body.put("ad_type", adType);
            body.put("load_id", request.getLoadId());
        } catch (Exception e) {
            TBVivaLogUtil.e(e.getMessage());
        }
        post(body, new JsonRequest.Listener() {
            @Override
            public void onResponse(JSONObject response) {
                if (current != round) {
                    return;
                }
                // A null answer, or no non-empty strategies array, ends the load with no fill.
                JSONArray array = response == null ? null : response.optJSONArray("strategies");
                if (array == null || array.length() == 0) {
                    fail(TBVivaError.ERROR_AD_NO_FILL, "no strategy for the placement");
                    return;
                }
                List<ADStrategy> strategies = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    strategies.add(new ADStrategy(array.optJSONObject(i)));
                }
                // With no load_model in the answer, optInt gives 0, so the strategies load in
                // groups of concurrentCount.
                LoadConfig loadConfig = new LoadConfig(response.optInt("load_model"), response.optInt("concurrent_count"));
                // The round carries current, so it too is dropped if another load, reload or stop
                // comes while it bids.
                new BidRound(current, request.getPlacementId(), strategies, loadConfig).start();
            }

            @Override
            public void onError(VolleyError error) {
                if (current == round) {
                    fail(TBVivaError.ERROR_AD_REQUEST, String.valueOf(error));
                }
            }
        });
    }

    /**
     * Loads the last strategies again, from their first group.
     */
    public void reload() {
        // The bump drops any bid round or request still pending, even when there is nothing to
        // reload.
        round++;
        if (lastStrategies == null) {
            fail(TBVivaError.ERROR_AD_REQUEST, "no strategies to reload");
            return;
        }
        for (ADStrategy strategy : lastStrategies) {
            // Cleared so every strategy counts as not loaded for the new filter.
            strategy.setLoaded(false);
        }
        start(lastStrategies, lastLoadConfig);
    }

    public void stop() {
        // Pending answers are dropped by the bump; the filter is marked exhausted but its
        // reference is kept.
        round++;
        if (strategyFilter != null) {
            strategyFilter.markExhausted();
        }
    }

    public void onStrategyFailed(ADStrategy strategy) {
        if (strategyFilter != null) {
            strategyFilter.loadBackup(strategy);
        }
    }

    /**
     * The error constants are shared, so the message is set on the constant before it is handed on.
     */
    private void fail(TBVivaError error, String message) {
        error.setMessage(message);
        callback.onLoadFail(error, message);
    }

    /**
     * The filter is stored before loadPrimary, so a failure reported while it loads reaches this
     * filter through onStrategyFailed; the callback hears the whole ordered list before any load
     * starts.
     */
    private void start(List<ADStrategy> strategies, LoadConfig loadConfig) {
        lastStrategies = strategies;
        lastLoadConfig = loadConfig;
        callback.onStrategiesLoaded(strategies, loadConfig);
        if (loadConfig.loadModel == 2) {
            strategyFilter = new PriceStrategy(callback, strategies);
        } else {
            strategyFilter = new ChunkStrategy(callback, strategies, loadConfig.concurrentCount);
        }
        strategyFilter.loadPrimary();
    }

    /**
     * With no request queue, onError runs at once on the caller's thread, so in load the failure
     * reaches the callback before load returns.
     */
    private void post(JSONObject body, JsonRequest.Listener listener) {
        SGVivaRequestQueue queue = Networking.getRequestQueue();
        if (queue == null) {
            listener.onError(new VolleyError("request queue is null"));
        } else {
            queue.add(new JsonRequest(ConfigManager.getInstance().getStrategyUrl(), body.toString(), listener));
        }
    }

    /**
     * Prices the header-bidding strategies: bid type 1 by loading them, bid type 0 by the server's
     * bid request with their tokens. A bidder with no price by the timeout drops out. The best
     * priced bidder wins and the others are told they lost.
     */
    private class BidRound implements AdapterHandle {
        private final int id;
        private final String placementId;
        private final List<ADStrategy> strategies;
        private final LoadConfig loadConfig;
        /**
         * Bidders not yet priced or failed; removal from here is what makes a bidder's first
         * answer the only one that counts.
         */
        private final List<ADStrategy> waiting = new ArrayList<>();
        /**
         * Failed, tokenless or timed-out bidders, taken out of strategies in finish.
         */
        private final List<ADStrategy> lost = new ArrayList<>();
        /**
         * Set by the first finish of the current round, so the timeout and a posted finish cannot
         * both start loading.
         */
        private boolean finished;
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // Late answers then find their bidder no longer waiting and are ignored.
                lost.addAll(waiting);
                waiting.clear();
                finish();
            }
        };

        BidRound(int id, String placementId, List<ADStrategy> strategies, LoadConfig loadConfig) {
            this.id = id;
            this.placementId = placementId;
            this.strategies = strategies;
            this.loadConfig = loadConfig;
        }

        /**
         * Strategies without header bidding skip the round; with no bidders finish runs at once
         * and no timeout is posted.
         */
        void start() {
            for (ADStrategy strategy : strategies) {
                if (strategy.getHb() == 1) {
                    waiting.add(strategy);
                }
            }
            if (waiting.isEmpty()) {
                finish();
                return;
            }
            // Posted before any bidder is asked, so bidders that answer synchronously are covered
            // and a bidder that never answers still ends the round.
            handler.postDelayed(timeout, BID_TIMEOUT_MILLIS);
            JSONArray bids = new JSONArray();
            // Iterates a copy because onBidFail, and any adapter answering synchronously through
            // onBidSuccess, removes from waiting.
            for (ADStrategy strategy : new ArrayList<>(waiting)) {
                if (strategy.getBid_type() == 1) {
                    callback.onLoadBiddingPrice(strategy, this);
                } else {
                    Map<String, String> token = callback.onLoadBidding(strategy);
                    // A strategy with no token counts as a failed bid.
                    if (token == null) {
                        onBidFail(strategy, null);
                    } else {
                        try {
                            bids.put(new JSONObject().put("id", strategy.getADStrategyID()).put("token", new JSONObject(token)));
                        } catch (Exception e) {
                            onBidFail(strategy, null);
                        }
                    }
                }
            }
            // All server-side bidders with tokens go in one combined request; client-side bidders
            // answer through this handle instead.
            if (bids.length() > 0) {
                requestBids(bids);
            }
        }

        private void requestBids(JSONArray bids) {
            JSONObject body = new JSONObject();
            try {
                body.put("placement_id", placementId);
                body.put("bids", bids);
            } catch (Exception e) {
                TBVivaLogUtil.e(e.getMessage());
            }
            post(body, new JsonRequest.Listener() {
                @Override
                public void onResponse(JSONObject response) {
                    // Answers are matched to waiting bidders by strategy id; a match stores its
                    // hb_response, which the adapter later reads through getHbResponseStr, and
                    // sets its price. Bidders the answer leaves out stay waiting until the
                    // timeout.
                    JSONArray answers = response == null ? new JSONArray() : response.optJSONArray("bids");
                    for (int i = 0; answers != null && i < answers.length(); i++) {
                        JSONObject answer = answers.optJSONObject(i);
                        for (ADStrategy strategy : new ArrayList<>(waiting)) {
                            if (strategy.getADStrategyID().equals(answer.optString("id"))) {
                                strategy.setHb_response(answer.optString("hb_response"));
                                onBidSuccess(strategy, answer.optString("price"));
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Only logged; the bidders in the request stay waiting until the timeout drops
                    // them.
                    TBVivaLogUtil.e("bid request failed: " + error);
                }
            });
        }

        @Override
        public void onBidSuccess(ADStrategy strategy, String price) {
            // remove returns false for a bidder already answered or timed out, so repeated or late
            // calls change nothing.
            if (waiting.remove(strategy)) {
                strategy.setPrice(price);
                finishWhenDone();
            }
        }

        @Override
        public void onBidFail(ADStrategy strategy, TBVivaAdapterError error) {
            if (waiting.remove(strategy)) {
                lost.add(strategy);
                finishWhenDone();
            }
        }

        /**
         * Posted, so that an adapter that reports its price before its load has finished that
         * load before the winner is loaded.
         */
        private void finishWhenDone() {
            // Only the answer that empties waiting posts a finish.
            if (waiting.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        private void finish() {
            // Removing the timeout first stops it firing after a normal finish; a second call
            // still stops at the guard below.
            handler.removeCallbacks(timeout);
            // A round overtaken by load, reload or stop never starts loading.
            if (finished || id != round) {
                return;
            }
            finished = true;
            strategies.removeAll(lost);
            // Highest getEcpm first, so the best-priced bidder is the first header-bidding
            // strategy in the list.
            Collections.sort(strategies, new Comparator<ADStrategy>() {
                @Override
                public int compare(ADStrategy a, ADStrategy b) {
                    return Double.compare(b.getEcpm(), a.getEcpm());
                }
            });
            // Example: A (bidder, ecpm 3), B (no bidding, 2), C (bidder, 1) sort to A, B, C; A
            // wins, C is told it lost at A's price and removed, and A and B load.
            ADStrategy winner = null;
            for (ADStrategy strategy : new ArrayList<>(strategies)) {
                if (strategy.getHb() == 1) {
                    if (winner == null) {
                        winner = strategy;
                    } else {
                        callback.onNotifyBiddingResult(strategy, winner.getPrice());
                        strategies.remove(strategy);
                    }
                }
            }
            // Empty when every strategy was a bidder and all of them lost or failed.
            if (strategies.isEmpty()) {
                fail(TBVivaError.ERROR_AD_NO_FILL, "no strategy left after bidding");
            } else {
                StrategyManager.this.start(strategies, loadConfig);
            }
        }
    }

    /**
     * Adapters answer a client-side bid through this; BidRound implements it, and only each
     * bidder's first answer counts.
     */
    public interface AdapterHandle {
        void onBidSuccess(ADStrategy strategy, String price);

        void onBidFail(ADStrategy strategy, TBVivaAdapterError error);
    }

    public interface StrategyCallback {
        void onStrategiesLoaded(List<ADStrategy> strategyList, LoadConfig loadConfig);

        /**
         * Starts a client-side bid; the answer comes later through the handle.
         */
        void onLoadBiddingPrice(ADStrategy strategy, AdapterHandle adapterHandle);

        /**
         * Sent to each priced bidder that lost, with the winner's price.
         */
        void onNotifyBiddingResult(ADStrategy strategy, String bidding);

        void onPassFilter(ADStrategy strategy);

        /**
         * The bidder's token for the server bid; null fails that bidder.
         */
        Map<String, String> onLoadBidding(ADStrategy strategy);

        void onLoadFail(TBVivaError error, String errorMessage);

        void onFrequencyFilter(ADStrategy strategy);
    }
}

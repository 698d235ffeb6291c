/*
 * Tests the strategy groups and the frequency filter directly. The callback records which
 * strategies are passed on to load (onPassFilter) and which are filtered (onFrequencyFilter).
 * ChunkStrategy must start the next chunk only after every strategy of the current one has
 * reported back through loadBackup. PriceStrategy must group adjacent equal prices. The cap tests
 * rely on records kept in the FrequencyManager singleton.
 */
package com.renberix.sdk.c;

import com.renberix.sdk.AdTestSupport;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.ADStrategy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StrategyGroupsTest extends AdTestSupport {
    private final List<String> calls = new ArrayList<>();
    /**
     * Only onPassFilter and onFrequencyFilter write to calls; the other callbacks do nothing.
     */
    private final StrategyManager.StrategyCallback callback = new StrategyManager.StrategyCallback() {
        @Override
        public void onStrategiesLoaded(List<ADStrategy> strategyList, LoadConfig loadConfig) {
        }

        @Override
        public void onLoadBiddingPrice(ADStrategy strategy, StrategyManager.AdapterHandle adapterHandle) {
        }

        @Override
        public void onNotifyBiddingResult(ADStrategy strategy, String bidding) {
        }

        @Override
        public void onPassFilter(ADStrategy strategy) {
            calls.add("load " + strategy.getPlacement_id());
        }

        @Override
        public Map<String, String> onLoadBidding(ADStrategy strategy) {
            return null;
        }

        @Override
        public void onLoadFail(TBVivaError error, String errorMessage) {
        }

        @Override
        public void onFrequencyFilter(ADStrategy strategy) {
            calls.add("filtered " + strategy.getPlacement_id());
        }
    };

    private static ADStrategy strategy(String placementId, String price, Object... more) throws Exception {
        // Every strategy here has the same network name and ad type 4; only the placement id,
        // price and extra keys vary.
        return new ADStrategy(AdTestSupport.strategy("huawei", placementId, 4, price, more));
    }

    @Test
    public void chunkGroupsStartInTurnAndFilteredStrategiesGoToFrequencyFilter() throws Exception {
        // One earlier record meets chunk-capped's frequency_day cap of 1, so it is filtered when
        // its turn comes.
        FrequencyManager.getInstance().addRecord("chunk-capped");
        ADStrategy a = strategy("chunk-a", "9");
        ADStrategy capped = strategy("chunk-capped", "9", "frequency_day", 1);
        ADStrategy c = strategy("chunk-c", "9");
        ADStrategy d = strategy("chunk-d", "9");
        ADStrategy e = strategy("chunk-e", "9");
        // With a chunk size of 2 the groups are {a, capped}, {c, d} and {e}.
        ChunkStrategy chunk = new ChunkStrategy(callback, Arrays.asList(a, capped, c, d, e), 2);

        chunk.loadPrimary();
        assertEquals(Arrays.asList("load chunk-a", "filtered chunk-capped"), calls);
        // a has reported but capped has not, so the second chunk does not start yet.
        chunk.loadBackup(a);
        assertEquals(2, calls.size());
        // With capped also reported, the first chunk is done and c and d are passed to load.
        chunk.loadBackup(capped);
        assertEquals(Arrays.asList("load chunk-a", "filtered chunk-capped", "load chunk-c", "load chunk-d"), calls);
        chunk.loadBackup(c);
        // After markExhausted, later reports start nothing, so e is never loaded.
        chunk.markExhausted();
        chunk.loadBackup(d);
        assertEquals(4, calls.size());
    }

    @Test
    public void priceGroupsHoldAdjacentEqualPrices() throws Exception {
        ADStrategy a = strategy("price-a", "10");
        ADStrategy b = strategy("price-b", "10");
        ADStrategy c = strategy("price-c", "8");
        ADStrategy d = strategy("price-d", "10");
        // Groups follow adjacent equal prices in list order: {a, b} at 10, {c} at 8, then {d} at
        // 10, which is not merged with the first group.
        PriceStrategy price = new PriceStrategy(callback, Arrays.asList(a, b, c, d));

        price.loadPrimary();
        assertEquals(Arrays.asList("load price-a", "load price-b"), calls);
        price.loadBackup(b);
        // The next group starts only once both a and b have reported, in either order.
        price.loadBackup(a);
        assertEquals(Arrays.asList("load price-a", "load price-b", "load price-c"), calls);
        price.loadBackup(c);
        assertEquals("load price-d", calls.get(3));
    }

    @Test
    public void hourAndSecondCapsAreReachedAtTheirCount() throws Exception {
        FrequencyManager.getInstance().addRecord("cap-hour");
        // One record under a frequency_hour limit of 2 is allowed; after the second record the
        // strategy is skipped, so the cap applies once the count equals the limit.
        assertFalse(StrategyFilter.shouldSkip(strategy("cap-hour", "1", "frequency_hour", 2)));
        FrequencyManager.getInstance().addRecord("cap-hour");
        assertTrue(StrategyFilter.shouldSkip(strategy("cap-hour", "1", "frequency_hour", 2)));
        // frequency_secs 60 skips cap-hour, which has records, but not cap-other, which has none,
        // because records are kept per placement id.
        assertTrue(StrategyFilter.shouldSkip(strategy("cap-hour", "1", "frequency_secs", 60)));
        assertFalse(StrategyFilter.shouldSkip(strategy("cap-other", "1", "frequency_secs", 60)));
    }
}

package com.renberix.sdk;

import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.core.PointReporter;
import com.renberix.sdk.point.PointEntityWind;

import org.junit.Test;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigAndPointsTest extends AdTestSupport {

    @Test
    public void refreshIsAppliedAndCachedAndARefusalKeepsIt() throws Exception {
        server.setConfig(0, config(777));
        ConfigManager.getInstance().forceRefresh();
        waitFor(() -> ConfigManager.getInstance().getCommon().configRefresh == 777);
        assertEquals(777, ConfigManager.getInstance().getCommon().configRefresh);

        Constructor<ConfigManager> constructor = ConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ConfigManager fromCache = constructor.newInstance();
        assertEquals(777, fromCache.getCommon().configRefresh);
        assertTrue(fromCache.getLogUrl().startsWith(server.getUrl() + "/log?appId=test-app"));

        server.setConfig(1, config(5));
        ConfigManager.getInstance().forceRefresh();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(777, ConfigManager.getInstance().getCommon().configRefresh);
    }

    @Test
    public void aCommittedPointReachesTheLogEndpoint() throws Exception {
        PointReporter.report("test_point", new TBVivaAdRequest("point_pos", "", null), null, object -> ((PointEntityWind) object).setOffer_id("offer-7"));
        waitFor(() -> server.getPoints().stream().anyMatch(point -> point.contains("offer-7")));
        String point = server.getPoints().stream().filter(p -> p.contains("offer-7")).findFirst().get();
        assertTrue(point, point.contains("\"category\":\"test_point\"") && point.contains("\"placement_id\":\"point_pos\""));
    }
}

/*
 * Checks four things: a forced config refresh is applied and cached, a refused refresh keeps the
 * current config, a cached config without endpoints is read back by a new ConfigManager, and a
 * load's event points reach the server's log endpoint carrying its placement id.
 */
package com.renberix.sdk;

import com.calvimex.tobidhw.ad.TbHwInsertAd;
import com.renberix.sdk.c.ConfigManager;
import com.renberix.sdk.d.CacheDirUtil;
import com.renberix.sdk.d.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigAndPointsTest extends AdTestSupport {

    @Test
    public void refreshIsAppliedAndCachedAndARefusalKeepsIt() throws Exception {
        server.setConfig(0, config(777));
        // Polling waits until the refreshed value is applied before the assertion reads it.
        ConfigManager.getInstance().forceRefresh();
        waitFor(() -> ConfigManager.getInstance().getCommon().configRefresh == 777);
        assertEquals(777, ConfigManager.getInstance().getCommon().configRefresh);

        // A new instance must take its config from the cache, so seeing 777 here shows the refresh
        // was saved, together with a log URL on this server.
        ConfigManager fromCache = fromCache();
        assertEquals(777, fromCache.getCommon().configRefresh);
        assertTrue(fromCache.getLogUrl().startsWith(server.getUrl() + "/log?appId=test-app"));

        // The next answer, with first argument 1 and refresh 5, must be refused: the test waits
        // for the ConfigResponseError:refused log and checks that 777 remains.
        server.setConfig(1, config(5));
        ShadowLog.clear();
        ConfigManager.getInstance().forceRefresh();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("ConfigResponseError:refused")));
        assertEquals(777, ConfigManager.getInstance().getCommon().configRefresh);
    }

    @Test
    public void aCachedConfigWithoutEndpointsIsKeptAndLogsToTheBuiltInServer() throws Exception {
        File file = new File(CacheDirUtil.getCacheDirPath() + "/tb_config");
        file.getParentFile().mkdirs();
        // The cache file tb_config is written through SdkConfig.encode and holds only
        // common_config with refresh 321, so it has no endpoints.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            config(321).encode(out);
        }
        PrefsUtil.getPreferences(activity).edit().putString("sdkConfigVer", "tb-2.6.1").commit();
        ConfigManager fromCache = fromCache();
        assertEquals(321, fromCache.getCommon().configRefresh);
        // With no endpoints in the cache, the log URL falls back to the built-in log host and
        // still carries appId=test-app.
        assertTrue(fromCache.getLogUrl().startsWith("https://sdklog.example/log?appId=test-app"));
    }

    private static ConfigManager fromCache() throws Exception {
        // Reflection gets past the private constructor, so the test works with an instance other
        // than the one getInstance returns.
        Constructor<ConfigManager> constructor = ConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void aLoadsOwnPointsReachTheLogEndpoint() throws Exception {
        placement("pts_pos", 1, 1, strategy("huawei", "hw-pts", 4, "10"));
        Events events = new Events();
        TbHwInsertAd insert = new TbHwInsertAd();
        insert.init(activity, events, "pts_pos");
        insert.showAd();
        List<String> expected = Arrays.asList("\"category\":\"load_start\"", "\"category\":\"load_success\"", "\"sub_category\":\"impression\"");
        // Points are sent through the request queue, so the test polls until all three fields
        // appear in points for pts_pos.
        waitFor(() -> expected.stream().allMatch(this::sent));
        assertEquals(Arrays.asList("ready", "show"), events.list);
        for (String field : expected) {
            assertTrue(field, sent(field));
        }
    }

    private boolean sent(String field) {
        // The match is on exact "key":"value" text, so a field and the placement id must appear in
        // the same serialized point.
        return server.getPoints().stream().anyMatch(point -> point.contains(field) && point.contains("\"placement_id\":\"pts_pos\""));
    }
}

/*
 * Keeps the SDK's configuration in one lazily created instance. The constructor builds a built-in
 * default and then restores a config saved in the cache directory, falling back to the default
 * when the file is missing, unreadable or was saved under a different sdkVersion. requestConfig
 * fetches a new config over the network, then applies and saves it when the response succeeds.
 * Every outcome schedules the next fetch on a main-thread handler, and within this class the cycle
 * is started only by forceRefresh. applyConfig is the one place that replaces the active config
 * and pushes log and device settings into the shared Config; the getters fall back to defaults and
 * clamp values that are out of range.
 */
package com.renberix.sdk.c;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.egrows.sdk.sdk.common.models.Config;
import com.egrows.sdk.sdk.common.network.Networking;
import com.egrows.sdk.sdk.common.network.SGVivaRequestQueue;
import com.egrows.sdk.volley.VolleyError;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.loader.PrivacyConfig;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.d.CacheDirUtil;
import com.renberix.sdk.d.PrefsUtil;
import com.renberix.sdk.models.Android;
import com.renberix.sdk.models.Common;
import com.renberix.sdk.models.CommonEndpointsConfig;
import com.renberix.sdk.models.SdkConfig;
import com.renberix.sdk.models.SdkConfigResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ConfigManager {
    private static boolean isDebug = false;

    /**
     * volatile, so the double-checked lock in getInstance cannot return a partly built instance.
     */
    private static volatile ConfigManager instance;
    private ConfigListener listener;
    /**
     * Written to preferences under "sdkConfigVer" after a save; loadConfig trusts the cached file
     * only when that stored value matches.
     */
    private final String sdkVersion = "tb-2.6.1";
    /**
     * Milliseconds, converted from the seconds in configRefresh; scheduleRefresh never waits less
     * than 30 s, even while this is 0.
     */
    private long refreshInterval = 0;

    /**
     * Null until applyConfig accepts a config; getConfig then falls back to defaultConfig.
     */
    private SdkConfig config = null;
    private SdkConfig defaultConfig = null;

    /**
     * Built-in endpoints, used by the default config and as the fallback in getLogUrl and
     * getStrategyUrl.
     */
    private String strategyUrl = "https://sdkconfig.example/strategy/v5";
    private String logUrl = "https://sdklog.example/log";

    /**
     * Bound to the main looper, so refreshTask always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestConfigIfOnline();
        }
    };
    private boolean autoRefresh = true;

    private ConfigManager() {
        // The default must be built first, because every failure path in loadConfig applies it.
        buildDefaultConfig();
        loadConfig();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null config, or one without common_config, is ignored and the previous config stays
     * active. This keeps getCommon non-null.
     */
    private void applyConfig(SdkConfig config) {
        if (config == null || config.common_config == null) {
            return;
        }

        this.config = config;
        // Seconds to milliseconds: the default configRefresh of 1000 gives 1,000,000 ms.
        refreshInterval = config.common_config.configRefresh * 1000;
        if (listener != null) {
            listener.onConfigUpdated();
        }

        // Runs after this.config is set, so the getters passed here already read the new config.
        Config.sharedInstance().update(
                isDebug,
                isBootMarkDisabled(),
                isOaidApiDisabled(),
                getDisableUpOaid(),
                getLogUrl(),
                getSendLogInterval(),
                getMaxSendLogRecords()
        );
    }

    private void buildDefaultConfig() {
        // The guard means the default is built only once.
        if (defaultConfig == null) {
            SdkConfig.Builder config_builder = new SdkConfig.Builder();
            Common.Builder common_builder = new Common.Builder();
            Android.Builder android_builder = new Android.Builder();

            CommonEndpointsConfig.Builder endpoints = new CommonEndpointsConfig.Builder();
            endpoints.log(logUrl);
            endpoints.strategy(strategyUrl);
            common_builder.endpoints(endpoints.build());
            common_builder.configRefresh(1000);
            common_builder.disable_up_location(true);
            common_builder.is_gdpr_region(false);
            common_builder.enable_debug_level(false);

            android_builder.disable_boot_mark(true);
            android_builder.oaid_api_is_disable(true);
            android_builder.enable_permission(false);
            android_builder.enable_report_crash(false);

            config_builder.common_config(common_builder.build());
            config_builder.android_config(android_builder.build());

            defaultConfig = config_builder.build();
        }
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    public static String getConfigUrl() {
        // getCommonParams reads the app id from the shared TBVivaAd instance, so that instance
        // must exist before any URL is built.
        return getConfigHost() + "/w/config?" + getCommonParams();
    }

    public static String getExtConfigUrl() {
        return getConfigHost() + "/extconfig?" + getCommonParams();
    }

    /**
     * The config server, from the system property tbviva.config.host.
     */
    private static String getConfigHost() {
        return System.getProperty("tbviva.config.host", "https://sdkconfig.example");
    }

    public static String getCommonParams() {
        return "appId=" + TBVivaAd.sharedAds().getAppId() + "&sdkVersion=2.6.1";
    }

    private void loadConfig() {
        // Without client metadata there is no context for preferences or the cache directory, so
        // only the default is applied.
        if (ClientMetadata.getInstance() == null) {
            applyConfig(defaultConfig);
            return;
        }

        SharedPreferences sharedPreferences = PrefsUtil.getPreferences(ClientMetadata.getInstance().getContext());
        String localVersion = sharedPreferences.getString("sdkConfigVer", null);
        File currentFile = new File(CacheDirUtil.getCacheDirPath() + "/tb_config");
        // Both a matching version mark and an existing file are required; otherwise the default is
        // applied.
        if (!sdkVersion.equals(localVersion) || !currentFile.exists()) {
            applyConfig(defaultConfig);
            return;
        }

        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(currentFile));
            SdkConfig sdkConfig = SdkConfig.ADAPTER.decode(ois);
            applyConfig(sdkConfig);
        } catch (Throwable e) {
            applyConfig(defaultConfig);
            TBVivaLogUtil.e(e.getMessage());
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Throwable e) {
                    TBVivaLogUtil.e(e.getMessage());
                }
            }
        }
    }

    private void requestConfigIfOnline() {
        if (ClientMetadata.getInstance() == null) {
            return;
        }

        // When offline, or when personal information may not be collected, no request is made, but
        // the next attempt is still scheduled.
        if (ClientMetadata.getInstance().isNetworkConnected(getConfigUrl()) && PrivacyConfig.canCollectPersonalInformation()) {
            requestConfig();
        } else {
            TBVivaLogUtil.e("Can't load an ad because  is no network or can not CollectPersonalInformation");
            scheduleRefresh();
        }
    }

    /**
     * Every path ends in scheduleRefresh, including a null queue, a failed response, and a
     * response with a non-zero code or no config. In those failure cases the current config stays
     * active.
     */
    private void requestConfig() {
        SGVivaRequestQueue queue = Networking.getRequestQueue();
        ConfigRequest configRequest = new ConfigRequest(getConfigUrl(), new ConfigRequest.ResponseListener() {
            @Override
            public void onSuccess(SdkConfigResponse response) {
                TBVivaLogUtil.dd(TBVivaLogUtil.TAG, "SdkConfigResponse:" + response.toString());
                SdkConfig config = response.config;
                if (response.code != 0 || config == null) {
                    TBVivaLogUtil.e("ConfigResponseError:" + response.error_message);
                } else {
                    applyConfig(config);
                    saveConfig(config);
                }
                scheduleRefresh();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TBVivaLogUtil.e("ConfigResponseError:" + volleyError.toString());
                scheduleRefresh();
            }
        });
        if (queue == null) {
            TBVivaLogUtil.e("queue is null");
            scheduleRefresh();
        } else {
            queue.add(configRequest);
            TBVivaLogUtil.i(TBVivaLogUtil.TAG, "start update sdk config");
        }
    }

    /**
     * The file is written through ObjectOutputStream so that the ObjectInputStream in loadConfig
     * can read it back. The version mark is written only after encode returns.
     */
    private void saveConfig(SdkConfig config) {
        if (config == null) {
            return;
        }

        File file = new File(CacheDirUtil.getCacheDirPath() + "/tb_config");
        if (file.exists()) {
            file.delete();
        }
        // Creates the cache directory if it is missing, so the FileOutputStream can open the file.
        file.getParentFile().mkdirs();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            config.encode(oos);
            PrefsUtil.getPreferences(ClientMetadata.getInstance().getContext())
                    .edit()
                    .putString("sdkConfigVer", sdkVersion)
                    .apply();
        } catch (IOException e) {
            TBVivaLogUtil.e(e.getMessage());
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    TBVivaLogUtil.e(e.getMessage());
                }
            }
        }
    }

    private void scheduleRefresh() {
        // Cancelling first means at most one refresh is ever pending.
        cancelRefresh();
        if (autoRefresh) {
            // Example: refreshInterval 0 waits 30,000 ms, while a configRefresh of 1000 waits
            // 1,000,000 ms.
            handler.postDelayed(refreshTask, Math.max(30 * 1000L, refreshInterval));
        }
    }

    /**
     * Reads a value in seconds from preferences and returns milliseconds, with a default of 45 →
     * 45,000 ms. Any exception, such as missing client metadata, keeps the default.
     */
    public long getIntervalMillis(String key) {
        int time = 45;
        try {
            time = PrefsUtil.getPreferences(ClientMetadata.getInstance().getContext()).getInt(key, 45);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time * 1000L;
    }

    /**
     * Same lookup as getIntervalMillis, with a default of 5 and no unit conversion.
     */
    public int getIntParam(String key) {
        int time = 5;
        try {
            time = PrefsUtil.getPreferences(ClientMetadata.getInstance().getContext()).getInt(key, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Drops any pending refresh and runs one right away on the main thread; this is what starts
     * the refresh cycle.
     */
    public void forceRefresh() {
        cancelRefresh();
        handler.post(refreshTask);
    }

    public SdkConfig getConfig() {
        // Never null, because the constructor always builds defaultConfig.
        return config == null ? defaultConfig : config;
    }

    public Common getCommon() {
        return getConfig().common_config;
    }

    public Android getAndroid() {
        // A config from disk or the server may have no android_config, so this can return null;
        // the getters below check for that.
        return getConfig().android_config;
    }

    /**
     * The common query is joined with '?' or '&' depending on whether the endpoint already has a
     * query, so "a/log?x=1" becomes "a/log?x=1&appId=...". An empty endpoint falls back to the
     * built-in logUrl, as does a config without endpoints.
     */
    public String getLogUrl() {
        String log = getCommon().endpoints == null ? null : getCommon().endpoints.log;
        String logUrl;
        if (!TextUtils.isEmpty(log)) {
            if (log.indexOf('?') == -1) {
                logUrl = log + "?";
            } else {
                logUrl = log + "&";
            }
            logUrl += getCommonParams();
        } else {
            logUrl = this.logUrl + "?" + getCommonParams();
        }
        return logUrl;
    }

    /**
     * Builds the URL the same way as getLogUrl, from the strategy endpoint or the built-in
     * strategyUrl.
     */
    public String getStrategyUrl() {
        String strategy = getCommon().endpoints == null ? null : getCommon().endpoints.strategy;
        String strategyUrl;
        if (!TextUtils.isEmpty(strategy)) {
            if (strategy.indexOf('?') == -1) {
                strategyUrl = strategy + "?";
            } else {
                strategyUrl = strategy + "&";
            }
            strategyUrl += getCommonParams();
        } else {
            strategyUrl = this.strategyUrl + "?" + getCommonParams();
        }
        return strategyUrl;
    }

    public int getMaxSendLogRecords() {
        int records = getCommon().max_send_log_records;
        // Values below 10 become 100: 0 gives 100, while 10 stays 10.
        if (records < 10) {
            records = 100;
        }
        return records;
    }

    public int getSendLogInterval() {
        int interval = getCommon().send_log_interval;
        // Values below 3 are raised to 3.
        if (interval < 3) {
            interval = 3;
        }
        return interval;
    }

    public List<Integer> getDclogBlacklist() {
        return getCommon().dclog_blacklist;
    }

    public long getReadyExpireMillis() {
        int ready_expire_timestamp = getCommon().ready_expire_timestamp;
        // Values below 1 become 15 × 60 = 900 seconds, which is returned as 900,000 ms.
        if (ready_expire_timestamp < 1) {
            ready_expire_timestamp = 15 * 60;
        }
        return ready_expire_timestamp * 1000L;
    }

    public long getLoadIntervalMillis() {
        Integer load_interval = getCommon().load_interval;
        // A null or non-positive value turns off the interval (returns 0); otherwise seconds are
        // converted to milliseconds.
        if (load_interval == null || load_interval < 1) {
            return 0;
        }

        return load_interval * 1000;
    }

    public boolean shouldDisableUpLocation() {
        // A missing flag counts as disabled.
        return getConfig() == null || getCommon().disable_up_location == null || getCommon().disable_up_location;
    }

    public int getDisableUpOaid() {
        // A missing android_config gives 0.
        return getConfig() == null || getAndroid() == null ? 0 : getAndroid().disable_up_oaid;
    }

    public boolean isReportCrashEnabled() {
        // Crash reporting is off when android_config is missing.
        return getConfig() == null || getAndroid() == null ? false : getAndroid().enable_report_crash;
    }

    public boolean isOaidApiDisabled() {
        // The OAID API counts as disabled when android_config is missing.
        return getConfig() == null || getAndroid() == null ? true : getAndroid().oaid_api_is_disable;
    }

    public boolean isBootMarkDisabled() {
        // Boot marking counts as disabled when android_config is missing.
        return getConfig() == null || getAndroid() == null || getAndroid().disable_boot_mark;
    }

    /**
     * Called from applyConfig each time a config is accepted, before the shared Config is updated.
     */
    public interface ConfigListener {
        void onConfigUpdated();
    }
}

/*
 * Maps a network name and ad type to the fully qualified name of the adapter class that serves
 * them, with ad type 0 standing for the network's proxy. Callers get a class name, not a class,
 * and load it themselves, as TBVivaAdBaseAdapter.newProxy does with Class.forName.
 */
package com.renberix.sdk.core;

import com.renberix.huawei.HwAdapterProxy;
import com.renberix.huawei.HwBannerAdapter;
import com.renberix.huawei.HwInterstitialAdapter;
import com.renberix.huawei.HwNativeAdAdapter;
import com.renberix.huawei.HwRewardAdAdapter;
import com.renberix.huawei.HwSplashAdAdapter;
import com.renberix.sdk.adapter.SgAdapterProxy;
import com.renberix.sdk.adapter.SgInterstitialAdapter;
import com.renberix.sdk.adapter.SgNativeAdapter;
import com.renberix.sdk.models.ADStrategy;

/**
 * The networks the SDK knows: a strategy's network name and ad type to its adapter class, and
 * each network to its proxy. Ad types: 1 reward, 2 splash, 4 interstitial, 5 native, 7 banner.
 */
public class AdapterResolver {
    /**
     * Each row is network name, ad type, class; the first row whose name and type both match wins.
     */
    private static final Object[][] ADAPTERS = {
            {"huawei", 1, HwRewardAdAdapter.class},
            {"huawei", 2, HwSplashAdAdapter.class},
            {"huawei", 4, HwInterstitialAdapter.class},
            {"huawei", 5, HwNativeAdAdapter.class},
            {"huawei", 7, HwBannerAdapter.class},
            {"huawei", 0, HwAdapterProxy.class},
            {"vivasg", 4, SgInterstitialAdapter.class},
            {"vivasg", 5, SgNativeAdapter.class},
            {"vivasg", 0, SgAdapterProxy.class},
    };

    public static String getAdapterClassName(ADStrategy strategy) {
        return find(strategy.getName(), strategy.getAdType());
    }

    public static String getProxyClassName(String networkName) {
        return find(networkName, 0);
    }

    private static String find(String networkName, int adType) {
        for (Object[] row : ADAPTERS) {
            // row[1] is a boxed Integer and adType is boxed for equals, so 4 matches 4; a pair
            // with no row, such as reward for a network with no reward row, gives null.
            if (row[0].equals(networkName) && row[1].equals(adType)) {
                return ((Class<?>) row[2]).getName();
            }
        }
        return null;
    }
}

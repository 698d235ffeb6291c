// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public final class HiAdSplash {
    private static final HiAdSplash INSTANCE = new HiAdSplash();

    private HiAdSplash() {
    }

    public static HiAdSplash getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * A non-empty ad id is enough to report a splash as available, with nothing loaded or cached.
     * In the Huawei SDK, the answer depends on splash ads it has actually obtained for the slot.
     */
    public boolean isAvailable(AdSlotParam param) {
        if (param != null) {
            for (String adId : param.getAdIds()) {
                if (!TextUtils.isEmpty(adId)) {
                    return true;
                }
            }
        }
        return false;
    }
}

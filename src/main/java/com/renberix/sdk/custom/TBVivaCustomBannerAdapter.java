/*
 * Banner adapters load without a container, since loadAdapterAd drops the ViewGroup, and hand the
 * loaded view to the caller through getBannerView.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class TBVivaCustomBannerAdapter extends TBVivaAdBaseAdapter {

    public abstract void loadAd(Activity activity, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract View getBannerView();

    @Override
    protected void loadAdapterAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        loadAd(activity, serverExtras, localExtras);
    }

    /**
     * Counts as an impression: a frequency record and, for a bidder, a bid win.
     */
    protected void callBannerAdShow() {
        callVideoAdShow();
    }

    protected void callBannerAdClosed() {
        callVideoAdClosed();
    }
}

/*
 * Reward adapters load through the common path with the ViewGroup dropped, and show later with the
 * activity and extras passed to showAd.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class TBVivaCustomRewardAdapter extends TBVivaAdBaseAdapter {

    public abstract void loadAd(Activity activity, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> extra);

    @Override
    protected void loadAdapterAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        loadAd(activity, serverExtras, localExtras);
    }
}

/*
 * Splash adapters are the only kind that load into a caller-given ViewGroup, and they show into
 * one too; the lifecycle hooks here are empty defaults a subclass overrides as needed.
 */
package com.renberix.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import com.renberix.sdk.base.TBVivaAdapterError;

import java.util.Map;

/**
 * A splash adapter also hears the activity lifecycle, through AdapterRegistry.
 */
public abstract class TBVivaCustomSplashAdapter extends TBVivaAdBaseAdapter {

    public abstract void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> localExtras);

    @Override
    protected void loadAdapterAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        loadAd(activity, viewGroup, serverExtras, localExtras);
    }

    /**
     * Called for every activity's events while the adapter is registered, not only for the
     * activity showing the splash.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    protected void callSplashAdShow() {
        callVideoAdShow();
    }

    protected void callSplashAdClosed() {
        callVideoAdClosed();
    }

    /**
     * A failed splash show reaches the connector as a play error.
     */
    protected void callSplashAdShowError(TBVivaAdapterError error) {
        callVideoAdPlayError(error);
    }
}

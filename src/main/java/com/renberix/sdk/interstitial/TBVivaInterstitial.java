/*
 * Wraps a SingleAdLoader built with ad type 4 and relays each loader callback one-to-one to the
 * app's interstitial listener under interstitial names. The app sets the listener, calls loadAd,
 * and calls show once load success arrives. The loader keeps all load and show state; this class
 * keeps only the listener reference.
 */
package com.renberix.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.loader.SingleAdLoader;
import com.renberix.sdk.models.AdInfo;

import java.util.HashMap;

public class TBVivaInterstitial implements SingleAdLoader.Listener {
    private final SingleAdLoader loader;
    /**
     * Read on every callback with no null check, so it must be set before loadAd; a show attempted
     * while not ready reports to it at once.
     */
    private TBVivaInterstitialListener listener;

    public TBVivaInterstitial(Context context, TBVivaInterstitialRequest request) {
        loader = new SingleAdLoader(context, request, 4, this);
    }

    public void setInterstitialAdListener(TBVivaInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loader.loadAd();
    }

    public void show(Activity activity, HashMap<String, String> options) {
        // Interstitials take no ViewGroup, so null is passed; the options map reaches the
        // adapter's showAd as given.
        loader.show(activity, null, options);
    }

    @Override
    public void onAdLoadSuccess(String placementId) {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    public void onAdLoadError(TBVivaError error, String placementId) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        listener.onInterstitialAdPlayStart(adInfo);
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        listener.onInterstitialAdClicked(adInfo);
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        listener.onInterstitialAdClosed(adInfo);
    }

    @Override
    public void onAdPlayEnd(AdInfo adInfo) {
        listener.onInterstitialAdPlayEnd(adInfo);
    }

    @Override
    public void onAdPlayError(TBVivaError error, String placementId) {
        listener.onInterstitialAdPlayError(error, placementId);
    }
}

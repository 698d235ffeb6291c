/*
 * A FrameLayout that loads banners through a SingleAdLoader and is itself that loader's listener.
 * On success it moves the loader's banner view into itself, replacing any earlier banner, and on
 * close it empties itself. Every callback is forwarded to the TBVivaBannerListener, so
 * setAdListener must be called before loadAd, because each callback calls the listener directly.
 */
package com.renberix.sdk.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.loader.SingleAdLoader;
import com.renberix.sdk.models.AdInfo;

/**
 * Holds the loaded banner. With auto animation a new banner fades in.
 */
public class TBVivaBannerView extends FrameLayout implements SingleAdLoader.Listener {
    private SingleAdLoader loader;
    private String placementId;
    private TBVivaBannerListener listener;
    private boolean autoAnimation;

    public TBVivaBannerView(Context context) {
        super(context);
    }

    public void setAdListener(TBVivaBannerListener listener) {
        this.listener = listener;
    }

    public void setAutoAnimation(boolean autoAnimation) {
        this.autoAnimation = autoAnimation;
    }

    /**
     * A request for another placement gets a loader of its own.
     */
    public void loadAd(TBVivaBannerRequest request) {
        // A repeated load for the same placement reuses the existing loader and its state; a
        // different placement id replaces the loader.
        if (loader == null || !request.getPlacementId().equals(placementId)) {
            placementId = request.getPlacementId();
            loader = new SingleAdLoader(getContext(), request, 7, this);
        }
        loader.loadAd();
    }

    @Override
    public void onAdLoadSuccess(String placementId) {
        listener.onAdLoadSuccess(placementId);
        View bannerView = loader.getBannerView();
        // A success that brings no banner view only notifies the listener and leaves the current
        // content in place.
        if (bannerView == null) {
            return;
        }
        // The banner is first removed from any earlier parent, because Android throws
        // IllegalStateException when a view that already has a parent is added.
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        removeAllViews();
        addView(bannerView);
        if (autoAnimation) {
            // The fade starts from fully transparent and reaches full opacity over 300 ms.
            bannerView.setAlpha(0f);
            bannerView.animate().alpha(1f).setDuration(300);
        }
    }

    @Override
    public void onAdLoadError(TBVivaError error, String placementId) {
        listener.onAdLoadError(error, placementId);
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        listener.onAdShown(adInfo);
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        listener.onAdClicked(adInfo);
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        // The view is emptied before the listener hears of the close, so a listener that reloads
        // right away starts from an empty container.
        removeAllViews();
        listener.onAdClosed(adInfo);
    }
}

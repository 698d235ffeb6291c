/*
 * Base for one native ad tied to its adapter: subclasses supply the texts, and connectAdToView
 * builds the view through the app's render, wires its click, puts it in the container and reports
 * the show. Listeners set beforehand receive the exposure and click with an AdInfo of the
 * adapter's strategy.
 */
package com.renberix.sdk.natives;

import android.app.Activity;
import android.view.View;

import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.AdInfo;

/**
 * One native ad. connectAdToView renders it in a container through the app's render; it counts as
 * shown once in the container, a click on it is the ad's click, and dislike() (the render's close
 * control) is the user's dislike.
 */
public abstract class TBVivaNativeData {
    private final TBVivaCustomNativeAdapter adapter;
    /**
     * Optional; when null only the adapter hears shows and clicks.
     */
    private NativeAdInteractionListener interactionListener;
    private DislikeInteractionCallback dislikeCallback;

    protected TBVivaNativeData(TBVivaCustomNativeAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getCTAText();

    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * The activity is not kept; only the callback is stored.
     */
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    /**
     * Express ads are rendered by the network; the ads here are all self-rendered.
     */
    public boolean isExpressAd() {
        return false;
    }

    public void render() {
    }

    public View getExpressAdView() {
        return null;
    }

    public void connectAdToView(Activity activity, TBVivaNativeContainer container, TBVivaNativeAdRender render) {
        // Built once per connect, so clicks report the strategy as it stood at connect time.
        final AdInfo adInfo = new AdInfo(adapter.getStrategy());
        // Pattern type 1 is always requested.
        View view = render.createView(activity, 1);
        render.renderAdView(view, this);
        // The whole rendered view is the click target; the adapter is told before the app's
        // listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.callNativeAdClick();
                if (interactionListener != null) {
                    interactionListener.onADClicked(adInfo);
                }
            }
        });
        // Earlier views are removed first, so reconnecting leaves one ad view, and each connect
        // reports a show again.
        container.removeAllViews();
        container.addView(view);
        // The show is reported right after adding, without waiting for layout or visibility.
        adapter.callNativeAdShow();
        if (interactionListener != null) {
            interactionListener.onADExposed(adInfo);
        }
    }

    public void dislike() {
        if (dislikeCallback != null) {
            // Reports position 0, value "close", enforce false; onShow and onCancel are never
            // called from this class.
            dislikeCallback.onSelected(0, "close", false);
        }
    }

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADError(AdInfo adInfo, TBVivaError error);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}

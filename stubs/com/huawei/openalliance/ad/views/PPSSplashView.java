// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends FrameLayout {
    private AdSlotParam adSlotParam;
    private AdListener listener;
    private boolean loaded;

    public PPSSplashView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Shows the first non-empty ad id of the slot.
    public void loadAd() {
        // No ad is requested here, unlike the Huawei SDK, which fetches one over the network: the
        // stub decides from the slot's ad ids alone and shows a text label with a Skip button in
        // place of an ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            String adId = null;
            if (adSlotParam != null) {
                for (String id : adSlotParam.getAdIds()) {
                    if (!TextUtils.isEmpty(id)) {
                        adId = id;
                        break;
                    }
                }
            }
            loaded = adId != null;
            if (loaded) {
                showAd(adId);
            }
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(204); // no ad id
            }
        });
    }

    private void showAd(String adId) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Huawei ad " + adId);
        text.setTextColor(0xFF202020);
        text.setTextSize(24);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button skip = new Button(getContext());
        skip.setText("Skip");
        skip.setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
        addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}

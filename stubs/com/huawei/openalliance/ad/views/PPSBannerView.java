// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends LinearLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerSize bannerSize;
    private String adId;
    private BannerAdListener listener;

    public PPSBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF2F2F2);
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Huawei SDK, which requests an ad over the network, this stub sends no request: it
     * answers on the main thread from the banner size and ad id alone, and draws a text label with
     * a Close button in place of an ad.
     */
    public void loadAd() {
        handler.post(() -> {
            // 400: no banner size, 204: no ad id
            int error = bannerSize == null ? 400 : TextUtils.isEmpty(adId) ? 204 : 0;
            if (error == 0) {
                showAd();
            }
            if (listener == null) {
                return;
            }
            if (error == 0) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    private void showAd() {
        removeAllViews();
        setVisibility(VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (bannerSize.V() * density));
        TextView text = new TextView(getContext());
        text.setText("Huawei ad " + adId);
        text.setTextColor(0xFF202020);
        text.setPadding((int) (8 * density), 0, 0, 0);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(getContext());
        close.setText("Close");
        close.setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        addView(close);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}

// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.inter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

public class InterstitialAd {
    private final Context context;
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * No request is made. On the next main-loop turn, a non-empty ad id counts as loaded and an
     * empty one fails with this stub's own code 204. The Huawei SDK instead fetches an ad from its
     * servers.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(adId);
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailed(204); // no ad id
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Each load can be shown once.
    public void show() {
        if (!loaded) {
            return;
        }
        // A small non-cancelable dialog with the ad text stands in for the SDK's full-screen ad.
        // Opened and impression fire right after it is shown, not after the user sees any content.
        showDialog(context, "Huawei ad " + adId, () -> {
            listener.onAdClicked();
            listener.onAdLeave();
        }, listener::onAdClosed);
        loaded = false;
        listener.onAdOpened();
        listener.onAdImpression();
    }

    // Also used by the reward ad: the ad text with a "Click" and a "Close" button.
    static void showDialog(Context context, String text, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        Button click = new Button(context);
        click.setText("Click");
        click.setOnClickListener(v -> onClick.run());
        layout.addView(click);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClose.run();
        });
        layout.addView(close);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
    }
}

// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivasg.sdk.SGVivaAdError;
import com.vivasg.sdk.SGVivaAds;

import java.util.HashMap;
import java.util.Map;

public class SGVivInterstitialAd {
    private static final String TAG = "SGVivaAds";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SGVivInterstitialRequest request;
    private SGVivInterstitialAdListener listener;
    private int bidFloor;
    private String currency;
    private int bidEcpm;
    private boolean ready;
    private Dialog dialog;

    public SGVivInterstitialAd(SGVivInterstitialRequest request) {
        this.request = request;
    }

    public void setSGVivInterstitialAdListener(SGVivInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void loadAd() {
        load(null);
    }

    public void loadAd(String hbResponse) {
        load(hbResponse == null ? "" : hbResponse);
    }

    // hbResponse is null for a plain load; an empty one fails like an empty placement id.
    private void load(final String hbResponse) {
        final String pid = request.getPlacementId();
        Log.i(TAG, "load " + pid + " user=" + request.getUserId() + " ext=" + request.getExtOptions()
                + " floor=" + bidFloor + " " + currency);
        handler.post(new Runnable() {
            @Override
            public void run() {
                SGVivaAdError error = TextUtils.isEmpty(pid)
                        ? new SGVivaAdError(SGVivaAdError.PLACEMENT_EMPTY, "placement id is empty")
                        : "".equals(hbResponse) ? new SGVivaAdError(SGVivaAdError.BID_RESPONSE_EMPTY, "hb response is empty") : null;
                ready = error == null;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onInterstitialAdLoadError(error, pid);
                } else {
                    listener.onInterstitialAdPreLoadSuccess(pid);
                    listener.onInterstitialAdLoadSuccess(pid);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getEcpm() {
        Map<String, Object> options = request.getOptions();
        Object price = options == null ? null : options.get("price");
        return price == null ? "0" : String.valueOf(price);
    }

    public void show(HashMap<String, String> params) {
        final String pid = request.getPlacementId();
        Activity activity = SGVivaAds.sharedAds().getCurrentActivity();
        if (!ready || activity == null) {
            if (listener != null) {
                listener.onInterstitialAdPlayError(ready
                        ? new SGVivaAdError(SGVivaAdError.NO_ACTIVITY, "no activity to show on")
                        : new SGVivaAdError(SGVivaAdError.NOT_READY, "ad is not ready"), pid);
            }
            return;
        }
        ready = false;
        Log.i(TAG, "show " + pid + " ecpm=" + bidEcpm + " params=" + params);
        final Dialog shown = new Dialog(activity);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shown.setCancelable(false);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText("SG interstitial ad " + pid + " (ecpm " + getEcpm() + ")");
        text.setPadding(0, 0, 0, pad);
        layout.addView(text);
        Button click = new Button(activity);
        click.setText("Click");
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInterstitialAdClicked(pid);
                }
            }
        });
        layout.addView(click);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
                dialog = null;
                if (listener != null) {
                    listener.onInterstitialAdPlayEnd(pid);
                    listener.onInterstitialAdClosed(pid);
                }
            }
        });
        layout.addView(close);
        shown.setContentView(layout);
        shown.show();
        dialog = shown;
        if (listener != null) {
            listener.onInterstitialAdPlayStart(pid);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        Log.i(TAG, "win " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        Log.i(TAG, "loss " + info);
    }
}

/*
 * A network's proxy is started through init, which stores the callback and then calls
 * initializeADN; the subclass reports the outcome, at once or later, through callInitSuccess or
 * callInitFail, and that report resumes the load waiting in TBVivaAdBaseAdapter.
 */
package com.renberix.sdk.custom;

import android.content.Context;

import com.renberix.sdk.base.TBVivaAdapterError;

import java.util.Map;

/**
 * Starts one network's SDK and passes privacy changes on to it.
 */
public abstract class TBVivaCustomAdapterProxy {
    private InitCallback initCallback;

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract String getNetworkSdkVersion();

    public abstract int getAdapterSdkVersion();

    public abstract void initializeADN(Context context, Map<String, Object> params);

    public abstract void notifyPrivacyStatusChange();

    /**
     * The token a server-side bid request carries for this network; none by default.
     */
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        return null;
    }

    /**
     * Package-private, so only this package starts proxies; the callback is stored before
     * initializeADN so a synchronous report still reaches it.
     */
    void init(Context context, Map<String, Object> params, InitCallback initCallback) {
        this.initCallback = initCallback;
        initializeADN(context, params);
    }

    public void callInitSuccess() {
        // A report made before init finds no callback and is dropped.
        if (initCallback != null) {
            initCallback.onInit(null);
        }
    }

    public void callInitFail(int errorCode, String message) {
        if (initCallback != null) {
            initCallback.onInit(new TBVivaAdapterError(errorCode, message));
        }
    }

    interface InitCallback {
        void onInit(TBVivaAdapterError error);
    }
}

// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk;

public enum SGVivaAdBiddingLossReason {
    LOSS_REASON_LOW_PRICE(1);

    private final int code;

    SGVivaAdBiddingLossReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

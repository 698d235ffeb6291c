// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk;

public class SGVivaAdError {
    public static final int PLACEMENT_EMPTY = 4001;
    public static final int BID_RESPONSE_EMPTY = 4002;
    public static final int NOT_READY = 4003;
    public static final int NO_ACTIVITY = 4004;

    private final int errorCode;
    private final String message;

    public SGVivaAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SGVivaAdError{code=" + errorCode + ", message=" + message + "}";
    }
}

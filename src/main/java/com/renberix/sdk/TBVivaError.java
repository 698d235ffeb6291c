/*
 * Codes run in order from 600000 to 600014, one for each kind of failure, and each comes with a
 * default message.
 */
package com.renberix.sdk;

/**
 * The SDK's errors. Each constant is shared, so a message set on one stays until it is set again.
 */
public enum TBVivaError {
    ERROR_NOT_INIT(600000, "sdk is not initialized"),
    ERROR_PLACEMENT_ID_IS_EMPTY(600001, "placement id is empty"),
    ERROR_AD_COUNT_IS_EMPTY(600002, "ad count is less than 1"),
    ERROR_GDPR_DENIED(600003, "gdpr consent denied"),
    ERROR_AD_LOAD_FAIL_LOADING(600004, "ad is loading"),
    ERROR_AD_LOAD_FAIL_INTERVAL(600005, "ad load interval not reached"),
    ERROR_LOAD_AD_TIME_OUT(600006, "load ad time out"),
    ERROR_CHANNEL_LOAD_AD_TIME_OUT(600007, "channel load ad time out"),
    ERROR_AD_LOAD_FRE_FILTER(600008, "filtered by frequency"),
    ERROR_NOT_FOUND_ADAPTER(600009, "adapter not found"),
    ERROR_AD_REQUEST(600010, "ad request error"),
    ERROR_AD_NO_FILL(600011, "no fill"),
    ERROR_AD_PLAY(600012, "ad play error"),
    ERROR_AD_ADAPTER_LOAD(600013, "adapter load error"),
    ERROR_AD_ADAPTER_PLAY(600014, "adapter play error");

    private final int errorCode;
    /**
     * Not final, unlike errorCode. Once setMessage is called, every later reader of that constant
     * gets the new text for the rest of the process, because nothing here restores the default.
     */
    private String message;

    TBVivaError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

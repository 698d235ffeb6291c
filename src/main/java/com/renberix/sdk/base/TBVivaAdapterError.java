/*
 * An adapter's failure as a fixed code and message. The external code is the same integer as text,
 * and toString prints both in braces: code 3 with message "no ad" gives {code=3, message=no ad}.
 */
package com.renberix.sdk.base;

public class TBVivaAdapterError {
    private final int errorCode;
    private final String message;

    public TBVivaAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The network's own code, as reported in event points.
     */
    public String getExternalErrorCode() {
        return String.valueOf(errorCode);
    }

    @Override
    public String toString() {
        return "{code=" + errorCode + ", message=" + message + "}";
    }
}

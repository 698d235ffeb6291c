package com.renberix.sdk.models;

/**
 * One impression of a placement, stamped in seconds.
 */
public class FreEntity {
    private final long tameStamp;

    public FreEntity(long tameStamp) {
        this.tameStamp = tameStamp;
    }

    public long getTameStamp() {
        return tameStamp;
    }
}

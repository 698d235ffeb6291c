/*
 * Immutable holder for a single timestamp set at construction.
 */
package com.renberix.sdk.models;

/**
 * One impression of a placement, stamped in seconds.
 */
public class FreEntity {
    private final long timeStamp;

    public FreEntity(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}

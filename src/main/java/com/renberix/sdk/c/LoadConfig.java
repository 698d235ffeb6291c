/*
 * An immutable pair read from the strategy server's answer; StrategyManager reads both fields with
 * optInt, so a missing field arrives as 0.
 */
package com.renberix.sdk.c;

/**
 * How a placement's strategies load: load model 2 by price groups, any other in groups of
 * concurrentCount.
 */
public class LoadConfig {
    public final int loadModel;
    public final int concurrentCount;

    public LoadConfig(int loadModel, int concurrentCount) {
        this.loadModel = loadModel;
        this.concurrentCount = concurrentCount;
    }
}

// Stand-in for the ad network's common library: load state of an ad.
package com.egrows.sdk.sdk.common.models;

public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady
}

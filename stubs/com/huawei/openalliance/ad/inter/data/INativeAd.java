// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.inter.data;

public interface INativeAd {
    String getTitle();

    String getDescription();

    String getCta();

    boolean isExpired();

    boolean isValid();
}

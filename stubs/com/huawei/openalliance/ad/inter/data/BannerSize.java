// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.inter.data;

public final class BannerSize {
    public static final BannerSize BANNER = new BannerSize(50); // 320x50
    public static final BannerSize LARGE_BANNER = new BannerSize(100); // 320x100

    private final int height;

    private BannerSize(int height) {
        this.height = height;
    }

    // Height in dp.
    public int V() {
        return height;
    }
}

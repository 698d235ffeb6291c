// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk.natives;

public class SGVivNativeAdData {
    private final String title;
    private final String desc;
    private final String ctaText;

    SGVivNativeAdData(String title, String desc, String ctaText) {
        this.title = title;
        this.desc = desc;
        this.ctaText = ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCTAText() {
        return ctaText;
    }
}

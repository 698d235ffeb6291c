// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.hms.ads;

public class RequestOptions {
    private Integer nonPersonalizedAd;

    public Integer getNonPersonalizedAd() {
        return nonPersonalizedAd;
    }

    public Builder toBuilder() {
        return new Builder(nonPersonalizedAd);
    }

    public static class Builder {
        private Integer nonPersonalizedAd;

        Builder(Integer nonPersonalizedAd) {
            this.nonPersonalizedAd = nonPersonalizedAd;
        }

        public Builder setNonPersonalizedAd(int nonPersonalizedAd) {
            this.nonPersonalizedAd = nonPersonalizedAd;
            return this;
        }

        public RequestOptions build() {
            RequestOptions options = new RequestOptions();
            options.nonPersonalizedAd = nonPersonalizedAd;
            return options;
        }
    }
}

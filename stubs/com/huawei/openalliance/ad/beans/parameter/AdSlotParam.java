// Stand-in for the Huawei ads SDK: a plain replacement that lets the adapters run; no real ads.
package com.huawei.openalliance.ad.beans.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSlotParam {
    private final List<String> adIds;

    private AdSlotParam(List<String> adIds) {
        this.adIds = adIds;
    }

    public List<String> getAdIds() {
        return adIds;
    }

    public static class Builder {
        private List<String> adIds = Collections.emptyList();

        public Builder setAdIds(List<String> adIds) {
            this.adIds = adIds == null ? Collections.<String>emptyList() : adIds;
            return this;
        }

        // Device type and orientation do not change the stand-in's answers.
        public Builder setDeviceType(int deviceType) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlotParam build() {
            return new AdSlotParam(Collections.unmodifiableList(new ArrayList<>(adIds)));
        }
    }
}

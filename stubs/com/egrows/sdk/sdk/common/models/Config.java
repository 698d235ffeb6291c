// Stand-in for the ad network's common library: the shared config the mediation layer pushes down.
package com.egrows.sdk.sdk.common.models;

public final class Config {
    private static final Config INSTANCE = new Config();
    private boolean isDebug;
    private boolean bootMarkDisabled;
    private boolean oaidApiDisabled;
    private int disableUpOaid;
    private String logUrl;
    private int sendLogInterval;
    private int maxSendLogRecords;

    private Config() {
    }

    public static Config sharedInstance() {
        return INSTANCE;
    }

    public synchronized void update(boolean isDebug, boolean bootMarkDisabled, boolean oaidApiDisabled, int disableUpOaid,
                                    String logUrl, int sendLogInterval, int maxSendLogRecords) {
        this.isDebug = isDebug;
        this.bootMarkDisabled = bootMarkDisabled;
        this.oaidApiDisabled = oaidApiDisabled;
        this.disableUpOaid = disableUpOaid;
        this.logUrl = logUrl;
        this.sendLogInterval = sendLogInterval;
        this.maxSendLogRecords = maxSendLogRecords;
    }
}

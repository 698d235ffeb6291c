// Stand-in for the game's ad control: the interface its ad sources report to.
package com.xm.cmycontrol.adsource;

public interface AdLifecycle {
    void onAdReady(Object ad, String msg);

    void onAdFailed(Object ad, String code, String msg);

    void onAdShow(Object ad, String msg);

    void onAdClick(Object ad, String msg);

    void onAdClose(Object ad, String msg);
}

// Stand-in for the game's ad control: a full-screen ad source.
package com.xm.cmycontrol.adsource;

import android.app.Activity;

public interface IFullScreenVideoAd {
    void init(Activity context, AdLifecycle adLifecycle, String posId);

    void loadAd();

    void showAd();

    String getPosId();

    String getADSourceName();
}

// Stand-in for the game's ad control: a banner ad source.
package com.xm.cmycontrol.adsource;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerAd {
    void init(Activity context, AdLifecycle adLifecycle, String posId);

    void loadAd();

    void showAd(ViewGroup adContainer);

    String getPosId();

    String getADSourceName();
}

/*
 * Two steps the app supplies: createView builds the view for a pattern type and renderAdView fills
 * it with one ad's data.
 */
package com.renberix.sdk.natives;

import android.content.Context;
import android.view.View;

/**
 * The app's own look for a self-rendered native ad.
 */
public interface TBVivaNativeAdRender {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, TBVivaNativeData adData);
}

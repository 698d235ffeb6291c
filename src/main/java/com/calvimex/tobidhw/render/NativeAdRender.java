/*
 * Supplies the native ad's view to the SDK: createView inflates R.layout.native_ad without a
 * parent, and renderAdView fills in title, description and call-to-action text, then wires the
 * call-to-action and close controls.
 */
package com.calvimex.tobidhw.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvimex.tobidhw.R;
import com.renberix.sdk.natives.TBVivaNativeAdRender;
import com.renberix.sdk.natives.TBVivaNativeData;

/**
 * The game's look for a native ad: title, text, call to action and a close control.
 */
public class NativeAdRender implements TBVivaNativeAdRender {

    @Override
    public View createView(Context context, int adPatternType) {
        // With a null root, the layout's root attributes get no layout params until the SDK adds
        // the view to a container.
        return LayoutInflater.from(context).inflate(R.layout.native_ad, null);
    }

    @Override
    public void renderAdView(final View view, final TBVivaNativeData adData) {
        ((TextView) view.findViewById(R.id.ad_title)).setText(adData.getTitle());
        ((TextView) view.findViewById(R.id.ad_desc)).setText(adData.getDesc());
        TextView cta = view.findViewById(R.id.ad_cta);
        cta.setText(adData.getCTAText());
        // The call-to-action passes its click on to the whole ad view, so whatever click handling
        // sits on the root view handles it.
        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });
        view.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close control calls dislike on the ad data rather than removing the view
                // here.
                adData.dislike();
            }
        });
    }
}

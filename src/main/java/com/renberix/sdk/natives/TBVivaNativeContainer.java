/*
 * Plain FrameLayout whose children connectAdToView replaces with the rendered ad view.
 */
package com.renberix.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds a self-rendered native ad.
 */
public class TBVivaNativeContainer extends FrameLayout {
    public TBVivaNativeContainer(Context context) {
        super(context);
    }
}

/*
 * Stand-in for the ad service's banner view (no ad server is reachable here). It is an empty view
 * that layouts can hold; loadAd never loads an ad, so its listener's onAdLoaded is never called and
 * the callers keep the banner hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** With no ad server nothing loads, so the listener is never told. */
    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
        adListener = null;
    }
}

/*
 * Stand-in for the ad service's listener: callers override onAdLoaded, which the stand-in AdView
 * never calls since no ad loads here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}

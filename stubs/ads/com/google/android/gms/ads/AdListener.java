package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's {@code AdListener}, which the registry does not serve:
 * the callbacks the app overrides. With no ad service here nothing ever loads, so neither is
 * called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

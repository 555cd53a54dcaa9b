package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's {@code InterstitialAd}, which the registry does not
 * serve. There is no ad service here: an interstitial never loads, so {@link #isLoaded()} stays
 * false, nothing is shown and the listener is never called; a screen's exit is never held for it.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

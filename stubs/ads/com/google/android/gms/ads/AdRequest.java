package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's {@code AdRequest}, which the registry does not serve.
 * There is no ad service here, so a request carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

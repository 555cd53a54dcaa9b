package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's {@code AdSize}, which the registry does not serve:
 * the two sizes the app asks for, in dp as the SDK defines them.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}

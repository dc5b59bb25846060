package com.ironsource.mediationsdk;

/**
 * Stand-in for the ad SDK's banner sizes, in dp.
 */
public class ISBannerSize {
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);

    final int width;
    final int height;

    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

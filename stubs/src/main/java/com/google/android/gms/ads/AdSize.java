// Stand-in for the ad network's banner sizes (see AdView): a width and a height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** Full width of the screen (-1), with the height left to the network (-2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, one sixth as high, at least 50 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, width / 6));
    }
}

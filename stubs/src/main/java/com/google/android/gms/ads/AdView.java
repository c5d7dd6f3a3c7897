// Stand-in for the ad network's banner view (no ad SDK is served here and there is no ad network):
// a plain empty view that shows no ad; loadAd tells its listener that no ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    /** What onAdFailedToLoad receives: there is no ad network, so no ad ever fills the request. */
    private static final int NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** No ad is shown, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(NO_FILL);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}

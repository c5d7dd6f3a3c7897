package com.ralsavo.android.babyadoptersea;

import com.ralsavo.android.babyadopter.entities.Item;

/**
 * The game center screen. GAMECENTER_ID holds the sum of the ids of the items bought so far.
 */
public class Gamecenter extends StoreLocation {

    public Gamecenter() {
        super(75, "GAMECENTER_ID", R.string.strGamecenter, R.raw.bckg_gamecenter);
    }

    @Override
    protected Item[] getItemList() {
        return MyApp.getConstants().getGamecenterItemList();
    }

    @Override
    protected String getBackgroundPrefix() {
        return MyApp.getConstants().PRFX_GAMECENTER_BCK;
    }
}

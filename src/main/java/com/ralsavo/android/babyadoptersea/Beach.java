package com.ralsavo.android.babyadoptersea;

import com.ralsavo.android.babyadopter.entities.Item;

/**
 * The beach screen. BEACH_ID holds the sum of the ids of the items bought so far.
 */
public class Beach extends StoreLocation {

    public Beach() {
        super(72, "BEACH_ID", R.string.strBeach, R.raw.bckg_beach);
    }

    @Override
    protected Item[] getItemList() {
        return MyApp.getConstants().getBeachItemList();
    }

    @Override
    protected String getBackgroundPrefix() {
        return MyApp.getConstants().PRFX_BEACH_BCK;
    }
}

package com.ralsavo.android.babyadoptersea;

import com.ralsavo.android.babyadopter.entities.Item;

/**
 * The bathroom screen. BATH_ID holds the sum of the ids of the items bought so far.
 */
public class Bath extends StoreLocation {

    public Bath() {
        super(71, "BATH_ID", R.string.strBath, R.raw.bckg_bathroom);
    }

    @Override
    protected Item[] getItemList() {
        return MyApp.getConstants().getBathItemList();
    }

    @Override
    protected String getBackgroundPrefix() {
        return MyApp.getConstants().PRFX_BATH_BCK;
    }
}

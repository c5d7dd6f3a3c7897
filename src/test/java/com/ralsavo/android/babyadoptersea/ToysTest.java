/*
 * Covers the toy shop, toy closet, trophy list and About screens, each started fresh from stored
 * preferences and read through its status label and its item list. Owned toys and earned trophies
 * are stored as bit sets, so the tests build them from sums of powers of two and match them
 * against each item's id bit. Buying reads and writes SCORE, and a shortfall hands over to the
 * points shop with the source named.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavo.android.babyadopter.entities.Item;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The toy shop, the toy closet, the trophy list and About. */
public class ToysTest extends GameTestBase {

    static String text(Activity a, View root, int id) {
        // With no root the view is looked up in the activity; otherwise it is looked up inside the
        // given row.
        return ((TextView) (root == null ? a.findViewById(id) : root.findViewById(id))).getText().toString();
    }

    static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.lvItems);
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(Activity a, int position) {
        ListView list = a.findViewById(R.id.lvItems);
        list.performItemClick(row(a, position), position, position);
    }

    @Test
    public void buyingToyAtExactPriceThenTappingItAgainChangesNothing() {
        adopt(1, 2, 299, 400);
        Toys toys = start(Toys.class);
        // Row 3 costs exactly the 299 points held.
        assertEquals("-299 points", text(toys, row(toys, 3), R.id.lblItemDescription));

        tap(toys, 3);
        Item dinosaur = MyApp.getConstants().getToyList()[3];
        assertEquals("0", pref("SCORE"));
        // Row 3 is toy list entry 3; TOYS_ID goes from unset to 8, this toy's bit, and its price
        // then shows blank.
        assertEquals("8", pref("TOYS_ID"));
        assertEquals(dinosaur.getName() + " " + toys.getString(R.string.purchasedSuccessfully),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", text(toys, row(toys, 3), R.id.lblItemDescription));

        // For a toy already owned, the toast count, score and bits stay put and no shop opens.
        int toasts = ShadowToast.shownToastCount();
        tap(toys, 3);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("0", pref("SCORE"));
        assertEquals("8", pref("TOYS_ID"));
        assertNull(shadowOf(toys).getNextStartedActivity());
    }

    @Test
    public void notEnoughPointsOpensPointsShopForToys() {
        adopt(1, 2, 298, 400);
        Toys toys = start(Toys.class);
        // Row 5 costs more than 298 points, so nothing is bought and the points shop opens with
        // source Toys.
        tap(toys, 5);
        assertEquals("298", pref("SCORE"));
        assertNull(pref("TOYS_ID"));
        Intent next = shadowOf(toys).getNextStartedActivity();
        assertEquals(".IAPActivity", next.getComponent().getShortClassName());
        assertEquals("Toys", next.getStringExtra("source"));
    }

    @Test
    public void closetShowsOwnedToysOnTheirShelves() {
        adopt(1, 2, 100, 100);
        // Covers no toys, four toys (bits 1, 4, 8 and 2048) and all 24 bits set.
        for (int owned : new int[] {0, 1 + 4 + 8 + 2048, (1 << 24) - 1}) {
            put("TOYS_ID", owned);
            ToyCloset closet = start(ToyCloset.class);
            Constants c = MyApp.getConstants();
            Item[][] groups = {c.getToyGroup1List(), c.getToyGroup2List(), c.getToyGroup3List()};
            int[] shelves = {R.id.shelf1, R.id.shelf2, R.id.shelf3};
            int count = 0;
            for (int i = 0; i < 3; i++) {
                List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
                // Each shelf must list its group's owned toys in group order, matched by content
                // description.
                for (Item toy : groups[i]) if ((owned & toy.getId()) != 0) expected.add(toy.getName());
                LinearLayout shelf = closet.findViewById(shelves[i]);
                for (int j = 0; j < shelf.getChildCount(); j++) shown.add(shelf.getChildAt(j).getContentDescription().toString());
                assertEquals(expected, shown);
                count += shown.size();
            }
            // The total matches the set bits only when each bit belongs to exactly one toy across
            // the three groups.
            assertEquals(owned == 0 ? 0 : Integer.bitCount(owned), count);
            assertEquals(owned == 0 ? closet.getString(R.string.notoys)
                    : closet.getString(R.string.toyclosetx, count, 24), text(closet, null, R.id.lblStatus));
        }
    }

    @Test
    public void trophyListChecksHatchedAndTellsKarmaNeeded() {
        // Bits 1 and 2 mark the first two trophies as hatched.
        put("TROPHY_ID", 1 + 2);
        TrophyList list = start(TrophyList.class);
        int all = MyApp.getConstants().getTrophyCharacterList().length;
        assertEquals(list.getString(R.string.trophiesx, 2, all), text(list, null, R.id.lblStatus));
        // Rows 1 and 3 are a hatched trophy and a locked one; the locked one names the karma it
        // needs.
        View hatched = row(list, 1), bekky = row(list, 3);
        assertNotNull(((ImageView) hatched.findViewById(R.id.imgCheck)).getDrawable());
        assertEquals("", text(list, hatched, R.id.lblItemDescription));
        assertNull(((ImageView) bekky.findViewById(R.id.imgCheck)).getDrawable());
        assertEquals("Needs 500 karma", text(list, bekky, R.id.lblItemDescription));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        About about = start(About.class);
        assertEquals("Baby Adopter Sea\nVersion 1.0", text(about, null, R.id.lblStatus));
    }
}

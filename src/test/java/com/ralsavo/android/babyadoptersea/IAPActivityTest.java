/*
 * Exercises the points shop against a test store set through BillingClient.setTestStore, which
 * lists three products with prices and decides whether payment succeeds. open seeds score 100 and
 * karma 200, starts the shop and idles briefly so that the store's replies reach the price labels
 * and buttons. A bought pack adds its points to both SCORE and XP, sets IAP_USER, and after a
 * further wait starts Main. A store with no products, or a refused payment, leaves every value as
 * it was.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The points shop against the billing stand-in. */
public class IAPActivityTest extends GameTestBase {

    /**
     * Maps each product to its shown price. A false pay makes every purchase fail.
     */
    static void store(boolean pay) {
        BillingClient.setTestStore(Map.of("2500points", "$1.99", "5500points", "$3.99", "8500points", "$5.99"), pay);
    }

    IAPActivity open() {
        put("SCORE", 100, "XP", 200);
        IAPActivity shop = start(IAPActivity.class);
        // Ten milliseconds of looper time let the store's posted replies run before any label is
        // read.
        idle(10);
        return shop;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void buying5500PointsAddsThemAndReturnsToMain() {
        store(true);
        IAPActivity shop = open();
        assertEquals("$1.99", text(shop, R.id.lblCurrency1));
        assertEquals("$3.99", text(shop, R.id.lblCurrency2));
        assertEquals("$5.99", text(shop, R.id.lblCurrency3));
        for (int id : new int[] {R.id.btnPurchase1, R.id.btnPurchase2, R.id.btnPurchase3}) {
            assertTrue(shop.findViewById(id).isEnabled());
        }
        // The second button buys 5500 points: 100 + 5500 = 5600 score and 200 + 5500 = 5700 karma.
        shop.findViewById(R.id.btnPurchase2).performClick();
        idle(50);
        assertEquals("5600", pref("SCORE"));
        assertEquals("5700", pref("XP"));
        assertEquals("1", pref("IAP_USER"));
        // Main has not started 50 ms after the purchase but has by 250 ms, so the return to Main
        // is delayed.
        assertNull(nextScreen(shop));
        idle(200);
        assertEquals(".Main", nextScreen(shop));
    }

    @Test
    public void openedFromToysBuys2500PointsAtOnce() {
        store(true);
        put("SCORE", 100, "XP", 200);
        // A source extra of Toys makes the shop buy the 2500 pack with no tap: 100 + 2500 = 2600.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IAPActivity.class).putExtra("source", "Toys");
        IAPActivity shop = Robolectric.buildActivity(IAPActivity.class, intent).setup().get();
        idle(300);
        assertEquals("2600", pref("SCORE"));
        assertEquals(".Main", nextScreen(shop));
    }

    @Test
    public void storeUnavailableOffersNothing() {
        // No products are set, so prices stay empty and the buttons disabled. Taps on a button and
        // a coin then change nothing.
        IAPActivity shop = open();
        assertEquals("", text(shop, R.id.lblCurrency1));
        assertFalse(shop.findViewById(R.id.btnPurchase1).isEnabled());
        shop.findViewById(R.id.btnPurchase1).performClick();
        shop.findViewById(R.id.imgViewCoin1).performClick();
        idle(300);
        assertEquals("100", pref("SCORE"));
        assertNull(pref("IAP_USER"));
        assertNull(nextScreen(shop));
    }

    @Test
    public void cancelledPaymentKeepsScore() {
        store(false);
        IAPActivity shop = open();
        // Coin 3 starts a purchase that the store refuses.
        shop.findViewById(R.id.imgViewCoin3).performClick();
        idle(300);
        assertEquals("100", pref("SCORE"));
        assertNull(pref("IAP_USER"));
        assertNull(nextScreen(shop));
    }
}

/*
 * Tests the location screens Room, Beach and Playroom, which sell items one at a time, load a
 * background picture into a WebView and describe what they hold. What is owned is a sum of item
 * ids kept under ROOM_ID, BEACH_ID or PLAYROOM_ID, so a purchase adds the item's id, and the help
 * label names the items the sum holds. The picture name ends in n at night, read from the default
 * time zone's clock, which clockAt shifts and restoreZone puts back after each test. Refused
 * purchases count up in NEP_COUNT, and every third one opens the points shop.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavo.android.babyadopter.entities.Item;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Room and Beach (StoreLocation): the shop, the background, the labels. */
public class LocationTest extends GameTestBase {

    /**
     * Captured when the test object is built, before any test shifts it. A shifted default left
     * behind would move the clock for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The last URL that the background WebView loaded, as recorded by Robolectric's shadow.
     */
    static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webViewBackground)).getLastLoadedUrl();
    }

    /** A default time zone in which the local clock now reads hh:mm. */
    static void clockAt(int hh, int mm) {
        // Offset is the wanted time of day minus the current UTC time of day, wrapped into one day
        // and then into -12 h to +12 h. For example, at 03:00 UTC asking for 21:00 gives 18 h,
        // then (18 + 24 + 12) % 24 - 12 = -6 h, so 03:00 UTC reads 21:00.
        long offset = ((hh * HOUR + mm * MINUTE - System.currentTimeMillis() % DAY) % DAY + DAY + DAY / 2) % DAY - DAY / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
    }

    private void buyEverything(Class<? extends GenericLocation> type, String key, Item[] items) {
        // Score and karma of 100000 cover every price, and a sum of 0 makes the list's first item
        // the one on offer.
        put("BABY_ID", 2, "ADOPT_TIME", ago(DAY), "SCORE", 100000, "XP", 100000, key, 0);
        Activity screen = start(type);
        View item = screen.findViewById(R.id.imgViewItem);
        int score = 100000, owned = 0;
        // Each item must be offered in list order. A tap charges its price and adds its id to the
        // sum.
        for (Item next : items) {
            assertEquals(next.getName() + "\nPrice: " + next.getPrice(), text(screen, R.id.lblItem));
            item.performClick();
            assertEquals(next.getName() + " Purchased successfully", ShadowToast.getTextOfLatestToast());
            score -= next.getPrice();
            owned += next.getId();
            assertEquals(score, intPref("SCORE"));
            assertEquals(owned, intPref(key));
        }
        // Once everything is owned, the item image, label and coin are hidden, and a further tap
        // changes nothing.
        for (int id : new int[] {R.id.imgViewItem, R.id.lblItem, R.id.imgViewCoin}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        item.performClick();
        assertEquals(score, intPref("SCORE"));
        assertEquals(owned, intPref(key));
    }

    @Test
    public void buysEveryItemInTurnThenHidesTheStore() {
        buyEverything(Room.class, "ROOM_ID", MyApp.getConstants().getRoomItemList());
        buyEverything(Beach.class, "BEACH_ID", MyApp.getConstants().getBeachItemList());
    }

    @Test
    public void thirdShortPurchaseOpensThePointsShop() {
        // A score of 10 is below the price of the next item on both screens.
        adopt(2, 1, 10, 10);
        put("ROOM_ID", 1, "BEACH_ID", 1);
        String[] names = {"Changing table", "Beach mat"};
        Class<?>[] types = {Room.class, Beach.class};
        for (int t = 0; t < 2; t++) {
            Activity screen = start(types[t].asSubclass(Activity.class));
            for (int i = 1; i <= 3; i++) {
                screen.findViewById(R.id.imgViewItem).performClick();
                assertEquals("Not enough points to purchase " + names[t], ShadowToast.getTextOfLatestToast());
                // Only the third refusal starts the shop. NEP_COUNT runs 1, 2, then back to 0,
                // which i % 3 yields.
                assertEquals(i == 3 ? ".IAPActivity" : null, nextScreen(screen));
                assertEquals(String.valueOf(i % 3), pref("NEP_COUNT"));
            }
            assertEquals(10, intPref("SCORE"));
            assertEquals(1, intPref(t == 0 ? "ROOM_ID" : "BEACH_ID"));
        }
    }

    @Test
    public void spendingTheWholeScoreLeavesZero() {
        Class<?>[] types = {Room.class, Playroom.class};
        String[] keys = {"ROOM_ID", "PLAYROOM_ID"};
        // Each price equals the score, so the purchase leaves exactly 0. Both the location's
        // status and Main's status must show 0 points.
        int[] prices = {299, 499};
        for (int t = 0; t < 2; t++) {
            adopt(2, 1, prices[t], 10);
            put(keys[t], 1);
            Activity screen = start(types[t].asSubclass(Activity.class));
            screen.findViewById(R.id.imgViewItem).performClick();
            assertEquals(0, intPref("SCORE"));
            assertEquals("Score: 0 points", text(screen, R.id.lblStatus));
        }
        assertTrue(text(start(Main.class), R.id.lblStatus).contains("\nScore: 0 points\n"));
    }

    @Test
    public void dayPictureFromSixUpToNine() {
        adopt(2, 1, 10, 10);
        put("ROOM_ID", 5, "BEACH_ID", 3);
        String room = MyApp.getConstants().PRFX_ROOM_BCK, beach = MyApp.getConstants().PRFX_BEACH_BCK;
        // Controllers are kept so that pause and resume reload the background under the new clock
        // without recreating the activity.
        ActivityController<Room> rc = Robolectric.buildActivity(Room.class).setup();
        ActivityController<Beach> bc = Robolectric.buildActivity(Beach.class).setup();
        // Times one minute either side of 06:00 and 21:00 must give the day picture at 06:01 and
        // 20:59 and the night one at 05:59 and 21:01.
        int[][] times = {{5, 59}, {6, 1}, {20, 59}, {21, 1}};
        String[] ends = {"n.jpg", ".jpg", ".jpg", "n.jpg"};
        for (int i = 0; i < times.length; i++) {
            clockAt(times[i][0], times[i][1]);
            assertEquals(room + 5 + ends[i], url(rc.pause().resume().get()));
            assertEquals(beach + 3 + ends[i], url(bc.pause().resume().get()));
        }
    }

    @Test
    public void helpNamesTheItemsBoughtInListOrder() {
        adopt(2, 1, 10, 10);
        put("BEACH_ID", 3);
        ActivityController<Room> rc = Robolectric.buildActivity(Room.class).setup();
        assertEquals("The baby room has no items yet", text(rc.get(), R.id.lblHelp2));
        // ROOM_ID 13 holds three items and BEACH_ID 3 holds two, each named in list order. A sum
        // of 0 gives the no-items text.
        put("ROOM_ID", 13);
        assertEquals("The baby room contains: Crib, Table, Chair", text(rc.pause().resume().get(), R.id.lblHelp2));
        assertEquals("The beach contains: Bucket and shovel, Beach mat", text(start(Beach.class), R.id.lblHelp2));
        put("BEACH_ID", 0);
        assertEquals("The beach has no items yet", text(start(Beach.class), R.id.lblHelp2));
    }

    @Test
    public void coinAndMenuOpenTheirScreens() {
        adopt(2, 1, 10, 10);
        Room room = start(Room.class);
        room.findViewById(R.id.imgViewCoin).performClick();
        assertEquals(".IAPActivity", nextScreen(room));
        Beach beach = start(Beach.class);
        beach.findViewById(R.id.imgViewCoin).performClick();
        assertEquals(".IAPActivity", nextScreen(beach));
        // clickMenuItem runs the options-menu handler for that id, as a tap in the menu would.
        shadowOf(beach).clickMenuItem(R.id.toys);
        assertEquals(".Toys", nextScreen(beach));
        shadowOf(room).clickMenuItem(R.id.account);
        assertEquals(".Settings", nextScreen(room));
    }

    @Test
    public void noBabyShowsTheEmptyPicture() {
        // With no baby, both screens show the same status, load picture 0, and lay no egg.
        Activity room = start(Room.class);
        assertEquals("You have no baby yet.", text(room, R.id.lblStatus));
        assertEquals(MyApp.getConstants().PRFX_ROOM_BCK + "0.jpg", url(room));
        Activity beach = start(Beach.class);
        assertEquals("You have no baby yet.", text(beach, R.id.lblStatus));
        assertEquals("You have no baby yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(MyApp.getConstants().PRFX_BEACH_BCK + "0.jpg", url(beach));
        assertNull(pref("EGG_ID"));
    }
}

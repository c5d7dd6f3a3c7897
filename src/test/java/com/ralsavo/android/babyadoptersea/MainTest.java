/*
 * Drives the Main screen under Robolectric from stored preferences: each test seeds the baby,
 * score, karma and feeding time through the base class, starts Main, and reads the status label
 * and list rows or taps them. Results are checked in what was written back. The row helpers index
 * the wrapped adapter, which has no header, while tap goes through the ListView's own adapter, so
 * its positions are one higher. Screens that reopen Main are checked by idling past the delay and
 * reading the next started activity.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Main's jobs, part 1: adopting, the status and its rules, feeding, clothes and shoes. */
public class MainTest extends GameTestBase {

    static String status(Main main) {
        return ((TextView) main.findViewById(R.id.lblStatus)).getText().toString();
    }

    /** The list's rows without header and footer; row i is list position i + 1. */
    static ListAdapter rows(Main main) {
        // Unwraps the header adapter so counts and row indexes cover only the items.
        return ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.lvMain)).getAdapter()).getWrappedAdapter();
    }

    static String rowText(Main main, int row, int id) {
        // Inflates a fresh row with no view to recycle, so the text is what the adapter sets for
        // that row now.
        View view = rows(main).getView(row, null, main.findViewById(R.id.lvMain));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tap(Main main, int position) {
        ListView list = main.findViewById(R.id.lvMain);
        // Position 0 is the header, so the first item is position 1; the position is also passed
        // as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void withoutBabyTappingOneAdoptsItAndReopensMain() {
        Main main = start(Main.class);
        // With no baby stored, the status asks for a choice and the list holds the four babies.
        assertEquals("You have no baby yet.\nPlease choose one of the 4 babies", status(main));
        String[] names = {"Jack", "Liz", "Eric", "Maria"};
        assertEquals(4, rows(main).getCount());
        for (int i = 0; i < 4; i++) assertEquals(names[i], rowText(main, i, R.id.lblItemName));

        // Position 2 is row 1, Liz, so her id 2 is stored, with a starting 50 score and 50 karma.
        tap(main, 2);
        assertEquals("2", pref("BABY_ID"));
        assertEquals("50", pref("SCORE"));
        assertEquals("50", pref("XP"));
        assertEquals("You adopted Liz!", ShadowToast.getTextOfLatestToast());

        // Main reopens itself after a delay that 1100 ms passes; the new Main is built from that
        // intent and reads the stored baby.
        idle(1100);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(".Main", next.getComponent().getShortClassName());
        Main again = Robolectric.buildActivity(Main.class, next).setup().get();
        // A fresh adoption is 0 days old and never fed: mood Hungry, power 0 and no feeding line.
        assertEquals("Liz\n0 days old\nScore: 50 points\nKarma: 50\nMood: Hungry\nPower: 0", status(again));
    }

    @Test
    public void statusShowsNameAgeScoreKarmaMoodAndPower() {
        // Baby 2 aged 3 days with score 120 and karma 130, as the status shows; NEW_NAME replaces
        // Liz in the first line.
        adopt(2, 3, 120, 130);
        put("NEW_NAME", "Bubbles", "FOOD_ID", 4, "LAST_FEED_TIME", ago(2 * HOUR + 5 * MINUTE));
        // Fed 2 h 5 min ago gives 125 minutes, and power is 30 minus the 2 whole hours, 28.
        assertEquals("Bubbles\n3 days old\nScore: 120 points\nKarma: 130\nMood: Happy\nPower: 28\n"
                + "Last feeding: 125 minutes ago", status(start(Main.class)));
    }

    /**
     * Restarts Main for each feeding time and passes the whole status as the failure message.
     */
    private void assertMood(long fedAgo, String moodAndPower) {
        put("LAST_FEED_TIME", ago(fedAgo));
        String status = status(start(Main.class));
        assertTrue(status, status.contains("\nMood: " + moodAndPower + "\n"));
    }

    @Test
    public void moodAndPowerFollowTheHoursSinceFeeding() {
        adopt(1, 40, 100, 100);
        put("FOOD_ID", 3);
        // Two minutes past each whole hour keep the hour count steady while the test runs; power
        // is 30 minus the whole hours, so 21 h 2 min gives 9.
        long m = 2 * MINUTE;
        assertMood(59 * MINUTE, "Happy\nPower: 30");
        assertMood(HOUR + m, "Happy\nPower: 29");
        assertMood(21 * HOUR + m, "Happy\nPower: 9");
        // At 22 h 59 min the mood is still Happy at power 8, and it turns Hungry at 23 h.
        assertMood(22 * HOUR + 59 * MINUTE, "Happy\nPower: 8");
        assertMood(23 * HOUR + m, "Hungry\nPower: 7");
        assertMood(167 * HOUR + m, "Hungry\nPower: -137");
        assertMood(168 * HOUR + m, "Hungry\nPower: -138");
        // The mood is Mad from 169 hours, Hungry at exactly 720 and Very weak from 721, while
        // power keeps falling by one each hour.
        assertMood(169 * HOUR + m, "Mad\nPower: -139");
        assertMood(719 * HOUR + m, "Mad\nPower: -689");
        assertMood(720 * HOUR + m, "Hungry\nPower: -690");
        assertMood(721 * HOUR + m, "Very weak\nPower: -691");
    }

    /** The list position of the cake (award 11) in the shuffled food list. */
    static int cakePosition(Main main) {
        // The food rows are shuffled, so the cake is found by name; adding one for the header
        // gives a position tap can use.
        for (int i = 0; i < rows(main).getCount(); i++) {
            if (rowText(main, i, R.id.lblItemName).equals(main.getString(R.string.cake))) return i + 1;
        }
        throw new AssertionError("no cake");
    }

    @Test
    public void feedingTooEarlyShowsTheWaitAndAddsNothing() {
        adopt(1, 2, 100, 110);
        // Fed 44 minutes ago with FOOD_ID 4, the status and every row say one minute is left.
        long fed = ago(44 * MINUTE);
        put("FOOD_ID", 4, "LAST_FEED_TIME", fed);
        Main main = start(Main.class);
        assertTrue(status(main).endsWith("\n(1 minutes to wait)"));
        for (int i = 0; i < rows(main).getCount(); i++) {
            assertTrue(rowText(main, i, R.id.lblItemDescription).endsWith(" points (1 minutes to wait)"));
        }

        // Tapping while waiting leaves score, karma, food id and feed time exactly as stored.
        tap(main, cakePosition(main));
        assertEquals("100", pref("SCORE"));
        assertEquals("110", pref("XP"));
        assertEquals("4", pref("FOOD_ID"));
        assertEquals(String.valueOf(fed), pref("LAST_FEED_TIME"));
    }

    @Test
    public void feedingAfterTheDelayAddsTheAwardAndShowsTheBabyEating() {
        adopt(1, 2, 100, 110);
        // Fed 46 minutes ago, just past the wait, so each row offers a plain +N points.
        put("FOOD_ID", 4, "LAST_FEED_TIME", ago(46 * MINUTE));
        Main main = start(Main.class);
        assertTrue(status(main).endsWith("\nLast feeding: 46 minutes ago"));
        for (int i = 0; i < rows(main).getCount(); i++) {
            assertTrue(rowText(main, i, R.id.lblItemDescription).matches("\\+\\d+ points"));
        }
        View mainView = main.findViewById(R.id.mainView);
        // The eating view is present only after a feeding succeeds.
        assertNull(mainView.findViewById(R.id.imgViewEatingSteps));

        long before = System.currentTimeMillis();
        // The cake awards 11: score goes 100 to 111 and karma 110 to 121; FOOD_ID becomes 1 and
        // the feed time falls between before and now.
        tap(main, cakePosition(main));
        assertEquals("111", pref("SCORE"));
        assertEquals("121", pref("XP"));
        assertEquals("1", pref("FOOD_ID"));
        long fed = Long.parseLong(pref("LAST_FEED_TIME"));
        assertTrue(fed >= before && fed <= System.currentTimeMillis());
        assertNotNull(mainView.findViewById(R.id.imgViewEatingSteps));
        // The status refreshes in place: Happy and power back to 30.
        assertTrue(status(main).contains("Score: 111 points\nKarma: 121\nMood: Happy\nPower: 30\n"));
    }

    @Test
    public void clothesThenShoesAreBoughtWithTheScore() {
        // From 648 points the clothes cost 299, leaving 349, and karma 720 is untouched.
        adopt(3, 2, 648, 720);
        Main main = start(Main.class);
        main.findViewById(R.id.imgViewClothes).performClick();
        assertEquals("1", pref("HAS_CLOTHES"));
        assertEquals("349", pref("SCORE"));
        assertEquals("720", pref("XP"));
        assertEquals("Purchased successfully", ShadowToast.getTextOfLatestToast());
        idle(1100);
        assertEquals(".Main", nextScreen(main));

        // With HAS_CLOTHES 1 the same image buys shoes for 349, leaving 0 and HAS_CLOTHES 2; Main
        // then hides the image.
        main = start(Main.class);
        main.findViewById(R.id.imgViewClothes).performClick();
        assertEquals("2", pref("HAS_CLOTHES"));
        assertEquals("0", pref("SCORE"));
        assertEquals("720", pref("XP"));
        assertEquals(View.GONE, start(Main.class).findViewById(R.id.imgViewClothes).getVisibility());
    }

    @Test
    public void notEnoughPointsBuysNothing() {
        // 298 is one short of 299: a toast, nothing stored, and Main is not reopened.
        adopt(3, 2, 298, 720);
        Main main = start(Main.class);
        main.findViewById(R.id.imgViewClothes).performClick();
        assertEquals("Not enough points to purchase Clothes", ShadowToast.getTextOfLatestToast());
        assertNull(pref("HAS_CLOTHES"));
        assertEquals("298", pref("SCORE"));
        idle(1100);
        assertNull(nextScreen(main));

        // With clothes already bought, 348 is one short of the shoe price 349.
        put("HAS_CLOTHES", 1, "SCORE", 348);
        start(Main.class).findViewById(R.id.imgViewClothes).performClick();
        assertEquals("Not enough points to purchase Shoes", ShadowToast.getTextOfLatestToast());
        assertEquals("1", pref("HAS_CLOTHES"));
        assertEquals("348", pref("SCORE"));
    }
}

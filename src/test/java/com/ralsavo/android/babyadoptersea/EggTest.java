/*
 * Checks the egg that the location screens keep in the preferences under EGG_ID, EGG_LOCATION_ID,
 * EGG_CRACKED and EGG_TIME. When no egg is stored, starting a screen with a baby lays one, chosen
 * by the TROPHY_ID bits already hatched and the karma in XP. The egg view shows only on the screen
 * whose location matches the stored one. Taps move the egg through an hour's wait, a crack that
 * pays 50 to score and karma, and a hatch that sets the egg's bit in TROPHY_ID, pays 100 and lays
 * the next egg.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The egg kept in the preferences: laid, shown where it lies, cracked and hatched with a tap. */
public class EggTest extends GameTestBase {

    /**
     * One hour and one second, so an egg with this age is past its wait with a second to spare.
     */
    static final long READY = 3601 * 1000L;

    /**
     * Returns the egg view's visibility, VISIBLE or GONE.
     */
    static int egg(Activity a) {
        return a.findViewById(R.id.imgViewEgg).getVisibility();
    }

    void keepEgg(long id, int cracked, long time) {
        // Location 80 is one that Room shows, and all four keys are written together as strings.
        put("EGG_ID", id, "EGG_LOCATION_ID", 80, "EGG_CRACKED", cracked, "EGG_TIME", time);
    }

    void dropEgg() {
        prefs.edit().remove("EGG_ID").remove("EGG_LOCATION_ID").remove("EGG_CRACKED").remove("EGG_TIME").commit();
    }

    @Test
    public void laysTheFirstUnhatchedWithinKarmaShownOnlyWhereItLies() {
        adopt(2, 1, 499, 499);
        // TROPHY_ID 7 marks eggs 1, 2 and 4 as hatched, so the search starts past them.
        put("TROPHY_ID", 7);
        long before = System.currentTimeMillis();
        start(Room.class);
        // 8 needs karma 500, 16 and 32 more; 64 needs none.
        assertEquals("64", pref("EGG_ID"));
        assertEquals("0", pref("EGG_CRACKED"));
        // The place is picked from these location ids and is not fixed, so any of them passes.
        assertTrue(Arrays.asList("71", "72", "75", "79", "80").contains(pref("EGG_LOCATION_ID")));
        long laid = Long.parseLong(pref("EGG_TIME"));
        assertTrue(laid >= before && laid <= System.currentTimeMillis());

        // With the egg cleared and karma raised to 500, the next screen to start, Playroom here,
        // lays egg 8.
        dropEgg();
        put("XP", 500);
        start(Playroom.class);
        assertEquals("8", pref("EGG_ID"));

        // Pinning the egg to location 80 shows it in Room and hides it in Playroom. Neither screen
        // lays a new egg while one is stored.
        put("EGG_LOCATION_ID", 80);
        assertEquals(View.VISIBLE, egg(start(Room.class)));
        assertEquals(View.GONE, egg(start(Playroom.class)));
        assertEquals("8", pref("EGG_ID"));
    }

    @Test
    public void tapWaitsTheHourThenCracks() {
        adopt(2, 1, 100, 100);
        keepEgg(1, 0, 0);
        View egg = start(Room.class).findViewById(R.id.imgViewEgg);
        // About half a minute remains, which the toast shows as 1 minute, and nothing is paid or
        // cracked.
        put("EGG_TIME", ago(READY - 30 * 1000));
        egg.performClick();
        assertEquals("Please wait 1 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals("0", pref("EGG_CRACKED"));
        assertEquals(100, intPref("SCORE"));

        // Once the egg is old enough, a tap cracks it. EGG_CRACKED becomes 1, EGG_TIME restarts at
        // now, score and karma go from 100 to 150, and the egg stays.
        put("EGG_TIME", ago(READY));
        long before = System.currentTimeMillis();
        egg.performClick();
        assertEquals("1", pref("EGG_CRACKED"));
        assertTrue(Long.parseLong(pref("EGG_TIME")) >= before);
        assertEquals(150, intPref("SCORE"));
        assertEquals(150, intPref("XP"));
        assertEquals("1", pref("EGG_ID"));
        assertEquals(View.VISIBLE, egg.getVisibility());

        // Just cracked: wait again.
        egg.performClick();
        // The crack restarted the clock, so the full hour is asked again.
        assertEquals("Please wait 60 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(150, intPref("SCORE"));
    }

    @Test
    public void crackedEggHatchesWithItsStepsAndTheNextIsLaid() {
        // TROPHY_ID 127 holds bits 1 through 64, so hatching cracked egg 128 sets its bit (127 +
        // 128 = 255), and egg 256 is laid next.
        adopt(2, 1, 700, 700);
        put("TROPHY_ID", 127);
        keepEgg(128, 1, ago(READY));
        Room room = start(Room.class);
        room.findViewById(R.id.imgViewEgg).performClick();
        assertEquals("thelma catherine hatched from the egg!", ShadowToast.getTextOfLatestToast());
        assertEquals(255, intPref("TROPHY_ID"));
        // Hatching pays 100 to both score and karma: 700 to 800.
        assertEquals(800, intPref("SCORE"));
        assertEquals(800, intPref("XP"));
        assertEquals("256", pref("EGG_ID"));
        assertEquals("0", pref("EGG_CRACKED"));

        // The hatch adds a steps view to the location view. It is still there at 5 s and gone by
        // 6.5 s.
        View screen = room.findViewById(R.id.locationView);
        assertNotNull(screen.findViewById(R.id.imgViewActionSteps));
        idle(5000);
        assertNotNull(screen.findViewById(R.id.imgViewActionSteps));
        idle(1500);
        assertNull(screen.findViewById(R.id.imgViewActionSteps));
    }

    @Test
    public void noEggWhenAllHatchedOrNoneWithinKarma() {
        adopt(2, 1, 100000, 100000);
        // (1 << 24) - 1 sets all 24 low bits, so no egg is left to lay. The view is GONE, and a
        // tap pays nothing.
        put("TROPHY_ID", (1 << 24) - 1);
        Room room = start(Room.class);
        assertNull(pref("EGG_ID"));
        assertEquals(View.GONE, egg(room));
        room.findViewById(R.id.imgViewEgg).performClick();
        assertEquals(100000, intPref("SCORE"));

        // The characters needing no karma: 1, 2, 4, 64, 256, 512, 262144, 1048576; next is 400.
        adopt(2, 1, 399, 399);
        // With karma at 399 and each of those eggs hatched, Room lays nothing.
        put("TROPHY_ID", 1311559);
        assertEquals(View.GONE, egg(start(Room.class)));
        assertNull(pref("EGG_ID"));
    }
}

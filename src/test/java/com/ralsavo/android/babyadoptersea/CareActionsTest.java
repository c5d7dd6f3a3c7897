/*
 * Drives the care-actions screen through Robolectric by seeding the game's string preferences with
 * a baby of a given age, score and karma, then starting the screen and reading or tapping rows of
 * its list adapter. Adapter position 0 is a header that holds the status and countdown labels, and
 * positions 1 to 20 are the action rows, so the helpers index from there. Taps are checked by the
 * award added to SCORE and XP, the stored last action and care time, and the toast that refuses
 * another action inside the delay.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CareActionsTest extends GameTestBase {

    /**
     * Reads the name label of rows 1 through 20 in list order. Each getView call gets a null
     * convertView, so every row is built afresh.
     */
    static List<String> names(CareActions screen) {
        ListView list = screen.findViewById(R.id.lvActions);
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.lblItemName);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the action row at list position (the header sits at 0). */
    static void tap(CareActions screen, int position) {
        ListView list = screen.findViewById(R.id.lvActions);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Status and countdown are labels inside the header row at position 0, not views of the screen
     * itself, so they are read through the adapter.
     */
    static String text(CareActions screen, int id) {
        ListView list = screen.findViewById(R.id.lvActions);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void babyListBeforeGrownAgeGrownListFromIt() {
        // A baby adopted 19 days ago gets the baby list and one adopted 20 days ago gets the grown
        // list, which places the switch between them.
        adopt(1, 19, 50, 50);
        List<String> baby = names(start(CareActions.class));
        adopt(1, 20, 50, 50);
        List<String> grown = names(start(CareActions.class));

        assertEquals("Face mask", baby.get(0));
        assertEquals("Face mask", grown.get(0));
        assertTrue(baby.contains("Change diapers"));
        assertFalse(baby.contains("Change underwear"));
        assertTrue(grown.contains("Change underwear"));
        assertFalse(grown.contains("Change diapers"));
        // A set size of 20 means no name repeats across the 20 grown rows.
        assertEquals(20, new java.util.HashSet<>(grown).size());
    }

    @Test
    public void careAddsAwardThenWaitsOutTheDelay() {
        // Score 100 and karma 110 differ so that the +5 award can be seen landing on each one: 105
        // and 115.
        adopt(1, 3, 100, 110);
        CareActions screen = start(CareActions.class);
        tap(screen, 1);

        assertEquals(105, intPref("SCORE"));
        assertEquals(115, intPref("XP"));
        // Row 1, Face mask, stores action id 23 as a string and stamps CARE_TIME with the current
        // clock.
        assertEquals("23", pref("LAST_ACTION_ID"));
        assertTrue(ago(Long.parseLong(pref("CARE_TIME"))) < 5000);
        assertEquals("Face mask done!", ShadowToast.getTextOfLatestToast());
        assertEquals("Last care action: Face mask", text(screen, R.id.lblStatus));

        // A second tap straight away falls inside the delay, so the toast asks to wait and the
        // score and last action stay as they were.
        tap(screen, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Please wait \\d+ minutes"));
        assertEquals(105, intPref("SCORE"));
        assertEquals("23", pref("LAST_ACTION_ID"));

        // Moving CARE_TIME five minutes back clears the delay, and a fresh screen lets row 1 pay 5
        // again: 110 and 120.
        put("CARE_TIME", ago(5 * MINUTE));
        screen = start(CareActions.class);
        tap(screen, 1);
        assertEquals(110, intPref("SCORE"));
        assertEquals(120, intPref("XP"));
    }

    @Test
    public void countdownRunsThenReady() {
        adopt(1, 3, 100, 100);
        CareActions fresh = start(CareActions.class);
        assertEquals("Ready for baby care!", text(fresh, R.id.lblCountdown));

        // With a care two minutes ago under action 7, the pattern accepts 1 or 2 whole minutes
        // left.
        put("CARE_TIME", ago(2 * MINUTE), "LAST_ACTION_ID", 7);
        CareActions screen = start(CareActions.class);
        String first = text(screen, R.id.lblCountdown);
        assertTrue(first, first.matches("Please wait [12] min \\d+ sec"));
        assertEquals("Last care action: Love", text(screen, R.id.lblStatus));
        // One second of looper time must change the label, so the countdown is advanced by tasks
        // posted to the main looper.
        idle(1000);
        assertNotEquals(first, text(screen, R.id.lblCountdown));

        // Two more minutes run the countdown out. The header then reads ready, and row 1 pays
        // again.
        idle(2 * MINUTE);
        assertEquals("Ready for baby care!", text(screen, R.id.lblCountdown));
        tap(screen, 1);
        assertEquals(105, intPref("SCORE"));
    }

    @Test
    public void noBaby() {
        // With no BABY_ID stored, the screen only toasts and never sets an adapter.
        CareActions screen = start(CareActions.class);
        assertEquals("You have no baby yet.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.lvActions)).getAdapter());
    }
}

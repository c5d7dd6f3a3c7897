/*
 * Exercises the Settings screen through its widgets: the name field with Save, the sound and music
 * toggles, the reset button with its confirm dialog, and the status label and baby picture. Save
 * also takes codes: the reset-times and gift-card codes from the constants change score and times
 * instead of the name. Outcomes are read back from preferences and from the activity started after
 * an 1100 ms idle.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends GameTestBase {

    /** Types text into the name field and clicks Save. */
    static Settings save(String text) {
        // Each call starts a new screen, so every save acts on the current stored state.
        Settings screen = start(Settings.class);
        ((EditText) screen.findViewById(R.id.txtName)).setText(text);
        screen.findViewById(R.id.btnSave).performClick();
        return screen;
    }

    static String status(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.lblStatus)).getText().toString();
    }

    static boolean checked(Settings screen, int id) {
        return ((ToggleButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void renameKeepsNameAndReturnsToMain() {
        adopt(2, 3, 120, 120);
        // An empty name stores nothing and opens no screen.
        Settings screen = save("");
        idle(1100);
        assertNull(pref("NEW_NAME"));
        assertNull(nextScreen(screen));

        screen = save("Bobby");
        assertEquals("Bobby", pref("NEW_NAME"));
        idle(1100);
        // A saved name finishes Settings and reopens Main, whose status starts with it.
        assertTrue(screen.isFinishing());
        assertEquals(".Main", nextScreen(screen));
        assertTrue(status(start(Main.class)).startsWith("Bobby\n"));
    }

    @Test
    public void resetCodeChargesAndResetsTimesButIsNoName() {
        adopt(2, 3, 200, 200);
        // The times are one and three hours old, so a reset shows as a stamp within the last 5
        // seconds.
        put("NEW_NAME", "Bobby", "LAST_FEED_TIME", ago(3 * HOUR), "CARE_TIME", ago(HOUR));
        Settings screen = save(MyApp.getConstants().RESET_TIMES_CODE);

        // The reset code costs 50, taking the score from 200 to 150, and the stored name stays.
        assertEquals(150, intPref("SCORE"));
        assertTrue(ago(Long.parseLong(pref("LAST_FEED_TIME"))) < 5000);
        assertTrue(ago(Long.parseLong(pref("CARE_TIME"))) < 5000);
        assertEquals("Bobby", pref("NEW_NAME"));
        idle(1100);
        assertEquals(".Main", nextScreen(screen));
        // A second read finds nothing, so only one Main was started.
        assertNull(nextScreen(screen));
    }

    @Test
    public void giftCardOnlyOnceAndNeverAName() {
        adopt(2, 3, 100, 100);
        Settings screen = save(MyApp.getConstants().GIFT_CARD_CODE);
        // First use adds 8500, taking the score from 100 to 8600, and stamps the card's use time.
        assertEquals(8600, intPref("SCORE"));
        assertTrue(ago(Long.parseLong(pref("GIFT_CARD_TIME_369"))) < 5000);
        idle(1100);
        assertEquals(".Main", nextScreen(screen));

        // The stamp makes the same code expire: no points, and it is not kept as a name either.
        screen = save(MyApp.getConstants().GIFT_CARD_CODE);
        assertEquals("This gift card has expired", ShadowToast.getTextOfLatestToast());
        assertEquals(8600, intPref("SCORE"));
        assertNull(pref("NEW_NAME"));
        idle(1100);
        assertNull(nextScreen(screen));
    }

    @Test
    public void soundAndMusicTogglesAreKept() {
        Settings screen = start(Settings.class);
        // With nothing stored both toggles start on; each click writes OFF or ON at once, and a
        // new screen reads the values back.
        assertTrue(checked(screen, R.id.tgglSounds) && checked(screen, R.id.tgglMusic));
        screen.findViewById(R.id.tgglSounds).performClick();
        screen.findViewById(R.id.tgglMusic).performClick();
        assertEquals("OFF", pref("CONF_SOUNDS"));
        assertEquals("OFF", pref("CONF_MUSIC"));

        screen = start(Settings.class);
        assertFalse(checked(screen, R.id.tgglSounds) || checked(screen, R.id.tgglMusic));
        screen.findViewById(R.id.tgglSounds).performClick();
        screen.findViewById(R.id.tgglMusic).performClick();
        assertEquals("ON", pref("CONF_SOUNDS"));
        assertEquals("ON", pref("CONF_MUSIC"));
        screen = start(Settings.class);
        assertTrue(checked(screen, R.id.tgglSounds) && checked(screen, R.id.tgglMusic));
    }

    @Test
    public void resetGameOnlyWhenConfirmed() {
        adopt(2, 3, 100, 100);
        put("NEW_NAME", "Bobby", "CONF_SOUNDS", "OFF");
        Settings screen = start(Settings.class);
        screen.findViewById(R.id.btnReset).performClick();
        // Cancelling the dialog keeps the baby and opens nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1100);
        assertEquals("2", pref("BABY_ID"));
        assertNull(nextScreen(screen));

        screen.findViewById(R.id.btnReset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, every preference is cleared at once, but Main opens only after the
        // delay.
        idle(10);
        assertEquals("{}", prefs.getAll().toString());
        assertNull(nextScreen(screen));
        idle(1100);
        assertEquals(".Main", nextScreen(screen));

        ListView babies = start(Main.class).findViewById(R.id.lvMain);
        StringBuilder names = new StringBuilder();
        // Positions 1 to 4 skip the header; the cleared game offers the four babies again.
        for (int i = 1; i <= 4; i++) {
            names.append(((TextView) babies.getAdapter().getView(i, null, babies)
                    .findViewById(R.id.lblItemName)).getText()).append(' ');
        }
        assertEquals("Jack Liz Eric Maria ", names.toString());
    }

    @Test
    public void statusNamesBabyAndDrawsItByAgeAndClothes() {
        adopt(2, 3, 100, 100);
        Settings screen = start(Settings.class);
        assertEquals("Current baby name: Liz", status(screen));
        // The three-day-old baby 2 without clothes is drawn from bb_naked2.
        assertEquals(R.layout.bb_naked2, babyImage(screen));

        // At 20 days old and with clothes, baby 3 uses the grown clothed picture.
        adopt(3, 20, 100, 100);
        put("NEW_NAME", "Bobby", "HAS_CLOTHES", 1);
        screen = start(Settings.class);
        assertEquals("Current baby name: Bobby", status(screen));
        assertEquals(R.layout.bb_grown_clothes3, babyImage(screen));
    }

    static int babyImage(Settings screen) {
        // Compares the resource id that the baby's background drawable was created from.
        return shadowOf(screen.findViewById(R.id.imgViewBaby).getBackground()).getCreatedFromResId();
    }
}

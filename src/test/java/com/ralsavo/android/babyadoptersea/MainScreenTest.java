/*
 * Tests the Main screen's interactions under Robolectric: particles on touch, music switching,
 * sharing a picture through MediaContentProvider, the bonus wheel, the rating prompt, the options
 * menu, the banner and d-pad input on TV. fedBaby and feed seed the preferences, start Main and
 * idle past the start-up or eating so that the screen is settled. The wheel's private angle field
 * and award method are reached by reflection, because a real spin's prize is not fixed. Music
 * state is kept in MyApp statics, which GameTestBase resets after each test.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** Main's screen jobs: touches, music, sharing, the wheel, the rate prompt, the menu, the banner, TV. */
public class MainScreenTest extends GameTestBase {

    /**
     * Base URI of the app's content provider. Shared pictures are served under its img path.
     */
    static final String MEDIA = "content://" + MediaContentProvider.AUTHORITY + "/";

    static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    static ViewGroup mainView(Main main) {
        return main.findViewById(R.id.mainView);
    }

    /** Lets the theme's player be created, as on a device (an hour long: a short loop floods the looper). */
    static void registerTheme() {
        Context app = RuntimeEnvironment.getApplication();
        Uri theme = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.theme);
        // Robolectric's MediaPlayer can be prepared only for a data source with registered media
        // info. The 0 is the preparation delay, so the player is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, theme), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    static void setTV() {
        // Sets the UI mode to television, which turns off the banner and puts input through the
        // d-pad.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /** A fed baby, happy and with nothing left on screen from the start. */
    Main fedBaby() {
        adopt(2, 3, 120, 200);
        put("FOOD_ID", 4, "LAST_FEED_TIME", ago(2 * HOUR));
        Main main = start(Main.class);
        // Seven seconds of looper time let the start-up tasks finish, so child counts later start
        // from a quiet view.
        idle(7000);
        return main;
    }

    /** The touch adds three particles of that drawable to mainView, gone after 1200 ms. */
    static void assertParticles(Main main, Runnable touch, int drawable) {
        ShadowChoreographer.setPaused(true); // else each frame of their animation moves the clock on
        // Counted before the touch, so the three new particles sit at indices before to before +
        // 2.
        int before = mainView(main).getChildCount();
        touch.run();
        assertEquals(before + 3, mainView(main).getChildCount());
        ImageView particle = (ImageView) mainView(main).getChildAt(before);
        assertEquals(drawable, shadowOf(particle.getDrawable()).getCreatedFromResId());
        // Still present at 1100 ms and gone by 1300 ms, which brackets the 1200 ms lifetime.
        idle(1100);
        assertEquals(before + 3, mainView(main).getChildCount());
        idle(200);
        assertEquals(before, mainView(main).getChildCount());
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void touchingBabyAndFoodSendsParticles() {
        Main main = fedBaby();
        assertParticles(main, () -> main.findViewById(R.id.imgViewBaby).performClick(), R.drawable.heart);
        assertParticles(main, () -> main.findViewById(R.id.imgViewFood).performClick(), R.drawable.star);
    }

    @Test
    public void musicButtonSwitchesMusicAndKeepsTheChoice() {
        registerTheme();
        Main main = fedBaby();
        // With the theme registered and no CONF_MUSIC stored, Main starts the music.
        assertTrue(MyApp.getIsMusicPlaying());
        ImageView music = main.findViewById(R.id.imgViewMusic);
        music.performClick();
        assertEquals("OFF", pref("CONF_MUSIC"));
        assertFalse(MyApp.getIsMusicPlaying());
        assertEquals(R.drawable.btn_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        assertEquals("Music: OFF", ShadowToast.getTextOfLatestToast());

        // A new Main reads the stored OFF and stays silent. The next tap stores ON and plays
        // again.
        Main again = start(Main.class);
        assertFalse(MyApp.getIsMusicPlaying());
        music = again.findViewById(R.id.imgViewMusic);
        assertEquals(R.drawable.btn_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        music.performClick();
        assertEquals("ON", pref("CONF_MUSIC"));
        assertTrue(MyApp.getIsMusicPlaying());
        assertEquals(R.drawable.btn_music_on, shadowOf(music.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void musicFollowsTheAppToBackgroundAndForeground() {
        registerTheme();
        // installProviders runs the androidx start-up provider, which sets up
        // ProcessLifecycleOwner so that the app as a whole can be seen going to the background.
        installProviders();
        adopt(2, 3, 120, 200);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        assertTrue(MyApp.getIsMusicPlaying());
        controller.pause().stop();
        // ProcessLifecycleOwner sends its stop 700 ms after the last activity stops, hence the
        // idle before the music is checked.
        idle(700);
        assertFalse(MyApp.getIsMusicPlaying());
        // Coming back to the foreground restarts the music straight away, with no wait.
        controller.restart();
        assertTrue(MyApp.getIsMusicPlaying());
    }

    @Test
    public void sharingSendsThePictureThroughTheProvider() throws Exception {
        Main main = fedBaby();
        main.findViewById(R.id.imgViewShare).performClick();
        // The picture is written to the cache under the baby's picture name and must not be empty.
        File png = new File(main.getCacheDir(), "baby_naked2a.png");
        assertTrue(png.length() > 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream points into the provider's img path, not at the cached file.
        assertEquals(MEDIA + "img/baby_naked2a.png", uri.toString());

        installProviders();
        ContentResolver resolver = main.getContentResolver();
        byte[] served = resolver.openInputStream(uri).readAllBytes(); // closing needs java.io opened
        assertArrayEquals(Files.readAllBytes(png.toPath()), served);
        // Bytes 1 to 3 of a PNG header spell PNG, so the served data is the picture.
        assertEquals("PNG", new String(served, 1, 3));
        // A wrong folder, a parent-folder escape and the same escape percent-encoded must each be
        // refused with IllegalArgumentException.
        for (String bad : new String[] {"other/baby_naked2a.png", "img/../shared_prefs/BASEA_DATA.xml",
                "img/%2E%2E%2Fshared_prefs%2FBASEA_DATA.xml"}) {
            try {
                resolver.openFileDescriptor(Uri.parse(MEDIA + bad), "r");
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void wheelIsOfferedOnlyAfter24AndUpTo48Hours() {
        adopt(2, 3, 120, 200);
        // Each pair is the time since LAST_UPDATE_TIME and whether the wheel view exists: none at
        // 24.5 h and 49 h, one at 30 h and 48.5 h.
        long[][] cases = {{24 * HOUR + 30 * MINUTE, 0}, {30 * HOUR, 1}, {48 * HOUR + 30 * MINUTE, 1}, {49 * HOUR, 0}};
        for (long[] c : cases) {
            put("LAST_UPDATE_TIME", ago(c[0]));
            View wheel = mainView(start(Main.class)).findViewById(R.id.imgViewWheel);
            // The message gives the case in minutes, so a failure names it.
            assertEquals(c[0] / MINUTE + " minutes", c[1] == 1, wheel != null);
        }
    }

    @Test
    public void wheelPrizeFollowsTheAngle() throws Exception {
        adopt(2, 3, 100, 200);
        long old = ago(30 * HOUR);
        put("LAST_UPDATE_TIME", old);
        Main main = start(Main.class);
        // Setting the angle and calling the award directly tests the prize without a spin.
        Field angle = Main.class.getDeclaredField("wheelAngle");
        angle.setAccessible(true);
        Method award = Main.class.getDeclaredMethod("awardWheelPoints");
        award.setAccessible(true);
        // Each pair is an angle in degrees and the points it must add to both score and karma,
        // chosen on either side of where the prize changes.
        int[][] prizes = {{0, 0}, {50, 0}, {51, 60}, {100, 60}, {356, 10}, {357, 0}};
        for (int[] p : prizes) {
            put("SCORE", 100, "XP", 200, "LAST_UPDATE_TIME", old);
            angle.set(main, (float) p[0]);
            award.invoke(main);
            assertEquals(p[0] + " degrees", 100 + p[1], intPref("SCORE"));
            assertEquals(200 + p[1], intPref("XP"));
            // LAST_UPDATE_TIME is renewed only when the prize is above 0. A zero prize leaves the
            // old time.
            assertEquals(p[1] > 0, Long.parseLong(pref("LAST_UPDATE_TIME")) > ago(MINUTE));
        }
    }

    @Test
    public void spinningTheWheelAddsItsPrize() {
        adopt(2, 3, 100, 200);
        long old = ago(30 * HOUR);
        put("LAST_UPDATE_TIME", old);
        Main main = start(Main.class);
        main.findViewById(R.id.imgViewWheel).performClick();
        // The two idles let the spin and what follows it finish, after which the wheel view is
        // removed.
        idle(2600);
        idle(1100);
        assertNull(main.findViewById(R.id.imgViewWheel));
        int prize = intPref("SCORE") - 100;
        // The prize is not fixed, so it is only checked to be a multiple of 10 from 0 to 60.
        assertTrue(prize + "", prize % 10 == 0 && prize >= 0 && prize <= 60);
        assertEquals(200 + prize, intPref("XP"));
        assertEquals(prize > 0, Long.parseLong(pref("LAST_UPDATE_TIME")) > old);
    }

    /** Feeds the food worth 0 points (so XP stays as given) and waits out the eating. */
    Main feed(int xp, int promptCount) {
        adopt(2, 3, 100, xp);
        put("FOOD_ID", 4, "LAST_FEED_TIME", ago(2 * HOUR), "RATE_PROMPT_COUNT", promptCount);
        Main main = start(Main.class);
        ListView list = main.findViewById(R.id.lvMain);
        // Rows 1 to count - 2 are searched, which leaves out the header and the last row.
        for (int i = 1; i < list.getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first row whose description starts with +0 is eaten, so XP stays at the given
            // value, which decides whether the prompt appears.
            if (((TextView) row.findViewById(R.id.lblItemDescription)).getText().toString().startsWith("+0 ")) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                // 6100 ms waits out the eating, after which the prompt may be shown.
                idle(6100);
                return main;
            }
        }
        throw new AssertionError("no food worth 0");
    }

    @Test
    public void ratePromptAfterEatingRemembersTheAnswer() {
        // Karma 351 with no earlier prompts brings up the dialog.
        Main main = feed(351, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // The positive answer stores 99 and opens the market page for this package.
        assertEquals("99", pref("RATE_PROMPT_COUNT"));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        feed(400, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        // A refusal at count 2 raises it to 3. The neutral answer at count 3 stores 99.
        assertEquals("3", pref("RATE_PROMPT_COUNT"));

        feed(400, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(10);
        assertEquals("99", pref("RATE_PROMPT_COUNT"));
    }

    @Test
    public void noRatePromptAtLowKarmaOrAfterFourRefusals() {
        // Karma 350 brings no prompt, and neither does count 4 at karma 400. A null latest dialog
        // means neither call built one.
        feed(350, 0);
        feed(400, 4);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        Main main = fedBaby();
        // Menu ids and screen names pair by index, each opening its activity.
        int[] ids = {R.id.main, R.id.careactions, R.id.room, R.id.playroom, R.id.bath, R.id.beach,
                R.id.gamecenter, R.id.toys, R.id.toycloset, R.id.trophylist, R.id.account, R.id.about};
        String[] screens = {"Main", "CareActions", "Room", "Playroom", "Bath", "Beach",
                "Gamecenter", "Toys", "ToyCloset", "TrophyList", "Settings", "About"};
        for (int i = 0; i < ids.length; i++) {
            shadowOf(main).clickMenuItem(ids[i]);
            assertEquals("." + screens[i], nextScreen(main));
        }
    }

    @Test
    public void bannerOnlyForNonPayingPlayersWithABabyOffTV() {
        // No baby means no banner. A baby adds one child to adView. IAP_USER 1 removes it, and
        // with IAP_USER 0 the TV mode removes it too.
        assertEquals(0, banners());
        adopt(2, 3, 120, 200);
        assertEquals(1, banners());
        put("IAP_USER", 1);
        assertEquals(0, banners());
        put("IAP_USER", 0);
        setTV();
        assertEquals(0, banners());
    }

    static int banners() {
        // Starts a fresh Main each time, so each count reflects the preferences current at that
        // moment.
        return ((ViewGroup) start(Main.class).findViewById(R.id.adView)).getChildCount();
    }

    @Test
    public void dpadReachesTheJobsOnTV() {
        setTV();
        Main main = fedBaby();
        View baby = main.findViewById(R.id.imgViewBaby);
        // DPAD_CENTER on the baby acts as a click and sends the heart particles.
        assertParticles(main, () -> baby.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_CENTER)), R.drawable.heart);
        main.findViewById(R.id.imgViewMusic).dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("OFF", pref("CONF_MUSIC"));

        View menu = main.findViewById(R.id.btnMenu);
        // DPAD_DOWN on the menu button moves focus to the food image.
        menu.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_DOWN));
        idle(100);
        assertTrue(main.findViewById(R.id.imgViewFood).isFocused());
        // Counting window roots before and after shows that DPAD_CENTER on the menu button opens
        // exactly one new window.
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        menu.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_CENTER));
        idle(100);
        assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length); // the menu's
    }
}

/*
 * Runs the launch path: providers are installed, a splash activity is set up, the test polls for
 * the activity it starts and builds Main from that intent. One test prints Main's status and rows
 * and, under native graphics, renders the window to a PNG. The others check that a splash left
 * early starts nothing and that a TV launch shows no ad banner.
 */
package com.ralsavo.android.babyadoptersea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as Android does it: the providers installed, the launcher's splash screen shown for
 * its 3 seconds, then Main. `mvn test -Dtest=StartTest#start` prints what Main shows; under
 * native graphics (-Drobolectric.graphicsMode=NATIVE, which needs the native runtime of an x86-64
 * Linux, Mac or Windows machine) it also saves Main's screen to target/main-screen.png.
 */
public class StartTest extends GameTestBase {

    /** Shows the splash screen, waits out its thread and follows it into Main. */
    static Main launch(Class<? extends Activity> splashType) throws Exception {
        installProviders();
        Activity splash = Robolectric.buildActivity(splashType).setup().get();
        Intent next = null;
        // The splash starts Main from its own thread, so this polls every 100 ms for up to 5
        // seconds instead of idling the looper.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        assertEquals(".Main", next.getComponent().getShortClassName());
        // Main is built from the started intent, so it gets whatever extras the splash set.
        return Robolectric.buildActivity(Main.class, next).setup().get();
    }

    @Test
    public void start() throws Exception {
        adopt(2, 3, 120, 130);
        // Fed two hours ago, so Main shows a feeding line and a power below full.
        put("FOOD_ID", 4, "LAST_FEED_TIME", ago(2 * HOUR));
        Main main = launch(SplashScreen.class);

        String status = ((TextView) main.findViewById(R.id.lblStatus)).getText().toString();
        System.out.println("Main shows:\n" + status);
        ListView list = main.findViewById(R.id.lvMain);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.lblItemName);
            TextView description = row.findViewById(R.id.lblItemDescription);
            // Header and footer rows lack the name view and are skipped.
            if (name != null) System.out.println("  " + name.getText() + "  " + description.getText());
        }
        assertTrue(status.startsWith("Liz\n3 days old\nScore: 120 points"));

        // In other graphics modes the test ends after the status check, without drawing.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        View screen = main.getWindow().getDecorView();
        // Measures and lays out the decor view at its current size so that every view is placed
        // before it is drawn into the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // FileOutputStream needs the target directory to exist, as it does after a Maven build.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        ActivityController<SplashScreen> phone = Robolectric.buildActivity(SplashScreen.class).setup();
        ActivityController<SplashScreenTV> tv = Robolectric.buildActivity(SplashScreenTV.class).setup();
        phone.get().onBackPressed();
        phone.pause().stop().destroy();
        tv.get().onBackPressed();
        tv.pause().stop().destroy();
        // Waiting 3.5 seconds outlasts the 3-second splash, so any start would have happened by
        // now.
        Thread.sleep(3500);
        assertNull(shadowOf(phone.get()).getNextStartedActivity());
        assertNull(shadowOf(tv.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "television")
    public void tvStartReachesMainWithoutBanner() throws Exception {
        // Sets the UI mode manager's type as well as the qualifier, so both the resources and the
        // manager report a television.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        adopt(1, 1, 60, 60);
        Main main = launch(SplashScreenTV.class);
        assertTrue(MyApp.isTV());
        // On TV the ad container stays empty.
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.adView)).getChildCount());
    }
}

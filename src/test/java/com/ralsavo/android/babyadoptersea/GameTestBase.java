package com.ralsavo.android.babyadoptersea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: the game's preferences, the host's part that Robolectric leaves out
 * (installing the manifest's providers), and the static state reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    protected SharedPreferences prefs;

    @Before
    public void openPrefs() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BASEA_DATA", 0);
    }

    @After
    public void resetStatics() throws Exception {
        MyApp.stopPlayingMusic();
        setField(MyApp.class, null, "CNSTNTS", null);
        BillingClient.setTestStore(null, false);
        setField(AppInitializer.class, null, "sInstance", null);
        Object owner = ProcessLifecycleOwner.get();
        setField(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
        setField(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
        setField(ProcessLifecycleOwner.class, owner, "pauseSent", true);
        setField(ProcessLifecycleOwner.class, owner, "stopSent", true);
        setField(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
    }

    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** What Android does at the app's start and Robolectric does not: install the manifest's providers. */
    static void installProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ralsavo.android.babyadoptersea.androidx-startup");
        Robolectric.setupContentProvider(MediaContentProvider.class, MediaContentProvider.AUTHORITY);
    }

    /** Keeps the values as the game does: every one a string. */
    void put(Object... keysAndValues) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        editor.commit();
    }

    String pref(String key) {
        return prefs.getString(key, null);
    }

    int intPref(String key) {
        return Integer.parseInt(prefs.getString(key, "0"));
    }

    static long ago(long millis) {
        return System.currentTimeMillis() - millis;
    }

    /** A baby adopted daysAgo days ago, with that score and karma. */
    void adopt(int babyId, int daysAgo, int score, int xp) {
        put("BABY_ID", babyId, "ADOPT_TIME", ago(daysAgo * DAY), "SCORE", score, "XP", xp);
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the main looper's tasks due within ms, with the clock moved on. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The class name of the next activity the screen started, or null. */
    static String nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }
}

/*
 * Application class that keeps process-wide state in statics: its own instance, used as a context,
 * a lazily created Constants, and a single looping theme-music player. onCreate observes the whole
 * process's lifecycle, so the music stops when the app as a whole goes to the background and
 * starts again when it returns. It also applies an ad request configuration once the ads SDK
 * finishes initializing. isTV decides from the UI mode, falling back to system features.
 */
package com.ralsavo.android.babyadoptersea;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class MyApp extends Application implements LifecycleObserver {

    private String TAG = "MyApp";
    private static MediaPlayer mpMusic;
    private static Constants CNSTNTS;
    private static boolean isMusicPlaying = false;
    /**
     * Set in the constructor, so getContext and the other statics work as soon as the Application
     * object exists, even before onCreate has run.
     */
    private static MyApp instance;

    public MyApp() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ProcessLifecycleOwner sends ON_START and ON_STOP for the app as a whole, not once per
        // activity, which drives the two music handlers below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.w(TAG, "********** loadAdmobAd, onInitializationComplete **********");
                List<String> testDeviceIds = Arrays.asList(
                        "C8455CF1D0DE12281140EB8B9E531E27",
                        "7BA85AA9F319FCCB884094BAAEB6CC23");
                // The configuration is set only inside the completion callback: it lists the test
                // devices, caps ad content at the G rating and marks requests as child-directed.
                RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
                configBuilder.setTestDeviceIds(testDeviceIds);
                configBuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
                configBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
                RequestConfiguration configuration = configBuilder.build();
                MobileAds.setRequestConfiguration(configuration);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        stopPlayingMusic();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        startPlayingMusic(instance);
    }

    /**
     * Only an exact "OFF" for CONF_MUSIC suppresses the music; a missing key defaults to "ON". The
     * isMusicPlaying flag stops a second overlapping player from being created. The method returns
     * true only when it started playback itself, and false after any exception.
     */
    public static boolean startPlayingMusic(Context callingActivity) {
        try {
            loadConstants();
            SharedPreferences sp = getContext().getSharedPreferences(
                    CNSTNTS.PREFS_NAME, 0);
            String sMusic = sp.getString("CONF_MUSIC", "ON");
            if (!sMusic.equals("OFF") && !isMusicPlaying) {
                mpMusic = MediaPlayer.create(callingActivity, R.raw.theme);
                mpMusic.setLooping(true);
                // Both channels play at 0.16 of full volume.
                mpMusic.setVolume(0.16f, 0.16f);
                mpMusic.start();
                isMusicPlaying = true;
                return true;
            }
        }
        catch(Exception ex) {}
        return false;
    }

    /**
     * Returns true only when the flag was set. Clearing the flag makes the next start create a new
     * player, because the released one cannot be played again.
     */
    public static boolean stopPlayingMusic() {
        if(isMusicPlaying) {
            if (mpMusic != null) {
                mpMusic.stop();
                mpMusic.release();
            }
            isMusicPlaying = false;
            return true;
        }
        return false;
    }

    public static Context getContext(){
        return instance;
    }

    public static boolean getIsMusicPlaying() {
        return isMusicPlaying;
    }

    /**
     * This changes only the flag and leaves the player untouched, so callers have to keep the two
     * consistent.
     */
    public static void setIsMusicPlaying(boolean val) {
        isMusicPlaying = val;
    }

    /**
     * Creates the shared Constants on first use; getConstants calls this too, so callers never
     * receive null.
     */
    public static void loadConstants() {
        if(CNSTNTS == null) {
            CNSTNTS = new Constants();
        }
    }

    public static Constants getConstants() {
        loadConstants();
        return CNSTNTS;
    }

    /**
     * Television UI mode settles the answer. Otherwise either of the two TV feature names reported
     * by the package manager makes it true.
     */
    public static boolean isTV() {
        boolean result;
        UiModeManager uiModeManager = (UiModeManager) MyApp.instance.getSystemService(UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            result = true;
        } else {
            PackageManager pm = MyApp.instance.getPackageManager();
            result = pm.hasSystemFeature("com.google.android.tv") ||
                    pm.hasSystemFeature("amazon.hardware.fire_tv");
        }
        return result;
    }

}

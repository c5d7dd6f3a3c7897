package com.ralsavo.android.babyadoptersea;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * What the locations, Toys, ToyCloset, TrophyList and About share: the header's menu button and
 * the options menu, the banner, sounds, the backup and the clean-up when the screen ends.
 */
public abstract class GameScreen extends Activity implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "BASEA - GameScreen";
    protected Button btnMenu;
    protected TextView lblStatus;
    protected int currentScore = 0;
    protected int currentXp = 0;
    private MediaPlayer mp;
    private AdView admobAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        MyApp.loadConstants();
    }

    /**
     * Sets the layout, whose header holds btnMenu and lblStatus, and fills its adView container,
     * where it has one, with the banner: not on TV and not for a player who bought points.
     */
    protected void setupScreen(int layoutResId) {
        setContentView(layoutResId);
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        btnMenu = (Button) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionsMenu();
            }
        });
        btnMenu.setFocusable(true);
        btnMenu.requestFocus();

        ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.adView);
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        if (adViewContainer != null && !MyApp.isTV() && !prefs.getString("IAP_USER", "0").equals("1")) {
            admobAdView = new AdView(this);
            admobAdView.setAdUnitId(MyApp.getConstants().ADMOB_AD_UNIT_ID);
            admobAdView.setAdSize(AdSize.SMART_BANNER);
            adViewContainer.addView(admobAdView);
            admobAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Reads the stored score and karma, with the defaults the other screens use: an unset score
     * is 3, and an unset or "0" karma is the score.
     */
    protected void loadScore() {
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String strScore = prefs.getString("SCORE", "0");
        String strXp = prefs.getString("XP", "0");
        currentScore = 3;
        if (prefs.contains("SCORE")) {
            currentScore = Integer.parseInt(strScore);
        }
        currentXp = currentScore;
        if (!strXp.equals("0")) {
            currentXp = Integer.parseInt(strXp);
        }
    }

    /**
     * Opens another screen of the app by its class name.
     */
    protected void startScreen(String className) {
        Intent nextScreen = new Intent();
        nextScreen.setClassName(getPackageName(), getPackageName() + "." + className);
        startActivity(nextScreen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // TV devices get a separate menu resource.
        getMenuInflater().inflate(MyApp.isTV() ? R.menu.full_tv : R.menu.full, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home reopens Main on top of a cleared task instead of stacking another copy.
                Intent home = new Intent();
                home.setClassName(getPackageName(), getPackageName() + ".Main");
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                return true;
            case R.id.about: startScreen("About"); return true;
            case R.id.account: startScreen("Settings"); return true;
            case R.id.bath: startScreen("Bath"); return true;
            case R.id.beach: startScreen("Beach"); return true;
            case R.id.careactions: startScreen("CareActions"); return true;
            case R.id.gamecenter: startScreen("Gamecenter"); return true;
            case R.id.main: startScreen("Main"); return true;
            case R.id.playroom: startScreen("Playroom"); return true;
            case R.id.room: startScreen("Room"); return true;
            case R.id.toycloset: startScreen("ToyCloset"); return true;
            case R.id.toys: startScreen("Toys"); return true;
            case R.id.trophylist: startScreen("TrophyList"); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Plays the sound on its own thread, unless CONF_SOUNDS is "OFF"; each new sound replaces the
     * player held in mp.
     */
    public void playSoundsAsync(final int resId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
                    if (!prefs.getString("CONF_SOUNDS", "ON").equals("OFF")) {
                        mp = MediaPlayer.create(getBaseContext(), resId);
                        mp.setOnCompletionListener(GameScreen.this);
                        mp.start();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception playing sounds", e);
                }
            }
        }).start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (player != null) {
            player.reset();
            player.release();
        }
    }

    public void backupDataAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Utils().backupData(GameScreen.this);
            }
        }).start();
    }

    @Override
    protected void onPause() {
        if (mp != null) mp.release();
        if (admobAdView != null) admobAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (admobAdView != null) admobAdView.resume();
    }

    @Override
    protected void onDestroy() {
        if (admobAdView != null) admobAdView.destroy();
        super.onDestroy();
        unbindDrawables(findViewById(android.R.id.content));
    }

    /**
     * Clears drawable callbacks through the whole view tree so the drawables release their views.
     * AdapterView does not support removeAllViews, so its children stay.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }
}

package com.ralsavo.android.babyadoptersea;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.babyadopter.entities.Location;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Date;
import java.util.Random;

/**
 * A place the baby can be in, shown over its background picture: the base of Room, Playroom and
 * the StoreLocation screens. It also keeps the egg, which lies in one location at a time; the
 * egg's keys in the preferences are EGG_ID (the character inside), EGG_LOCATION_ID, EGG_TIME (when
 * it was laid or cracked) and EGG_CRACKED, and the hatched characters' ids are summed in
 * TROPHY_ID.
 */
public abstract class GenericLocation extends GameScreen {

    protected Location[] locationArr;
    protected Location currentLocation;
    protected int currentAge = 0;
    protected ImageView imgViewEgg;
    protected ImageView imgViewCoin;
    private FrameLayout locationView;
    private WebView webViewBackground;
    private ImageView imgViewHand;
    private CountDownTimer tmrHand;
    private CountDownTimer tmrParticle;
    private CountDownTimer tmrSteps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.location);
        locationView = (FrameLayout) findViewById(R.id.locationView);
        webViewBackground = (WebView) findViewById(R.id.webViewBackground);

        btnMenu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    OnBtnMenuDpadDown();
                    return true;
                }
                return false;
            }
        });

        imgViewCoin = (ImageView) findViewById(R.id.imgViewCoin);
        imgViewCoin.setFocusable(true);
        imgViewCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScreen("IAPActivity");
            }
        });

        imgViewEgg = (ImageView) findViewById(R.id.imgViewEgg);
        imgViewEgg.setFocusable(true);
        imgViewEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeEggStep();
            }
        });
        imgViewEgg.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    takeEggStep();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Where D-pad down on the menu button leads: each location knows its own views.
     */
    public abstract void OnBtnMenuDpadDown();

    /**
     * What every location does first when it draws: clear what the last draw left.
     */
    public void loadUser() {
        removeHand();
        imgViewEgg.setVisibility(View.GONE);
    }

    public Location getLocationById(int id) {
        for (Location location : locationArr) {
            if (location.getId() == id) {
                return location;
            }
        }
        return null;
    }

    public Baby getBabyById(int id) {
        for (Baby baby : MyApp.getConstants().getBabyList()) {
            if (baby.getId() == id) {
                return baby;
            }
        }
        return null;
    }

    public void setWebViewUrl(String url) {
        webViewBackground.loadUrl(url);
    }

    /**
     * The names of the items whose id bit is set in sceneId, in list order, joined with ", ".
     */
    public String getItemsNamesFromItemListBySceneId(Item[] items, int sceneId) {
        StringBuilder names = new StringBuilder();
        for (Item item : items) {
            if ((sceneId & item.getId()) != 0) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(item.getName());
            }
        }
        return names.toString();
    }

    public void setCoinVisibility(int visibility) {
        imgViewCoin.setVisibility(visibility);
    }

    /**
     * Places a pointing hand with its top-left corner at (x, y) for 4 seconds, as Main's
     * showHandMenu does; a hand already shown is removed first.
     */
    public void showHand(Baby baby, int x, int y) {
        removeHand();
        final ImageView hand = new ImageView(getApplicationContext());
        if (baby != null && (baby.getType() & BabyType.Black.getValue()) > 0) {
            hand.setImageResource(R.drawable.finger_top2);
        } else {
            hand.setImageResource(R.drawable.finger_top1);
        }
        int handWidth = (int) (new Utils().getDefaultDensity() * 100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(handWidth, handWidth);
        params.leftMargin = x;
        params.topMargin = y;
        locationView.addView(hand, params);
        imgViewHand = hand;

        tmrHand = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                locationView.removeView(hand);
            }
        }.start();
        // The scaling starts once the hand is in the layout.
        hand.postDelayed(new Runnable() {
            public void run() {
                hand.startAnimation(AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_hand));
            }
        }, 300);
    }

    private void removeHand() {
        if (tmrHand != null) tmrHand.cancel();
        if (imgViewHand != null) {
            locationView.removeView(imgViewHand);
            imgViewHand = null;
        }
    }

    public void showParticlesView(int resId, ParticleDirection pd, int x, int y) {
        tmrParticle = new Utils().showParticlesView(locationView, resId, pd, x, y);
    }

    /**
     * The toast for an item the score does not reach. Every NEP_MAX_COUNT_IAP_TRIGGER-th time, the
     * count starts again and the points shop opens.
     */
    public void showNEPFeedback(String itemName) {
        Toast.makeText(this, String.format(getString(R.string.notEnoughPointsToPurchaseX), itemName), Toast.LENGTH_SHORT).show();
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        int nepCount = Integer.parseInt(prefs.getString(MyApp.getConstants().NEP_COUNT_PARAM_NAME, "0")) + 1;
        if (nepCount >= MyApp.getConstants().NEP_MAX_COUNT_IAP_TRIGGER) {
            nepCount = 0;
            startScreen("IAPActivity");
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(MyApp.getConstants().NEP_COUNT_PARAM_NAME, Integer.toString(nepCount));
        editor.apply();
    }

    /**
     * The character in the kept egg, or null when no egg is kept.
     */
    private TrophyCharacter getEggCharacter(SharedPreferences prefs) {
        long eggId = Long.parseLong(prefs.getString("EGG_ID", "0"));
        for (TrophyCharacter character : MyApp.getConstants().getTrophyCharacterList()) {
            if (character.getId() == eggId) {
                return character;
            }
        }
        return null;
    }

    /**
     * When no egg is kept, lays the next one: the first character not yet hatched whose karma need
     * is reached, in a location picked at random, whole, timed now. The kept egg is shown only in
     * the location where it lies.
     */
    public void drawEgg() {
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        TrophyCharacter egg = getEggCharacter(prefs);
        if (egg == null) {
            long hatchedIds = Long.parseLong(prefs.getString("TROPHY_ID", "0"));
            for (TrophyCharacter character : MyApp.getConstants().getTrophyCharacterList()) {
                if ((hatchedIds & character.getId()) == 0 && character.getXp() <= currentXp) {
                    egg = character;
                    break;
                }
            }
            if (egg == null) {
                imgViewEgg.setVisibility(View.GONE);
                return;
            }
            Location eggLocation = locationArr[new Random().nextInt(locationArr.length)];
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("EGG_ID", Long.toString(egg.getId()));
            editor.putString("EGG_LOCATION_ID", Integer.toString(eggLocation.getId()));
            editor.putString("EGG_TIME", Long.toString(new Date().getTime()));
            editor.putString("EGG_CRACKED", "0");
            editor.apply();
        }

        if (prefs.getString("EGG_LOCATION_ID", "0").equals(Integer.toString(currentLocation.getId()))) {
            boolean cracked = prefs.getString("EGG_CRACKED", "0").equals("1");
            imgViewEgg.setImageResource(new Utils().getEggResId(egg.getContainerType(), cracked));
            imgViewEgg.setVisibility(View.VISIBLE);
        } else {
            imgViewEgg.setVisibility(View.GONE);
        }
    }

    /**
     * EGG_CRACK_DELAY_SECONDS have passed since the kept egg was laid or cracked.
     */
    public boolean isEggReadyForCrackOrHatch() {
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        return getEggCharacter(prefs) != null && getEggAgeSeconds(prefs) >= MyApp.getConstants().EGG_CRACK_DELAY_SECONDS;
    }

    private int getEggAgeSeconds(SharedPreferences prefs) {
        return new Utils().getAge(Long.parseLong(prefs.getString("EGG_TIME", "0")), "second");
    }

    /**
     * A tap on the egg. Not ready: the wait. Ready and whole: it cracks, for EGG_CRACK_AWARD.
     * Ready and cracked: the character hatches, for its award, and the egg is gone.
     */
    private void takeEggStep() {
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        TrophyCharacter egg = getEggCharacter(prefs);
        if (egg == null) {
            return;
        }
        if (!isEggReadyForCrackOrHatch()) {
            playSoundsAsync(R.raw.generic_wait);
            // Whole minutes left, rounded up so the message never says 0.
            long minutesLeft = (MyApp.getConstants().EGG_CRACK_DELAY_SECONDS - getEggAgeSeconds(prefs) + 59) / 60;
            Toast.makeText(this, String.format(getString(R.string.pleasewaitxminutes), minutesLeft), Toast.LENGTH_SHORT).show();
            return;
        }

        loadScore();
        int award;
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getString("EGG_CRACKED", "0").equals("0")) {
            award = MyApp.getConstants().EGG_CRACK_AWARD;
            editor.putString("EGG_CRACKED", "1");
            editor.putString("EGG_TIME", Long.toString(new Date().getTime()));
        } else {
            award = egg.getAward();
            long hatchedIds = Long.parseLong(prefs.getString("TROPHY_ID", "0"));
            editor.putString("TROPHY_ID", Long.toString(hatchedIds + egg.getId()));
            editor.remove("EGG_ID");
            editor.remove("EGG_LOCATION_ID");
            editor.remove("EGG_TIME");
            editor.remove("EGG_CRACKED");
            if (egg.getStepsResId() != 0) {
                showStepsView(egg.getStepsResId());
            }
            Toast.makeText(this, String.format(getString(R.string.hatchedx), egg.getName()), Toast.LENGTH_SHORT).show();
        }
        editor.putString("SCORE", Integer.toString(currentScore + award));
        editor.putString("XP", Integer.toString(currentXp + award));
        editor.apply();

        backupDataAsync();
        playSoundsAsync(R.raw.generic_success);
        loadUser();
    }

    /**
     * Shows the hatching animation in the middle of the screen for 6 seconds, as CareActions shows
     * an action's steps.
     */
    private void showStepsView(int stepsResId) {
        final View stepsView = getLayoutInflater().inflate(R.layout.actionsteps, locationView, false);
        final ImageView imgViewSteps = (ImageView) stepsView.findViewById(R.id.imgViewActionSteps);
        imgViewSteps.setBackgroundResource(stepsResId);
        int size = (int) (new Utils().getDefaultDensity() * 180);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = metrics.widthPixels / 2 - size / 2;
        params.topMargin = metrics.heightPixels / 2 - size / 2;
        locationView.addView(stepsView, params);

        tmrSteps = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                locationView.removeView(stepsView);
            }
        }.start();
        // The frame animation starts once the view is attached.
        imgViewSteps.postDelayed(new Runnable() {
            public void run() {
                ((AnimationDrawable) imgViewSteps.getBackground()).start();
            }
        }, 100);
    }

    private void cancelTimers() {
        if (tmrHand != null) tmrHand.cancel();
        if (tmrParticle != null) tmrParticle.cancel();
        if (tmrSteps != null) tmrSteps.cancel();
    }

    @Override
    protected void onDestroy() {
        cancelTimers();
        super.onDestroy();
    }
}

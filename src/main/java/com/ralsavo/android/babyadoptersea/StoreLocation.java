/*
 * Runs one buyable location screen: loadUser reads the baby, score and the location's scene id
 * from the shared preferences, then draws the background, the names of the items owned and a store
 * section offering the next item. The scene id is the sum of the ids of the items bought, and the
 * next item's list position is derived from it with custLog, so items are bought in list order.
 * purchaseItem rereads the preferences, takes the price from the score, adds the item's id to the
 * scene id, saves both and calls loadUser to redraw. Subclasses supply the location id, preference
 * key, name, sound, item list and background prefix.
 */
package com.ralsavo.android.babyadoptersea;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Calendar;

/**
 * A location furnished as Room and Playroom are: its preference key holds the sum of the ids of
 * the items bought, and the next item of its list is offered until the last is owned. Bath, Beach
 * and Gamecenter hand over only what differs.
 */
public abstract class StoreLocation extends GenericLocation {

    /**
     * Looked up in the location list on every loadUser to set currentLocation.
     */
    private final int locationId;
    /**
     * Preference key under which this location's scene id is saved as a decimal string.
     */
    private final String sceneKey;
    private final int nameResId;
    private final int soundResId;
    private TextView lblHelp2, lblItem;
    private ImageView imgViewItem;
    /**
     * Sum of the ids of the items bought here; 0 means none, and it also picks the background
     * picture.
     */
    private int currentSceneId = 0;
    /**
     * Kept so the hand posted from drawLocationStoreSection can be drawn for this baby once the
     * view is laid out.
     */
    private Baby currentBaby;

    protected StoreLocation(int locationId, String sceneKey, int nameResId, int soundResId) {
        this.locationId = locationId;
        this.sceneKey = sceneKey;
        this.nameResId = nameResId;
        this.soundResId = soundResId;
    }

    protected abstract Item[] getItemList();

    /** The background picture's address up to the scene id: day is id + ".jpg", night id + "n.jpg". */
    protected abstract String getBackgroundPrefix();

    /**
     * Only wires the item picture to buy on a tap or D-pad center; the data is drawn later, from
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lblHelp2 = (TextView) findViewById(R.id.lblHelp2);
        lblItem = (TextView) findViewById(R.id.lblItem);
        imgViewItem = (ImageView) findViewById(R.id.imgViewItem);
        imgViewItem.setFocusable(true);
        imgViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseItem();
            }
        });
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        ((TextView) findViewById(R.id.lblHelp1)).setText(String.format(getString(R.string.roomblurb), getString(nameResId)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so a score changed on another screen shows here.
        loadUser();
    }

    @Override
    public void loadUser() {
        super.loadUser();
        // The location list and current location are refreshed before any drawing that may use
        // them.
        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = getLocationById(locationId);

        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // With no baby saved, only the scene 0 picture and a message are shown; the store section
        // is left as the layout had it.
        if (!prefs.contains("BABY_ID")) {
            lblStatus.setText(getString(R.string.nobaby));
            setWebViewUrl(getBackgroundPrefix() + "0.jpg");
            Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        } else if (loadFreshPrefs()) {
            lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
            drawEgg();
            drawLocationSection();
            drawLocationStoreSection();
            // This also runs after each purchase, because purchaseItem calls loadUser, so the
            // location sound follows the success sound.
            playSoundsAsync(soundResId);
            btnMenu.requestFocus();
        }
    }

    /**
     * Reads the baby, score, karma, age and scene id; false, leaving them as they were, when no
     * baby id or adopt time is kept.
     */
    private boolean loadFreshPrefs() {
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String strBabyId = prefs.getString("BABY_ID", "0");
        String strAdoptTime = prefs.getString("ADOPT_TIME", "0");
        if (strBabyId.equals("0") || strAdoptTime.equals("0")) {
            return false;
        }
        // The ids and times are kept as strings and parsed here; a non-numeric value would throw.
        currentBaby = getBabyById(Integer.parseInt(strBabyId));
        loadScore();
        currentAge = new Utils().getAge(Long.parseLong(strAdoptTime), "day");
        // A missing scene key counts as 0, no items bought.
        currentSceneId = Integer.parseInt(prefs.getString(sceneKey, "0"));
        return true;
    }

    @Override
    public void OnBtnMenuDpadDown() {
        // Down from the menu goes to the item on sale, else to the egg, else focus stays put.
        if (imgViewItem.getVisibility() == View.VISIBLE) {
            imgViewItem.requestFocus();
        } else if (imgViewEgg.getVisibility() == View.VISIBLE) {
            imgViewEgg.requestFocus();
        }
    }

    /**
     * The day picture from MORNING_HOUR up to EVENING_HOUR, otherwise the night one, and the names
     * of the items bought.
     */
    private void drawLocationSection() {
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // MORNING_HOUR counts as day and EVENING_HOUR as night; for example scene 3 at night loads
        // the prefix followed by "3n.jpg".
        if (currentHour >= MyApp.getConstants().MORNING_HOUR && currentHour < MyApp.getConstants().EVENING_HOUR) {
            setWebViewUrl(getBackgroundPrefix() + currentSceneId + ".jpg");
        } else {
            setWebViewUrl(getBackgroundPrefix() + currentSceneId + "n.jpg");
        }

        String itemNames = getItemsNamesFromItemListBySceneId(getItemList(), currentSceneId);
        // An empty string means none of this location's items is in the scene id.
        if (itemNames.length() > 0) {
            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems), getString(nameResId), itemNames));
        } else {
            lblHelp2.setText(String.format(getString(R.string.roomnoitems), getString(nameResId)));
        }
    }

    /**
     * The next item for sale with its price, and the hand on the ready egg or on an item the score
     * reaches; all hidden once the last item is owned.
     */
    private void drawLocationStoreSection() {
        Item[] items = getItemList();
        // While the scene id is below the last item's id something is left to buy. With ids 1, 2
        // and 4, owning the first two gives 3, still below 4; owning all three gives 7 and hides
        // the store.
        if (currentSceneId < items[items.length - 1].getId()) {
            // Final so the posted Runnable below can use it.
            final Utils utl = new Utils();
            // After the first k items are bought in order, the scene id is 2^k - 1, so
            // custLog(2^k, 2) is k, the next position: scene id 3 gives custLog(4, 2) = 2.
            Item nextItem = items[utl.custLog(currentSceneId + 1, 2)];
            String itemNameAndPrice = nextItem.getName() + '\n' + getString(R.string.price) + ": " + nextItem.getPrice();
            lblItem.setText(itemNameAndPrice);
            imgViewItem.setImageResource(nextItem.getResId());
            imgViewItem.setContentDescription(itemNameAndPrice);
            imgViewItem.startAnimation(AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item));

            final View handTarget;
            // A ready egg takes the hand before an affordable item; with neither, no hand is
            // shown.
            if (imgViewEgg.getVisibility() == View.VISIBLE && isEggReadyForCrackOrHatch()) {
                handTarget = imgViewEgg;
            } else if (currentScore >= nextItem.getPrice()) {
                handTarget = imgViewItem;
            } else {
                handTarget = null;
            }
            if (handTarget != null) {
                // Posted so the view is laid out and its size known.
                handTarget.post(new Runnable() {
                    public void run() {
                        // The hand's x is the target's horizontal centre and its y one target
                        // height above its top, both in root-view coordinates.
                        showHand(currentBaby, utl.getRelativeLeft(handTarget) + handTarget.getWidth() / 2,
                                utl.getRelativeTop(handTarget) - handTarget.getHeight());
                    }
                });
            }
            // The coin shows only while an item is for sale.
            setCoinVisibility(View.VISIBLE);
        } else {
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            setCoinVisibility(View.GONE);
        }
    }

    private void purchaseItem() {
        // Rereads the preferences so the price is checked against the saved score and scene, not
        // the values from the last draw.
        if (!loadFreshPrefs()) {
            return;
        }
        Item[] items = getItemList();
        int listPosition = new Utils().custLog(currentSceneId + 1, 2);
        // With everything bought the position runs past the list, for example scene 7 of three
        // items gives 3, so nothing is sold.
        if (listPosition >= items.length) {
            return;
        }
        Item nextItem = items[listPosition];
        int newScore = currentScore - nextItem.getPrice();
        // A score equal to the price is enough and leaves 0.
        if (newScore >= 0) {
            SharedPreferences.Editor editor = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).edit();
            // Adding the id records the purchase: scene 3 plus id 4 saves 7.
            editor.putString(sceneKey, Integer.toString(currentSceneId + nextItem.getId()));
            editor.putString("SCORE", Integer.toString(newScore));
            // apply updates the in-memory preferences at once, so the loadUser below already reads
            // the new score and scene.
            editor.apply();

            // Requested only after the edits, so the backup covers the new values.
            backupDataAsync();
            playSoundsAsync(R.raw.generic_success);
            Toast.makeText(this, nextItem.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
            showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);
            loadUser();
        } else {
            playSoundsAsync(R.raw.generic_failure);
            imgViewItem.startAnimation(AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake));
            showNEPFeedback(nextItem.getName());
        }
    }

    /**
     * D-pad handling for the item picture: only key-down events act, and other keys return false
     * so default handling goes on.
     */
    private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    purchaseItem();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    btnMenu.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    imgViewCoin.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The egg when it is shown, else the coin.
                    if (imgViewEgg.getVisibility() == View.VISIBLE) {
                        imgViewEgg.requestFocus();
                    } else {
                        imgViewCoin.requestFocus();
                    }
                    return true;
                default:
                    return false;
            }
        }
    };
}

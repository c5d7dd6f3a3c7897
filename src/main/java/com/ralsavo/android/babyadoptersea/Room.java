/*
 * Shows the baby's room and sells room upgrades one at a time for score points. loadUser runs on
 * every resume and after every purchase. It copies the baby, adoption time, score, XP and ROOM_ID
 * from shared preferences into fields shared with GenericLocation. It draws the egg, then the day
 * or night background with help text, then the next item on offer. A tap or D-pad center on that
 * item goes to purchaseItem. purchaseItem rereads the preferences, checks the price against the
 * score, saves the new score and room id, and redraws through loadUser. The item's key listener
 * also steers D-pad focus among the menu button, the egg and the coin.
 */
package com.ralsavo.android.babyadoptersea;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Calendar;

public class Room extends GenericLocation {

    private TextView lblStatus, lblHelp2, lblItem;
    private ImageView imgViewItem;
    /**
     * Mirrors the stored ROOM_ID. It selects the background file and the offered item, and each
     * purchase adds the bought item's id to it.
     */
    private int currentRoomId = 0;
    Baby currentBaby;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        lblStatus = (TextView) super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
        lblItem = (TextView) super.findViewById(R.id.lblItem);

        imgViewItem = (ImageView) super.findViewById(R.id.imgViewItem);
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        // Without focusability the D-pad could never land on the item, and its key listener would
        // get no keys.
        imgViewItem.setFocusable(true);

        // Filled once, because this line names only the room and nothing in loadUser changes it.
        lblHelp1.setText(String.format(getString(R.string.roomblurb), getString(R.string.strRoom)));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen rereads preferences, so changes made while it was hidden show
        // up.
        loadUser();
    }

    @Override
    public void loadUser() {
        super.loadUser();

        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = getLocationById(MyApp.getConstants().DEFAULT_LOCATION_ID);

        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // The no-baby case draws background 0 and a message only; no score, egg or store is shown.
        if (!prefs.contains("BABY_ID")) {
            // we don't have a baby

            lblStatus.setText(getString(R.string.nobaby));
            setWebViewUrl(MyApp.getConstants().PRFX_ROOM_BCK + "0.jpg");
            Toast.makeText(Room.this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();

        } else {
            // we have a baby
            String strBabyId = prefs.getString("BABY_ID", "0");
            String strAdoptTime = prefs.getString("ADOPT_TIME", "0");
            String strScore = prefs.getString("SCORE", "0");
            String strXp = prefs.getString("XP", "0");
            String strRoomId = prefs.getString("ROOM_ID", "0");

            // A "0" baby id or adoption time, stored or defaulted, ends loading here and leaves
            // the labels unchanged.
            if (strBabyId.equals("0") || strAdoptTime.equals("0")) {
                return;
            }

            // get current baby and score
            currentBaby = getBabyById(Integer.parseInt(strBabyId));
            // Score is 3 when SCORE is unset; a stored "0" stays 0.
            currentScore = 3;
            if (prefs.contains("SCORE")) {
                currentScore = Integer.parseInt(strScore);
            }

            // A missing or "0" XP takes the score's value; SCORE "8" with no XP gives currentXp 8.
            currentXp = currentScore;
            if (!strXp.equals("0")) {
                currentXp = Integer.parseInt(strXp);
            }

            long longAdoptTime = Long.parseLong(strAdoptTime);
            lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
            // calculate baby age
            Utils utl = new Utils();
            // currentAge for the room is measured in days from adoption.
            currentAge = utl.getAge(longAdoptTime, "day");

            currentRoomId = Integer.parseInt(strRoomId);

            // draw the eggs if they exist
            super.drawEgg();

            drawLocationSection();
            drawLocationStoreSection();

            playSoundsAsync(R.raw.bckg_babyroomsea);

            // hand out some focus
            btnMenu.requestFocus();

        }
    }

    /**
     * Loads the same keys as loadUser's baby branch into the shared fields, without touching any
     * view. purchaseItem relies on it to price against the current stored score and room id. A "0"
     * baby id or adoption time returns early and leaves the old field values.
     */
    private void loadFreshPrefs() {

        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

        String strBabyId = prefs.getString("BABY_ID", "0");
        String strAdoptTime = prefs.getString("ADOPT_TIME", "0");
        String strScore = prefs.getString("SCORE", "0");
        String strXp = prefs.getString("XP", "0");
        String strRoomId = prefs.getString("ROOM_ID", "0");

        if (strBabyId.equals("0") || strAdoptTime.equals("0")) {
            return;
        }

        // get current baby and score
        currentBaby = getBabyById(Integer.parseInt(strBabyId));
        currentScore = 3;
        if (prefs.contains("SCORE")) {
            currentScore = Integer.parseInt(strScore);
        }

        currentXp = currentScore;
        if (!strXp.equals("0")) {
            currentXp = Integer.parseInt(strXp);
        }

        long longAdoptTime = Long.parseLong(strAdoptTime);
        // calculate baby age
        Utils utl = new Utils();
        currentAge = utl.getAge(longAdoptTime, "day");

        currentRoomId = Integer.parseInt(strRoomId);

    }

    @Override
    public void OnBtnMenuDpadDown() {
        // Down from the menu prefers the item, then the egg; with neither visible, focus does not
        // move.
        if (imgViewItem.getVisibility() == View.VISIBLE) {
            imgViewItem.requestFocus();
        } else if (super.imgViewEgg.getVisibility() == View.VISIBLE) {
            imgViewEgg.requestFocus();
        }
    }

    public void drawLocationSection() {

        // need current hour to know display white or dark background
        final Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);

        String bckAsset;
        // Day shows prefix + id + ".jpg", night shows prefix + id + "n.jpg"; room id 5 outside the
        // daytime window loads PRFX_ROOM_BCK + "5n.jpg".
        String currentBckWhite = MyApp.getConstants().PRFX_ROOM_BCK + currentRoomId + ".jpg";

        if (currentHour >= MyApp.getConstants().MORNING_HOUR && currentHour < MyApp.getConstants().EVENING_HOUR) {
            bckAsset = currentBckWhite;
        } else {
            bckAsset =  MyApp.getConstants().PRFX_ROOM_BCK + currentRoomId + "n.jpg";
        }
        super.setWebViewUrl(bckAsset);

        String strHelpMsg;
        String itemNamesFromList = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getRoomItemList(), currentRoomId);
        // If no list item matches the current room id the names string is empty, and the no-items
        // text is used.
        if (itemNamesFromList.length() > 0) {
            strHelpMsg = String.format(getString(R.string.roomcontainsitems), getString(R.string.strRoom), itemNamesFromList);
        } else {
            strHelpMsg = String.format(getString(R.string.roomnoitems), getString(R.string.strRoom));
        }
        lblHelp2.setText(strHelpMsg);

    }

    public void drawLocationStoreSection() {

        // Items are offered only while the room id is below the last list entry's id. After that
        // the label, the image and the coin are hidden.
        if (currentRoomId < MyApp.getConstants().getRoomItemList()[MyApp.getConstants().getRoomItemList().length - 1].getId()) {

            // next room item
            int nextId = currentRoomId + 1;
            final Utils utl = new Utils();
            // purchaseItem derives the list position the same way, so the item on show is the one
            // a tap buys.
            int listPosition = utl.custLog(nextId, 2);
            Item nextItem = MyApp.getConstants().getRoomItemList()[listPosition];

            String itemNameAndPrice = nextItem.getName() + '\n' + getString(R.string.price) + ": " + nextItem.getPrice();
            lblItem.setText(itemNameAndPrice);
            Drawable d = ContextCompat.getDrawable(MyApp.getContext(), nextItem.getResId());
            imgViewItem.setImageDrawable(d);
            // The content description repeats the name and price for accessibility services.
            imgViewItem.setContentDescription(itemNameAndPrice);
            Animation itemAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(itemAnim);

            // if there are eggs, then we need to inform the user to crack!
            if ((imgViewEgg.getVisibility() == View.VISIBLE) && (super.isEggReadyForCrackOrHatch())) {
                imgViewEgg.post(new Runnable() {
                    public void run() {
                        // Run through post() so the view has been laid out and its size is not
                        // zero. The hand sits at the horizontal centre, one height above the top.
                        // Left 50, top 300, width 100 and height 40 give (100, 260).
                        int eggX = utl.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth()/2;
                        int eggY = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby, eggX, eggY);
                    }
                });
            }

            // inform user that they can tap on the item
            else if (currentScore >= nextItem.getPrice()) {
                imgViewItem.post(new Runnable() {
                    public void run() {
                        int itemImgX = utl.getRelativeLeft(imgViewItem) + imgViewItem.getWidth() / 2;
                        int itemImgY = utl.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
                        showHand(currentBaby, itemImgX, itemImgY);
                    }
                });
            }

            super.setCoinVisibility(View.VISIBLE);

        }
        else {
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            super.setCoinVisibility(View.GONE);
        }

    }

    // event handler for purchasing item
    private View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            purchaseItem();

        }

    };

    private void purchaseItem() {

        // Pulls the latest stored score and room id before pricing.
        loadFreshPrefs();

        int nextId = currentRoomId + 1;
        // next item to choose
        Utils utl = new Utils();
        int listPosition = utl.custLog(nextId, 2);

        // The index check stands alone, since a click or key press reaches here without passing
        // the store's condition.
        if (listPosition < MyApp.getConstants().getRoomItemList().length) {

            Item nextItem = MyApp.getConstants().getRoomItemList()[listPosition];
            int itemScore = nextItem.getPrice();
            // The bought item's id is added to the room id; id 1 buying an item with id 2 stores
            // 3.
            int newRoomId = currentRoomId + nextItem.getId();
            // Score 9 at price 4 leaves 5 and succeeds. Score 3 at price 4 gives -1 and fails.
            // Score 4 at price 4 leaves 0 and succeeds.
            int newScore = currentScore - itemScore;

            // sufficient score to buy the item
            if (newScore >= 0) {

                SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ROOM_ID", Integer.toString(newRoomId));
                editor.putString("SCORE", Integer.toString(newScore));
                // apply() changes the in-memory preferences immediately, so loadUser below reads
                // the new room id and score; XP is not changed.
                editor.apply();

                backupDataAsync();

                playSoundsAsync(R.raw.generic_success);
                Toast.makeText(Room.this, nextItem.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);
                // Redraws everything from the saved values, including the next item offered or the
                // closed store.
                loadUser();

            }
            // cannot afford the item, show NEP
            else {

                // sound and shake
                playSoundsAsync(R.raw.generic_failure);
                Animation animShake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(animShake);
                // Nothing is saved on this path, so a failed purchase changes no stored value.
                super.showNEPFeedback(nextItem.getName());

            }
        }

    }

    private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Only ACTION_DOWN is handled; the key-up of the same key returns false.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                purchaseItem();
                return true;
            }

            // rules for navigation through focusable items
            // I. From Item to btnMenu or imgViewEgg or imgViewCoin depending on what is visible

            // 1.1. up to btnMenu
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Consuming the key with true stops the system's own focus search from moving
                // focus again.
                btnMenu.requestFocus();
                return true;
            }
            // 1.2. right to imgViewCoin
            if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                imgViewCoin.requestFocus();
                return true;
            }
            // 1.3. down to imgViewEgg or imgViewCoin, depending on visibility
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Down goes to the egg when it shows, otherwise to the coin.
                if (imgViewEgg.getVisibility() == View.VISIBLE) {
                    imgViewEgg.requestFocus();
                    return true;
                }
                else {
                    // egg not visible, go to the coin instead
                    imgViewCoin.requestFocus();
                    return true;
                }
            }

            // if we get here, no key handled
            return false;

        }

    };

}

/*
 * Shows the playroom for the adopted baby and sells its upgrades one at a time for score points.
 * loadUser runs on every resume and after every purchase. It reads the baby, adoption time, score,
 * XP and playroom id from shared preferences into fields shared with GenericLocation. It then
 * draws the egg, and drawLocationSection picks the day or night background and the help text.
 * drawLocationStoreSection offers the next item. Tapping that item or pressing D-pad center calls
 * purchaseItem. purchaseItem rereads the preferences, subtracts the price, stores the new score
 * and playroom id, and redraws through loadUser. The item's key listener also moves D-pad focus
 * between the menu button, the egg and the coin.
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

public class Playroom extends GenericLocation {

    private TextView lblStatus, lblHelp2, lblItem;
    private ImageView imgViewItem;
    /**
     * Mirrors the stored PLAYROOM_ID. It chooses both the background image and the next item
     * offered, and each purchase adds the bought item's id to it.
     */
    private int currentPlayroomId = 0;
    Baby currentBaby;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        lblStatus = (TextView) super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
        lblItem = (TextView) super.findViewById(R.id.lblItem);

        imgViewItem = (ImageView) super.findViewById(R.id.imgViewItem);
        // Click and D-pad center both lead to purchaseItem. Making the image focusable is what
        // lets the D-pad reach it at all.
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        imgViewItem.setFocusable(true);

        // The intro line only names the room and does not depend on the score or items, so it is
        // set once here rather than in loadUser.
        lblHelp1.setText(String.format(getString(R.string.roomblurb), getString(R.string.strPlayroom)));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up any preference change made while the screen was not
        // showing.
        loadUser();
    }

    @Override
    public void loadUser() {
        super.loadUser();

        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = getLocationById(79);

        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // With no BABY_ID only the background numbered 0 and a no-baby message appear; score, egg
        // and store are not drawn.
        if (!prefs.contains("BABY_ID")) {
            // we don't have a baby
            lblStatus.setText(getString(R.string.nobaby));
            super.setWebViewUrl(MyApp.getConstants().PRFX_PLAYROOM_BCK + "0.jpg");
            Toast.makeText(Playroom.this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        } else {
            // we have a baby

            String strBabyId = prefs.getString("BABY_ID", "0");
            String strAdoptTime = prefs.getString("ADOPT_TIME", "0");
            String strScore = prefs.getString("SCORE", "0");
            String strXp = prefs.getString("XP", "0");
            String strPlayroomId = prefs.getString("PLAYROOM_ID", "0");

            // A baby id or adoption time of "0", whether stored or defaulted, stops here. The
            // labels and the store keep whatever they showed before.
            if (strBabyId.equals("0") || strAdoptTime.equals("0")) {
                return;
            }

            // get current baby and score
            currentBaby = getBabyById(Integer.parseInt(strBabyId));
            // An unset SCORE starts at 3. A stored "0" stays 0.
            currentScore = 3;
            if (prefs.contains("SCORE")) {
                currentScore = Integer.parseInt(strScore);
            }

            // XP falls back to the score when XP is missing or stored as "0". For example, SCORE
            // "12" with no XP gives currentXp 12.
            currentXp = currentScore;
            if (!strXp.equals("0")) {
                currentXp = Integer.parseInt(strXp);
            }

            long longAdoptTime = Long.parseLong(strAdoptTime);
            lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
            // calculate baby age
            Utils utl = new Utils();
            // Age here is taken in days from the adoption time.
            currentAge = utl.getAge(longAdoptTime, "day");

            currentPlayroomId = Integer.parseInt(strPlayroomId);

            // draw the eggs if they exist
            super.drawEgg();

            // drawEgg must run before the store section, which reads the egg view's visibility to
            // choose which hint to show.
            drawLocationSection();
            drawLocationStoreSection();

            playSoundsAsync(R.raw.bckg_playroomsea);

            // hand out some focus
            btnMenu.requestFocus();

        }
    }

    /**
     * Rereads the same keys as loadUser's baby branch into the shared fields but draws nothing.
     * This lets purchaseItem work from the score and playroom id as stored now, not as they were
     * when the screen was drawn. On a "0" baby id or adoption time it returns early, and the
     * fields keep their earlier values.
     */
    private void loadFreshPrefs() {

        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

        String strBabyId = prefs.getString("BABY_ID", "0");
        String strAdoptTime = prefs.getString("ADOPT_TIME", "0");
        String strScore = prefs.getString("SCORE", "0");
        String strXp = prefs.getString("XP", "0");
        String strPlayroomId = prefs.getString("PLAYROOM_ID", "0");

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

        currentPlayroomId = Integer.parseInt(strPlayroomId);

    }

    @Override
    public void OnBtnMenuDpadDown() {
        // Focus goes to the item first, then to the egg; if neither is visible it stays on the
        // menu button.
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
        // Daytime uses prefix + id + ".jpg" and night uses prefix + id + "n.jpg". For example,
        // playroom id 3 at an hour outside the daytime window loads PRFX_PLAYROOM_BCK + "3n.jpg".
        String currentBckWhite = MyApp.getConstants().PRFX_PLAYROOM_BCK + currentPlayroomId + ".jpg";

        if (currentHour >= MyApp.getConstants().MORNING_HOUR && currentHour < MyApp.getConstants().EVENING_HOUR) {
            bckAsset = currentBckWhite;
        } else {
            bckAsset =  MyApp.getConstants().PRFX_PLAYROOM_BCK + currentPlayroomId + "n.jpg";
        }
        super.setWebViewUrl(bckAsset);

        String strHelpMsg;
        String itemNamesFromList = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getPlayroomItemList(), currentPlayroomId);
        // An empty names string means no list item matches the current playroom id, so the
        // no-items text is shown instead.
        if (itemNamesFromList.length() > 0) {
            strHelpMsg = String.format(getString(R.string.roomcontainsitems), getString(R.string.strPlayroom), itemNamesFromList);
        } else {
            strHelpMsg = String.format(getString(R.string.roomnoitems), getString(R.string.strPlayroom));
        }
        lblHelp2.setText(strHelpMsg);

    }

    public void drawLocationStoreSection() {

        // The store stays open only while the current id is below the id of the last list entry.
        // Otherwise the else branch hides the label, the image and the coin.
        if (currentPlayroomId < MyApp.getConstants().getPlayroomItemList()[MyApp.getConstants().getPlayroomItemList().length - 1].getId()) {

            // next playroom item
            int nextId = currentPlayroomId + 1;
            final Utils utl = new Utils();
            // purchaseItem computes the same list position from the same id, so the item shown
            // here is the one that a tap buys.
            int listPosition = utl.custLog(nextId, 2);
            Item nextItem = MyApp.getConstants().getPlayroomItemList()[listPosition];
            String itemNameAndPrice = nextItem.getName() + '\n' + getString(R.string.price) + ": " + nextItem.getPrice();
            lblItem.setText(itemNameAndPrice);
            Drawable d = ContextCompat.getDrawable(MyApp.getContext(), nextItem.getResId());
            imgViewItem.setImageDrawable(d);
            // The name-and-price text doubles as the content description, so accessibility
            // services announce the price too.
            imgViewItem.setContentDescription(itemNameAndPrice);
            Animation itemAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(itemAnim);

            // if there are eggs, then we need to inform the user to crack!
            if ((imgViewEgg.getVisibility() == View.VISIBLE) && (super.isEggReadyForCrackOrHatch())) {
                imgViewEgg.post(new Runnable() {
                    public void run() {
                        // post() defers this until layout, so width and height are measured rather
                        // than zero. The hand points at the horizontal centre, one view height
                        // above the top. For example, left 100, top 400, width 80 and height 60
                        // give (140, 340).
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

        // Rereading first makes the price check use the score currently in preferences.
        loadFreshPrefs();

        int nextId = currentPlayroomId + 1;
        // next item to choose
        Utils utl = new Utils();
        int listPosition = utl.custLog(nextId, 2);

        // The index is bounded here on its own, because a click or D-pad press reaches this method
        // without the store check. A position past the end does nothing.
        if (listPosition < MyApp.getConstants().getPlayroomItemList().length) {

            Item nextItem = MyApp.getConstants().getPlayroomItemList()[listPosition];
            int itemScore = nextItem.getPrice();
            // The item's id is added to the playroom id, not put in its place; id 3 buying an item
            // with id 4 stores 7.
            int newPlayroomId = currentPlayroomId + nextItem.getId();
            // Score 10 at price 7 leaves 3 and succeeds. Score 5 at price 7 gives -2 and goes to
            // the failure branch. A price equal to the score leaves 0 and still succeeds.
            int newScore = currentScore - itemScore;

            // sufficient score to buy the item
            if (newScore >= 0) {

                SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PLAYROOM_ID", Integer.toString(newPlayroomId));
                editor.putString("SCORE", Integer.toString(newScore));
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the loadUser call below already sees the new values. XP is left untouched by a
                // purchase.
                editor.apply();

                backupDataAsync();

                playSoundsAsync(R.raw.generic_success);
                Toast.makeText(Playroom.this, nextItem.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);
                // Redraws the background, help text, score label and next offer from the updated
                // preferences.
                loadUser();

            }
            // cannot afford the item, show NEP
            else {

                // sound and shake
                playSoundsAsync(R.raw.generic_failure);
                Animation animShake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(animShake);
                // On failure nothing is written, so the score and playroom id stay as they were.
                super.showNEPFeedback(nextItem.getName());

            }
        }

    }

    private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Every branch reacts only to ACTION_DOWN, so the matching key-up falls through and
            // returns false.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                purchaseItem();
                return true;
            }

            // rules for navigation through focusable items
            // I. From Item to btnMenu or imgViewEgg or imgViewCoin depending on what is visible

            // 1.1. up to btnMenu
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Returning true consumes the key, so the system's own focus search does not move
                // focus a second time.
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

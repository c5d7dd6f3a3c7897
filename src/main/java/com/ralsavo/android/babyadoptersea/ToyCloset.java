/*
 * Shows the toys owned on three shelves, one shelf per toy group. TOYS_ID is read as a sum of toy
 * ids and each toy is tested with a bitwise AND, so a toy appears when its bit is set. The shelves
 * are rebuilt on every resume, and the status line counts the toys shown against the whole toy
 * list.
 */
package com.ralsavo.android.babyadoptersea;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavo.android.babyadopter.entities.Item;

/**
 * The baby's toy closet: the toys bought (TOYS_ID), on three shelves, one toy group each.
 */
public class ToyCloset extends GameScreen {

    private LinearLayout[] shelves;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.toycloset);
        // Shelf i holds toy group i + 1 in loadUser, so this array and the groups array must keep
        // the same length.
        shelves = new LinearLayout[] {
                (LinearLayout) findViewById(R.id.shelf1),
                (LinearLayout) findViewById(R.id.shelf2),
                (LinearLayout) findViewById(R.id.shelf3)
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUser();
    }

    private void loadUser() {
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        if (!prefs.contains("BABY_ID")) {
            lblStatus.setText(getString(R.string.nobaby));
            // Without a baby the shelves keep whatever they held.
            return;
        }
        int toysId = Integer.parseInt(prefs.getString("TOYS_ID", "0"));
        Item[][] groups = new Item[][] {
                MyApp.getConstants().getToyGroup1List(),
                MyApp.getConstants().getToyGroup2List(),
                MyApp.getConstants().getToyGroup3List()
        };
        // Forty density-independent pixels: at density 2 each toy is 80 by 80 pixels.
        int size = (int) (new Utils().getDefaultDensity() * 40);
        int ownedCount = 0;
        for (int i = 0; i < groups.length; i++) {
            // Cleared first so that resuming does not add the toys again.
            shelves[i].removeAllViews();
            for (Item toy : groups[i]) {
                if ((toysId & toy.getId()) != 0) {
                    ImageView imgToy = new ImageView(this);
                    imgToy.setImageResource(toy.getResId());
                    imgToy.setContentDescription(toy.getName());
                    shelves[i].addView(imgToy, new LinearLayout.LayoutParams(size, size));
                    ownedCount++;
                }
            }
        }
        if (ownedCount > 0) {
            // Owned toys are counted only across the three groups, while the total is the full toy
            // list's length.
            lblStatus.setText(String.format(getString(R.string.toyclosetx), ownedCount, MyApp.getConstants().getToyList().length));
        } else {
            lblStatus.setText(getString(R.string.notoys));
        }
    }
}

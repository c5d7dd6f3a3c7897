/*
 * Lists the toys for sale with the current score and buys one on a tap. TOYS_ID is saved as a
 * decimal string, and the list adapter is built fresh from it on every load. A purchase checks
 * ownership with a bitwise AND, takes the price from the score, saves both values, redraws and
 * requests a backup; too few points sends the player to the points shop.
 */
package com.ralsavo.android.babyadoptersea;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsavo.android.babyadopter.entities.Item;

/**
 * The toy shop. TOYS_ID holds the sum of the ids of the toys bought; a toy's id is the bit of its
 * position in the toy list.
 */
public class Toys extends GameScreen {

    private ListView lvItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.itemlist);
        lvItems = (ListView) findViewById(R.id.lvItems);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                purchaseToy(position);
            }
        });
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
            // Clearing the adapter empties the list when no baby is saved.
            lvItems.setAdapter(null);
            return;
        }
        loadScore();
        lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
        // A new adapter gets the owned sum with the toy list on each load, so a purchase shows
        // once loadUser runs again.
        lvItems.setAdapter(new ItemListAdapter(MyApp.getConstants().getToyList(), getToysId()));
    }

    private int getToysId() {
        return Integer.parseInt(getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).getString("TOYS_ID", "0"));
    }

    /**
     * Buys the toy when the score allows; otherwise opens the points shop, which starts buying
     * points at once for the toy shop. A toy already owned changes nothing.
     */
    private void purchaseToy(int position) {
        // Score and owned toys are reread here so the check uses the saved values.
        loadScore();
        int toysId = getToysId();
        Item toy = MyApp.getConstants().getToyList()[position];
        // Ownership is a bit test: with TOYS_ID 5 (ids 1 and 4), a toy with id 4 is owned and one
        // with id 2 is not.
        if ((toysId & toy.getId()) != 0) {
            return;
        }
        int newScore = currentScore - toy.getPrice();
        if (newScore >= 0) {
            SharedPreferences.Editor editor = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).edit();
            // Plain addition works because the bit was found clear above: 5 + 2 saves 7. Adding an
            // owned id again would carry into another toy's bit.
            editor.putString("TOYS_ID", Integer.toString(toysId + toy.getId()));
            editor.putString("SCORE", Integer.toString(newScore));
            editor.apply();

            playSoundsAsync(R.raw.generic_success);
            Toast.makeText(this, toy.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
            loadUser();
            backupDataAsync();
        } else {
            playSoundsAsync(R.raw.generic_failure);
            Toast.makeText(this, String.format(getString(R.string.notEnoughPointsToPurchaseX), toy.getName()), Toast.LENGTH_SHORT).show();
            Intent iap = new Intent();
            // The points shop is named by a class name built from the package name, so it must sit
            // in this app's package under that name; the extra tells it the request came from the
            // toy shop.
            iap.setClassName(getPackageName(), getPackageName() + ".IAPActivity");
            iap.putExtra("source", "Toys");
            startActivity(iap);
        }
    }
}

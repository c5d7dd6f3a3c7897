/*
 * Counts the hatched trophy characters and lists them all on every resume. TROPHY_ID is parsed as
 * a long sum of ids, and a character counts as hatched when its id shares bits with that sum.
 */
package com.ralsavo.android.babyadoptersea;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

/**
 * The trophy characters, a row each, checked once hatched (their ids summed in TROPHY_ID).
 */
public class TrophyList extends GameScreen {

    private ListView lvItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.itemlist);
        lvItems = (ListView) findViewById(R.id.lvItems);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // Read as a long, unlike the int sums of the other screens; a missing key counts as none
        // hatched.
        long hatchedIds = Long.parseLong(prefs.getString("TROPHY_ID", "0"));
        TrophyCharacter[] characters = MyApp.getConstants().getTrophyCharacterList();
        int hatchedCount = 0;
        for (TrophyCharacter character : characters) {
            if ((hatchedIds & character.getId()) != 0) {
                hatchedCount++;
            }
        }
        lblStatus.setText(String.format(getString(R.string.trophiesx), hatchedCount, characters.length));
        // The adapter gets the same sum, so its row checks agree with the count above.
        lvItems.setAdapter(new TrophyListAdapter(characters, hatchedIds));
    }
}

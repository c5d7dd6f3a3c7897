package com.ralsavo.android.babyadoptersea;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's name, its version as the package manager reports it, and a line about the game.
 */
public class About extends GameScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.about);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running app always finds itself
        }
        lblStatus.setText(getString(R.string.appName) + "\n" + String.format(getString(R.string.versionx), version));
        ((TextView) findViewById(R.id.lblHelp)).setText(getString(R.string.aboutblurb));
    }
}

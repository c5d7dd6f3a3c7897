package com.ralsavo.android.babyadoptersea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {

	private Thread splashThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splashThread = new Thread() {
			@Override
			public void run() {
				int timePassed = 0;
				try {
					// Sleeps in 100 ms steps until 3000 ms have passed, which is 30 steps.
					while (timePassed < 3000) {
						sleep(100);
						timePassed += 100;
					}
				} catch (InterruptedException e) {
					// the splash was left before its time (onDestroy): open nothing
					return;
				}
				// Close the current activity first
				finish();
				Intent splashIntent = new Intent();
				splashIntent.setClassName(getPackageName(), getPackageName() + ".Main");
				// Move to the Main activity
				startActivity(splashIntent);
			}
		};
		splashThread.start();
	}

	@Override
	protected void onDestroy() {
		splashThread.interrupt();
		super.onDestroy();
	}
}

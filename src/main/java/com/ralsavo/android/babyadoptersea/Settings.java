/*
 * Runs the settings screen for the adopted baby: it shows the baby's name and animated picture
 * from shared preferences, toggles sounds and music, renames the baby and can wipe all saved
 * state. onCreate wires the views and listeners, restores the two toggles and, off TV and unless
 * IAP_USER is "1", adds a banner ad. onResume calls loadUser, which sets the status label and
 * calls drawCurrentBaby. The save button goes through renameBaby, which refreshes fields with
 * loadFreshPrefs and then treats the typed text as the reset code, the gift-card code or a new
 * name. Accepted cases write preferences and call goToMain, which finishes this screen and opens
 * Main one second later.
 */
package com.ralsavo.android.babyadoptersea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralsavo.android.babyadopter.entities.Baby;

import java.util.Date;
import java.util.Locale;

public class Settings extends Activity {

	/*
	 * GLOBAL VARS
	 */
	int currentAge = 0;
	/**
	 * Set by loadUser and loadFreshPrefs to 3 when the SCORE key is absent, otherwise to its
	 * parsed value; renameBaby uses it as the base for both score changes.
	 */
	int currentScore = 0;
	/**
	 * Filled from LAST_FEED_TIME and CARE_TIME only when those keys hold something other than "0";
	 * otherwise they keep their earlier value.
	 */
	long previousFeedTime = 0;
	long previousCareTime = 0;
	/**
	 * Becomes true once GIFT_CARD_TIME_369 holds anything but "0"; nothing in this class sets it
	 * back to false.
	 */
	boolean isGiftCardExpired = false;
	/**
	 * Stays null on TV, when IAP_USER is "1", or when ad setup throws first, which is why every
	 * lifecycle use checks for null.
	 */
	private AdView admobAdView;
	private ViewGroup adViewContainer;
	private String TAG = "BASEA - Settings";

	// UI
	private TextView lblStatus;
	private EditText txtName;
	private ImageView imgViewBaby;
	private ToggleButton tgglSounds;
	private ToggleButton tgglMusic;

	// EVENTS
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openOptionsMenu();
		}
	};
	private View.OnClickListener ButtonSaveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			renameBaby();
		}
	};
	private View.OnClickListener ButtonResetClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showResetPrompt();
		}
	};
	private View.OnClickListener ToggleSoundsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String newStatus = "ON";
			// The stored string is exactly "ON" or "OFF", which is what onCreate compares against
			// when it restores the toggle.
			if (tgglSounds.isChecked()) {
				newStatus = "ON";
			} else {
				newStatus = "OFF";
			}
			// Save the new value
			SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			SharedPreferences.Editor editorSettings = sharedPrefSettings.edit();
			editorSettings.putString("CONF_SOUNDS", newStatus);
			editorSettings.apply();
			Toast.makeText(Settings.this, String.format(Locale.US, getString(R.string.soundsX), newStatus),
					Toast.LENGTH_SHORT).show();
		}
	};
	private View.OnClickListener ToggleMusicClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String newStatus = "OFF";
			SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME,
					0);
			SharedPreferences.Editor editorSettings = sharedPrefSettings.edit();

			// Besides saving the choice, music is started or stopped at once, so the change takes
			// effect without leaving the screen.
			if (tgglMusic.isChecked()) {
				newStatus = "ON";
				editorSettings.putString("CONF_MUSIC", newStatus);
				editorSettings.apply();
				MyApp.startPlayingMusic(MyApp.getContext());
			} else {
				newStatus = "OFF";
				editorSettings.putString("CONF_MUSIC", newStatus);
				editorSettings.apply();
				MyApp.stopPlayingMusic();
			}
			Toast.makeText(Settings.this, String.format(Locale.US, getString(R.string.musicX), newStatus),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Main is located by class name, built as the package name plus ".Main", so it must live in
	 * this app's package.
	 */
	private Runnable goToMainRunnable = new Runnable() {
		@Override
		public void run() {
			// Close the current activity first
			finish();
			// Move to the Main activity
			Intent iMainApp = new Intent();
			iMainApp.setClassName(getPackageName(), getPackageName() + ".Main");
			startActivity(iMainApp);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// Assign global vars
		lblStatus = (TextView) findViewById(R.id.lblStatus);
		Button btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		btnMenu.setFocusable(true);
		btnMenu.requestFocus();
		txtName = (EditText) findViewById(R.id.txtName);
		txtName.setFocusable(true);
		// Because txtName asks for focus after btnMenu, focus ends on the name field; the
		// soft-input mode set below keeps the keyboard from opening for it.
		txtName.requestFocus();
		imgViewBaby = (ImageView) findViewById(R.id.imgViewBaby);
		imgViewBaby.setFocusable(true);

		// Assign click events
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(ButtonSaveClickListener);
		btnSave.setFocusable(true);
		tgglSounds = (ToggleButton) findViewById(R.id.tgglSounds);
		tgglSounds.setOnClickListener(ToggleSoundsClickListener);
		tgglSounds.setFocusable(true);
		tgglMusic = (ToggleButton) findViewById(R.id.tgglMusic);
		tgglMusic.setOnClickListener(ToggleMusicClickListener);
		tgglMusic.setFocusable(true);
		Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(ButtonResetClickListener);
		btnReset.setFocusable(true);

		// Load constants
		MyApp.loadConstants();

		// Prevent the keyboard from popping up when the activity appears
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		// Each toggle starts checked, and only a stored value of exactly "OFF" unchecks it, so a
		// missing key or any other value shows as on.
		tgglSounds.setChecked(true);
		if (sharedPrefSettings.getString("CONF_SOUNDS", "ON").equals("OFF")) {
			tgglSounds.setChecked(false);
		}
		tgglMusic.setChecked(true);
		if (sharedPrefSettings.getString("CONF_MUSIC", "ON").equals("OFF")) {
			tgglMusic.setChecked(false);
		}

		// Any exception during ad setup is only logged, and the screen carries on without an ad.
		try {
			// Setup the ADS
			if (!MyApp.isTV()) {
				// Do not show ads when running on Android Television, no clicks
				// are allowed
				if (!sharedPrefSettings.getString("IAP_USER", "0").equals("1")) {
					admobAdView = new AdView(this);
					admobAdView.setAdUnitId(MyApp.getConstants().ADMOB_AD_UNIT_ID);
					admobAdView.setAdSize(AdSize.SMART_BANNER);
					adViewContainer = (ViewGroup) findViewById(R.id.adView);
					adViewContainer.addView(admobAdView);
					AdRequest.Builder builder = new AdRequest.Builder();
					AdRequest adRequest = builder.build();
					admobAdView.loadAd(adRequest);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "##0 " + e.getMessage());
		}

	}

	@Override
	protected void onPause() {
		if (admobAdView != null) {
			admobAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading the user here rather than in onCreate refreshes the name and picture each time
		// the screen comes back to the foreground.
		loadUser();
		if (admobAdView != null) {
			admobAdView.resume();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			// The frame animation runs only while the window has focus; before drawCurrentBaby
			// sets a background it may be null or not an AnimationDrawable, and the resulting
			// exception is swallowed.
			AnimationDrawable baby = (AnimationDrawable) imgViewBaby.getBackground();
			if (hasFocus) {
				baby.start();
			} else {
				baby.stop();
			}
		} catch (Exception e) {
			// the background may not be an animation
		}
	}

	/*
	 * Load User from preferences
	 */
	private void loadUser() {
		SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		// With no BABY_ID the fields keep their earlier values and no picture is drawn.
		if (!sharedPrefSettings.contains("BABY_ID")) {
			// no baby loaded yet
			lblStatus.setText(getString(R.string.nobaby));
			Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
		} else {
			// baby already loaded
			// get referencing info
			String babyId = sharedPrefSettings.getString("BABY_ID", "0");
			String babyAdoptTime = sharedPrefSettings.getString("ADOPT_TIME", "0");
			String babyScore = sharedPrefSettings.getString("SCORE", "0");
			String babyHasClothes = sharedPrefSettings.getString("HAS_CLOTHES", "0");
			String newName = sharedPrefSettings.getString("NEW_NAME", "");

			// load baby and adopt time
			if (!babyId.equals("0") && !babyAdoptTime.equals("0")) {
				// A missing score gives the default of 3. Non-numeric values make the parse calls
				// throw.
				currentScore = 3;
				if (sharedPrefSettings.contains("SCORE")) {
					currentScore = Integer.parseInt(babyScore);
				}
				// getBabyById returns null when no listed baby has this id.
				Baby currentBaby = getBabyById(Integer.parseInt(babyId));
				long adoptTime = Long.parseLong(babyAdoptTime);
				String babyName = currentBaby.getName();
				// A non-empty NEW_NAME overrides the baby's default name from the list.
				if (newName.length() > 0) {
					babyName = newName;
				}

				// update the status
				lblStatus.setText(getString(R.string.currentbabyname) + ": " + babyName);

				// calculate age
				Utils utils = new Utils();
				// Age in days since adoption; it must be set before drawCurrentBaby, which
				// compares it with GROWN_AGE.
				currentAge = utils.getAge(adoptTime, "day");

				// draw the baby
				drawCurrentBaby(currentBaby, Integer.parseInt(babyHasClothes));

			}

		}

	}

	/*
	 * Reload the current preferences
	 */
	private void loadFreshPrefs() {
		// Does the same refresh as loadUser without touching the UI, and also loads the feed and
		// care times and the gift-card flag for renameBaby.
		SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		String babyId = sharedPrefSettings.getString("BABY_ID", "0");
		String babyAdoptTime = sharedPrefSettings.getString("ADOPT_TIME", "0");
		String babyLastFeedTime = sharedPrefSettings.getString("LAST_FEED_TIME", "0");
		String babyScore = sharedPrefSettings.getString("SCORE", "0");
		String babyLastCareTime = sharedPrefSettings.getString("CARE_TIME", "0");
		sharedPrefSettings.getString("NEW_NAME", "");
		String giftCardAvailability = sharedPrefSettings.getString("GIFT_CARD_TIME_369", "0");

		// load baby and adopt time
		if (!babyId.equals("0") && !babyAdoptTime.equals("0")) {
			currentScore = 3;
			if (sharedPrefSettings.contains("SCORE")) {
				currentScore = Integer.parseInt(babyScore);
			}
			getBabyById(Integer.parseInt(babyId));
			long adoptTime = Long.parseLong(babyAdoptTime);

			// calculate age
			Utils utils = new Utils();
			currentAge = utils.getAge(adoptTime, "day");

			if (!babyLastFeedTime.equals("0")) {
				previousFeedTime = Long.parseLong(babyLastFeedTime);
			}
			if (!babyLastCareTime.equals("0")) {
				previousCareTime = Long.parseLong(babyLastCareTime);
			}

			// Any stored value other than "0" counts as used, because a successful activation
			// writes the current time into this key.
			if (!giftCardAvailability.equals("0")) {
				isGiftCardExpired = true;
			}
		}
	}

	/*
	 * Draw baby on current ImageView with clothes setting.
	 */
	private void drawCurrentBaby(Baby babyNow, int hasClothes) {
		// The resource name is a prefix plus the baby's id. For example, id 4 below GROWN_AGE with
		// hasClothes 1 gives "bb_clothes4", and a grown baby with hasClothes 0 gives
		// "bb_grown_naked4". Any value other than 1 or 2 falls back to the naked prefix.
		try {
			int drawableId = 0;
			String resBaby = "bb_naked";
			if (currentAge >= MyApp.getConstants().GROWN_AGE) {
				resBaby = "bb_grown_naked";
			}

			// Draw the baby with clothes if required.
			if (hasClothes == 1) {
				if (currentAge >= MyApp.getConstants().GROWN_AGE) {
					resBaby = "bb_grown_clothes";
				} else {
					resBaby = "bb_clothes";
				}
				resBaby += babyNow.getId();
			} else if (hasClothes == 2) {
				// does it have shoes?
				if (currentAge >= MyApp.getConstants().GROWN_AGE) {
					resBaby = "bb_grown_shoes";
				} else {
					resBaby = "bb_shoes";
				}
				resBaby += babyNow.getId();
			} else {
				resBaby += babyNow.getId();
			}

			// Set the source
			drawableId = getResources().getIdentifier(resBaby, "layout", getPackageName());
			imgViewBaby.setBackgroundResource(drawableId);
		} catch (Exception err) {
			Log.e(TAG, "Exception in drawCurrentBaby", err);
		}
	}

	/*
	 * Manage reset on user response.
	 */
	private void showResetPrompt() {
		AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
		dialogBox.setTitle(String.format(getString(R.string.resetPromptTitle), getString(R.string.appName)));
		dialogBox.setIcon(R.drawable.icon);
		dialogBox.setMessage(getString(R.string.resetPromptBlurb));
		dialogBox.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();

				// reset and delete session
				SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME,
						0);
				SharedPreferences.Editor editorSettings = sharedPrefSettings.edit();
				// clear removes every key in this preferences file, including CONF_SOUNDS,
				// CONF_MUSIC and IAP_USER, so toggles and ad suppression fall back to their
				// defaults.
				editorSettings.clear();
				editorSettings.apply();

				// return to the main screen for user adoption
				goToMain();
			}
		});
		dialogBox.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		// The dialog is shown only while the activity is not finishing, so a screen that is
		// closing does not get one.
		if (!isFinishing()) {
			dialogBox.show();
		}
	}

	/*
	 * Return a Baby object for the given id
	 */
	private Baby getBabyById(int babyId) {
		// Linear search that returns the first baby whose id matches, or null if none does.
		Baby[] babies = MyApp.getConstants().getBabyList();
		for (int i = 0; i < babies.length; i++) {
			Baby babyNow = babies[i];
			if (babyNow.getId() == babyId) {
				return babyNow;
			}
		}
		return null;
	}

	/*
	 * Edits the name.
	 */
	private void renameBaby() {
		// Refreshing first makes currentScore and isGiftCardExpired reflect stored state before
		// any new score is computed.
		loadFreshPrefs();
		String name = txtName.getText().toString();
		// Empty text does nothing.
		if (name.length() > 0) {

			// reset decision
			if (name.equals(MyApp.getConstants().RESET_TIMES_CODE)) {
				// For example, a score of 10 with a cost of 3 stores 7; the feed and care times
				// are both reset to now.
				int newScore = currentScore - MyApp.getConstants().RESET_TIMES_COST;

				Date dNow = new Date();
				long currentTime = dNow.getTime();
				long currentTimeforCare = dNow.getTime();
				SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME,
						0);
				SharedPreferences.Editor editorSettings = sharedPrefSettings.edit();
				editorSettings.putString("LAST_FEED_TIME", Long.toString(currentTime));
				editorSettings.putString("CARE_TIME", Long.toString(currentTimeforCare));
				editorSettings.putString("SCORE", Integer.toString(newScore));
				editorSettings.apply();

				Toast.makeText(this, "Command processed.", Toast.LENGTH_SHORT).show();
				// goToMain only schedules the move, so the method keeps running; the later checks
				// skip saving the code as a name.
				goToMain();
			}

			// card code check
			boolean isCardActivation = false;
			if (name.equals(MyApp.getConstants().GIFT_CARD_CODE)) {
				// The flag is set whether or not the card has expired, so an expired code is never
				// stored as the baby's name.
				isCardActivation = true;
				if (!isGiftCardExpired) {
					int newScore = currentScore + MyApp.getConstants().GIFT_CARD_VALUE;
					Date dNow = new Date();
					long currentTime = dNow.getTime();
					SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME,
							0);
					SharedPreferences.Editor editorSettings = sharedPrefSettings.edit();
					// Writing the activation time marks the card as used; the next loadFreshPrefs
					// then sets isGiftCardExpired.
					editorSettings.putString("GIFT_CARD_TIME_369", Long.toString(currentTime));
					editorSettings.putString("SCORE", Integer.toString(newScore));
					editorSettings.apply();
					Toast.makeText(this, getString(R.string.commandprocessed), Toast.LENGTH_LONG).show();
					// redirect to the main activity and start the session
					goToMain();
				} else {
					Toast.makeText(this, getString(R.string.cardexpired), Toast.LENGTH_LONG).show();
				}
			}

			// Only text that is neither code is saved as the new name.
			if (!isCardActivation && !name.equals(MyApp.getConstants().RESET_TIMES_CODE)) {
				SharedPreferences sharedPrefSettings = getSharedPreferences(MyApp.getConstants().PREFS_NAME,
						0);
				SharedPreferences.Editor editorSettings = sharedPrefSettings.edit();
				editorSettings.putString("NEW_NAME", name);
				editorSettings.apply();

				Toast.makeText(this, name, Toast.LENGTH_SHORT).show();

				goToMain();
			}
		}
	}

	/*
	 * Redirect to the Main on a delayed event
	 */
	private void goToMain() {
		// Introduce a delay
		Handler delayHandler = new Handler();
		// The one-second delay leaves the confirmation toast visible before this screen closes;
		// the Handler posts to the looper of the calling thread, here the UI thread.
		delayHandler.postDelayed(goToMainRunnable, 1000);
	}

	/*
	 * CREATE THE MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The TV build of the menu is inflated when running on television.
		if (!MyApp.isTV()) {
			inflater.inflate(R.menu.full, menu);
		} else {
			inflater.inflate(R.menu.full_tv, menu);
		}
		return true;
	}

	/*
	 * HANDLE MENU SELECTION
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String packageName = getPackageName();
		Intent intent = new Intent();
		// Each item opens an activity in this package by class name; ids not listed fall through
		// to the superclass.
		switch (item.getItemId()) {
		case R.id.main:
			intent.setClassName(packageName, packageName + ".Main");
			startActivity(intent);
			return true;

		case R.id.careactions:
			intent.setClassName(packageName, packageName + ".CareActions");
			startActivity(intent);
			return true;
		case R.id.toycloset:
			intent.setClassName(packageName, packageName + ".ToyCloset");
			startActivity(intent);
			return true;
		case R.id.trophylist:
			intent.setClassName(packageName, packageName + ".TrophyList");
			startActivity(intent);
			return true;
		case R.id.gamecenter:
			intent.setClassName(packageName, packageName + ".Gamecenter");
			startActivity(intent);
			return true;

		case R.id.account:
			// The account entry opens Settings again, creating a new instance on top of this one.
			intent.setClassName(packageName, packageName + ".Settings");
			startActivity(intent);
			return true;
		case R.id.about:
			intent.setClassName(packageName, packageName + ".About");
			startActivity(intent);
			return true;

		// for small menu start
		case R.id.toys:
			intent.setClassName(packageName, packageName + ".Toys");
			startActivity(intent);
			return true;
		case R.id.playroom:
			intent.setClassName(packageName, packageName + ".Playroom");
			startActivity(intent);
			return true;
		case R.id.bath:
			intent.setClassName(packageName, packageName + ".Bath");
			startActivity(intent);
			return true;
		case R.id.beach:
			intent.setClassName(packageName, packageName + ".Beach");
			startActivity(intent);
			return true;
		case R.id.room:
			intent.setClassName(packageName, packageName + ".Room");
			startActivity(intent);
			return true;
		// for small menu end

		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			intent.setClassName(packageName, packageName + ".Main");
			// CLEAR_TOP brings an existing Main to the front and closes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * EXIT
	 */
	@Override
	protected void onDestroy() {
		// The ad view is destroyed before super.onDestroy.
		if (admobAdView != null) {
			admobAdView.destroy();
		}
		super.onDestroy();

		// release the drawables held by the layout
		unbindDrawables(findViewById(R.id.settingsView));
		System.gc();
	}

	/*
	 * RECYCLE OBJECTS
	 */
	// clear off all the views from the layout
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					unbindDrawables(viewGroup.getChildAt(i));
				}
				if (!(view instanceof AdapterView)) {
					viewGroup.removeAllViews();
				}
			}
		} catch (Exception err) {
			Log.e(TAG, "Exception in unbindDrawables", err);
		}
	}

}

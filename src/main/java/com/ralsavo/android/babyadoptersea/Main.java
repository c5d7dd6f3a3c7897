/*
 * Runs the main care screen of a virtual-baby game. With no baby stored in shared preferences it
 * lists the babies to adopt; otherwise it shows the adopted baby, a status text and a list of
 * foods to feed it. Every value lives in one preferences file as a string: adoptBaby, feedBaby,
 * purchaseShoesClothes and awardWheelPoints write it, and loadUser and loadFreshPrefs read it back
 * into the fields that the drawing and feedback code share. After a write, adoption and purchases
 * restart the activity through goToMain, while feeding calls loadUser directly to redraw.
 * Short-lived overlays (eating steps, pointing hand, flying text, particles, prize wheel) are
 * added to the mainView frame and removed by CountDownTimers kept in fields, so the lifecycle
 * methods can cancel and restart them.
 */
package com.ralsavo.android.babyadoptersea;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.FoodItem;
import com.ralsavo.android.util.ImageView;
import com.ralsavo.android.util.ImageViewBackground;
import com.ralsavo.android.util.ParticleDirection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Main extends Activity implements Animation.AnimationListener, MediaPlayer.OnCompletionListener
{
	private final String TAG = "BASEA - Main";
	/**
	 * Display name: the baby's own name, unless the NEW_NAME pref is non-empty, in which case that
	 * name is used instead.
	 */
	private String currentBabyName = "";
	/**
	 * Whole days since ADOPT_TIME from Utils.getAge with the "day" unit; drawCurrentBaby compares
	 * it with GROWN_AGE to choose the grown images.
	 */
	private int currentAge = 0;
	/**
	 * Spendable points loaded from SCORE; feeding and the wheel add to it, and
	 * purchaseShoesClothes subtracts the item cost from it.
	 */
	private int currentScore = 0;
	/**
	 * Karma loaded from XP; it receives the same awards as the score, but purchases leave it
	 * unchanged. It gates the scroll hand in loadUser and the rate prompt in showEatingView.
	 */
	private int currentXp = 0;
	/**
	 * Read from LAST_ACTION_ID by loadUser only; when it equals 23, drawCurrentBaby lays a mask
	 * drawable over the baby.
	 */
	private int lastActionId = 0;
	/**
	 * Epoch millis of the last feeding. It stays 0 until both a food and a feed time are stored,
	 * and feedBaby then measures the feeding delay from the epoch.
	 */
	private long previousFeedTime = 0; 
	/**
	 * Millis of the last score change; loadUser offers the wheel only when this is more than 24
	 * and at most 48 hours old.
	 */
	private long lastUpdateTime = 0; 
	/**
	 * Decoded from HAS_CLOTHES: the value 1 sets only alreadyHasClothes, and 2 sets both flags.
	 * purchaseShoesClothes reads them to choose the next item and its cost.
	 */
	private boolean alreadyHasClothes = false;  
	private boolean alreadyHasShoes = false;
	/**
	 * Drawable name of a still picture matching the baby's age and outfit; shareBabyImage exports
	 * it as a PNG under this name.
	 */
	private String currentBabyStaticImgName = "";
	/**
	 * Set when loadUser finds power below MAX_POWER_HUNGRY; onWindowFocusChanged then drops two
	 * tear particles beside the baby's face.
	 */
	private boolean showTears = false;
	private boolean isMusicOn = true;
	/**
	 * Set by the wheel animation's start and repeat callbacks and cleared at its end; rotateWheel
	 * does nothing while it is true.
	 */
	private boolean isWheelRotating = false;
	/**
	 * Resting angle of the wheel in degrees, from 0 to 359; awardWheelPoints turns it into a
	 * prize.
	 */
	private float wheelAngle = 0f;
	/**
	 * Number of times the rate dialog was declined, stored under RATE_PROMPT_COUNT_PARAM_NAME. The
	 * Yes and Never buttons store 99, and showEatingView prompts only while the count is at most
	 * RATE_PROMPT_COUNT_MAX.
	 */
	private int currentRatePromptCount = 0;
	/**
	 * Entry of the constants' baby list whose id matches BABY_ID; it is null until a baby has been
	 * loaded or adopted.
	 */
	private Baby currentBaby;
	/**
	 * Food last given, or last loaded from FOOD_ID; touchFoodItem and the food key listener do
	 * nothing while it is null.
	 */
	private FoodItem currentFood;
	/**
	 * Shuffled food array that backs the list adapter; feedBaby indexes it with the list position
	 * minus one, so it must be the same array the adapter was given.
	 */
	private FoodItem[] foodArr;
	private ListView lvMain;
	private ImageViewBackground imgViewBaby;
	private ImageView imgViewFood;
	private ImageView imgViewShare;
	private ImageView imgViewMusic;
	private ImageView imgViewClothes;
	private TextView lblStatus;
	private TextView lblHelp;
	/**
	 * Overlay timers are kept in fields so the lifecycle methods can reach them. tmrEating,
	 * tmrHand and tmrFlyingText each set their own field back to null in onFinish.
	 */
	private CountDownTimer tmrEating;
	private CountDownTimer tmrHand;
	private CountDownTimer tmrParticle;
	private CountDownTimer tmrFlyingText;
	/**
	 * Fully qualified because the imported ImageView is the app's own com.ralsavo.android.util
	 * class, not the platform widget.
	 */
	private android.widget.ImageView imgViewWheel;
	private android.widget.ImageView imgViewPin;
	private android.widget.ImageView imgViewHand;
	private android.widget.ImageView imgViewEatingSteps;
	private Button btnMenu;
	/**
	 * Wheel layout that loadWheel inflates into mainView and removeWheel takes out again.
	 */
	private View wheelView;
	private AdView admobAdView;
	private ViewGroup adViewContainer;  	

    /**
     * Player of the most recent sound; each playSounds call replaces it, and onStop and onPause
     * release it.
     */
    MediaPlayer mp;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The options-panel feature is requested before setupLayout calls setContentView, because
		// the window refuses feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);  
		super.onCreate(savedInstanceState);
		setupLayout();
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent to the running instance rebuilds the whole view tree and rebinds every
		// listener, the same way onCreate does.
		setupLayout();
	}

	/**
	 * Inflates main and places the controls in a list header, so they scroll together with the
	 * baby or food list; the footer holds the help text. It then applies the stored music setting
	 * and loads a banner ad only when the device is not a TV, the user has no IAP_USER flag of
	 * "1", and a baby has been adopted. The list adapter and item listeners are set later, by
	 * loadUser through drawBabyList or drawFoodItemList.
	 */
	private void setupLayout()
	{
		setContentView(R.layout.main);
		lvMain = (ListView) findViewById(R.id.lvMain);
		LayoutInflater inflater = getLayoutInflater();
		// add header
		View header = inflater.inflate(R.layout.headermain, lvMain, false);
		lblStatus = (TextView)header.findViewById(R.id.lblStatus);
		lblStatus.setFocusable(false);
		btnMenu = (Button)header.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		btnMenu.setOnKeyListener(BtnMenuKeyListener);
		btnMenu.setFocusable(true);
		btnMenu.setFocusableInTouchMode(true);
		// The menu button takes focus first, so D-pad navigation starts at the top of the header.
		btnMenu.requestFocus();
		imgViewBaby = (ImageViewBackground)header.findViewById(R.id.imgViewBaby);
		imgViewBaby.setOnKeyListener(ImageViewBabyKeyListener);
		imgViewBaby.setOnClickListener(ImageViewBabyClickListener);
		imgViewBaby.setFocusable(true);
		imgViewFood = (ImageView)header.findViewById(R.id.imgViewFood);
		imgViewFood.setOnKeyListener(ImageViewFoodKeyListener);
		imgViewFood.setOnClickListener(ImageViewFoodClickListener);
		imgViewFood.setFocusable(true);
		imgViewShare = (ImageView)header.findViewById(R.id.imgViewShare);
		imgViewShare.setOnKeyListener(ImgViewShareKeyListener);
		imgViewShare.setOnClickListener(ImgViewShareClickListener);
		imgViewShare.setFocusable(true);
		imgViewMusic = (ImageView)header.findViewById(R.id.imgViewMusic);
		imgViewMusic.setOnKeyListener(ImgViewMusicKeyListener);
		imgViewMusic.setOnClickListener(ImgViewMusicClickListener);
		imgViewMusic.setFocusable(true);
		// Runs before the first getConstants call below, which reads PREFS_NAME.
		MyApp.loadConstants();
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		// A missing setting counts as ON; only the exact string "OFF" turns the music off.
		String confMusic = prefs.getString("CONF_MUSIC", "ON");
		if(confMusic.equals("OFF"))
		{
			isMusicOn = false;
			imgViewMusic.setImageResource(R.drawable.btn_music_off);
			MyApp.stopPlayingMusic();
		}
		else
		{
			isMusicOn = true;
			imgViewMusic.setImageResource(R.drawable.btn_music_on);
			MyApp.startPlayingMusic(MyApp.getContext());
		}
		imgViewClothes = (ImageView)header.findViewById(R.id.imgViewClothes);
		imgViewClothes.setOnClickListener(imgViewClothesClickListener);
		imgViewClothes.setOnKeyListener(imgViewClothesKeyListener);
		imgViewClothes.setFocusable(true);
		imgViewClothes.setFocusableInTouchMode(true);
		header.setFocusable(false);
		// The header is added as selectable (third argument true), so it is list position 0; both
		// item listeners rely on this and subtract one from the position.
		lvMain.addHeaderView(header, null, true);
		// add footer
		View footer = inflater.inflate(R.layout.footer, lvMain, false);
		lblHelp = (TextView)footer.findViewById(R.id.lblHelp);
		footer.setFocusable(false);
		// The footer is not selectable, so D-pad selection stops at the last data row.
		lvMain.addFooterView(footer, null, false);
		// Lets focus move into the header's buttons instead of landing only on whole rows.
		lvMain.setItemsCanFocus(true);
		
		// Any exception while deciding on or loading the ad is logged and swallowed, so the rest
		// of the screen still opens.
		try
		{
			if(!MyApp.isTV())
			{
				// Before adoption there is no BABY_ID, so the adoption list is shown without a
				// banner.
				if(!prefs.getString("IAP_USER", "0").equals("1") && prefs.contains("BABY_ID"))
				{
					loadAdmobAd();
				}
				else
				{
					Log.w(TAG, "************************ IAP USER ************************");
				}
			}
		}
		catch (Exception e)
		{  
			Log.e(TAG, "##0 " + e.getMessage());
		}  
	}

	/**
	 * Builds the banner in code, adds it to the adView container and sends one request; the
	 * listener only logs load failures. admobAdView stays null when this method is skipped, which
	 * is why the lifecycle methods check it before use.
	 */
	private void loadAdmobAd()
	{
		admobAdView = new AdView(this);
		admobAdView.setAdListener
		(
			new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
				}       
	
				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					Log.w(TAG, "********** admobAdView banner FAILED TO LOAD, errorCode=" + errorCode);
				}       
	
				@Override
				public void onAdOpened()
				{
				}       
	
				@Override
				public void onAdClosed()
				{
				}       
	
				@Override
				public void onAdClicked()
				{       
				}
			}
		);
		admobAdView.setAdUnitId(MyApp.getConstants().ADMOB_AD_UNIT_ID);
		admobAdView.setAdSize(AdSize.SMART_BANNER);
		adViewContainer = (ViewGroup)findViewById(R.id.adView);
		adViewContainer.addView(admobAdView);
		AdRequest.Builder builder = new AdRequest.Builder();
		admobAdView.loadAd(builder.build());
	}	

	@Override
	protected void onStop()
	{
		// Timers are cancelled but kept in their fields, so onResume can start them again.
		if(tmrEating != null) tmrEating.cancel();
		if(tmrHand != null) tmrHand.cancel();
		if(tmrParticle != null) tmrParticle.cancel();
		if(tmrFlyingText != null) tmrFlyingText.cancel();

		if(mp != null) mp.release();
		super.onStop();
	}

	@Override
	public void onPause()
	{
		// Repeats the cancellation done in onStop, then pauses the ad and starts the backup
		// thread; any exception is swallowed so super.onPause is still reached.
		try
		{
			if(tmrEating != null) tmrEating.cancel();
			if(tmrHand != null) tmrHand.cancel();
			if(tmrParticle != null) tmrParticle.cancel();
			if(tmrFlyingText != null) tmrFlyingText.cancel();
			if(admobAdView != null) admobAdView.pause();
	
			if(mp != null) mp.release();
	
			// The backup runs on its own thread, with this activity as context, so it does not
			// hold up the pause.
			backupDataAsync();
		}
		catch (Exception e)
		{  
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// Reloads from preferences on every return, so values written to the same file elsewhere
		// appear here. This also sets a new list adapter and may show the scroll hand or the wheel
		// again.
		loadUser();

		if(admobAdView != null) admobAdView.resume();
		// Timers that onPause cancelled before their end run again, so their views are still
		// removed and the eating still ends with its feedback. The particles' timer (made in
		// Utils) is not cleared when it ends, so it reruns then too and only finds its views gone.
		if(tmrEating != null) tmrEating.start();
		if(tmrHand != null) tmrHand.start();
		if(tmrParticle != null) tmrParticle.start();
		if(tmrFlyingText != null) tmrFlyingText.start();
	}

	/**
	 * Starts the baby's frame animations and the pulse animations once the window has focus,
	 * rather than during layout setup. On focus loss only the background animation is stopped. Any
	 * exception, such as a drawable that is not an AnimationDrawable, is swallowed.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		try
		{
			Animation scale1Anim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale1);
			Animation scale3Anim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale3);
			Animation scaleAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_2000);
			Animation scaleAnim3 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_3000);
			Animation scaleShareAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_2000_shift_left);
			AnimationDrawable baby_background_anim = (AnimationDrawable)imgViewBaby.getBackground();
			AnimationDrawable baby_anim = (AnimationDrawable)imgViewBaby.getDrawable();
	
			if(hasFocus)
			{
				baby_background_anim.start();
				baby_anim.start();
				imgViewBaby.startAnimation(scale3Anim);
	
				if(showTears)
				{
					Utils utils = new Utils();
					// Tear origin is the baby view's horizontal centre, one third of the way down,
					// in the coordinates Utils returns for mainView. For example, left 50 and
					// width 300 give x = 200, so the tears fall at 164 and 236.
					int x = utils.getRelativeLeft(imgViewBaby) + imgViewBaby.getWidth()/2;
					int y = utils.getRelativeTop(imgViewBaby) + imgViewBaby.getHeight()/3;
					showParticlesView(R.drawable.tear, ParticleDirection.Vertical, x-36, y);
					showParticlesView(R.drawable.tear, ParticleDirection.Vertical, x+36, y);
				}
				
				if(imgViewShare.getVisibility() == View.VISIBLE) imgViewShare.startAnimation(scaleShareAnim);
				
				if(imgViewClothes.getVisibility() == View.VISIBLE) imgViewClothes.startAnimation(scaleAnim);
			}
			else
			{
				baby_background_anim.stop();
			}
		}
		catch (Exception e)
		{  
		}
	}		

    /**
     * Flips the stored CONF_MUSIC value, starts or stops the shared music through MyApp, swaps the
     * icon, and toasts the new state using the musicX format string.
     */
    private void toggleMusicButton()
    {
    	SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
    	SharedPreferences.Editor editor = prefs.edit();  
   		String newState = "";
    	if(!isMusicOn)
    	{
    		newState = "ON";
    		editor.putString("CONF_MUSIC", "ON");
    		editor.apply();
    		MyApp.startPlayingMusic(MyApp.getContext());
    		imgViewMusic.setImageResource(R.drawable.btn_music_on);
    		isMusicOn = true;
    	}
    	else
    	{
    		newState = "OFF";
    		editor.putString("CONF_MUSIC", "OFF");
    		editor.apply();
    		MyApp.stopPlayingMusic();
    		imgViewMusic.setImageResource(R.drawable.btn_music_off);
    		isMusicOn = false;
    	}
		Toast.makeText(
			this,
			String.format(Locale.US, getString(R.string.musicX), newState),
			Toast.LENGTH_SHORT
		)
		.show();
    }
	
	/**
	 * Opens this package's store page through the market scheme; if no app can handle the intent,
	 * startActivity throws and the error is only logged.
	 */
	private void checkMarketApp()
	{
		try
		{
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
		    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(gotoMarket);
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception in checkMarketApp", e);
		}  
    }

	/**
	 * Writes the current still image to the cache as <name>.png, then sends it by content URI
	 * under this app's media authority, together with the status text and a store link. The file
	 * name in the URI must match what copyFileCacheDir writes, which is the name plus ".png".
	 */
	private void shareBabyImage()
	{
		try
		{
			String name = currentBabyStaticImgName;
		
			copyFileCacheDir(name);
			
			Intent i = new Intent(Intent.ACTION_SEND);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			i.setType("image/png");
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ralsavo.android.babyadoptersea.media/img/" + name + ".png"));
			// The read grant lets the receiving app open the content URI.
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appName));
			i.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\n%s\n\n\nhttps://play.google.com/store/apps/details?id=%s", getString(R.string.appName), lblStatus.getText(), getPackageName()));
			startActivity(Intent.createChooser(i, getString(R.string.howtoshare)));
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception in shareBabyImage", e);
		}  
	}
	
	/**
	 * Decodes the named drawable to a bitmap and writes it as a full-quality PNG to
	 * getCacheDir()/<resName>.png, replacing any earlier file with that name. Only IOException is
	 * caught here; any other exception passes up to shareBabyImage's handler.
	 */
	private void copyFileCacheDir(String resName) 
	{
		try
		{
	        Resources res = getResources();
	        Bitmap bm = BitmapFactory.decodeResource(res, res.getIdentifier(resName, "drawable", getPackageName()));
	
			File imageFile = new File(getCacheDir(), resName + ".png");	
		    OutputStream os = new FileOutputStream(imageFile.getAbsolutePath());
		    bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		    os.flush();
		    os.close();
		}
		catch (IOException e)
		{  
			Log.e(TAG, "Exception in copyFileCacheDir", e);
		}  
	}	

	/**
	 * Reads the stored game state and rebuilds the screen from it. With no BABY_ID it hides the
	 * header controls and shows the adoption list. Otherwise it fills the fields, builds the
	 * multi-line status text, and chooses the clothes button, baby image, food image, mood and
	 * sound from the elapsed times before showing the food list. It may also add the scroll hand
	 * or the prize wheel. It is called from onResume and after every feeding.
	 */
	private void loadUser()
	{
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		if(!prefs.contains("BABY_ID"))
		{
			int len = MyApp.getConstants().getBabyList().length;
			Toast.makeText(this, getString(R.string.nobaby) + " " + String.format(getString(R.string.pleasechooseoneofx), len), Toast.LENGTH_SHORT).show();
			lblStatus.setText(getString(R.string.nobaby) + "\n" + String.format(getString(R.string.pleasechooseoneofx), len));

			imgViewMusic.setVisibility(View.GONE);
			imgViewShare.setVisibility(View.GONE);
			imgViewClothes.setVisibility(View.GONE);
			imgViewFood.setVisibility(View.GONE);
			imgViewBaby.setVisibility(View.GONE);
			btnMenu.setVisibility(View.GONE);
			drawBabyList();
			showScrollHand(null);
		}
		else
		{
			imgViewMusic.setVisibility(View.VISIBLE);
			imgViewShare.setVisibility(View.VISIBLE);
			imgViewClothes.setVisibility(View.VISIBLE);
			imgViewBaby.setVisibility(View.VISIBLE);
			imgViewFood.setVisibility(View.VISIBLE);
			btnMenu.setVisibility(View.VISIBLE);
			
			String babyId = prefs.getString("BABY_ID", "0");
			String adoptTime = prefs.getString("ADOPT_TIME", "0");
			String foodId = prefs.getString("FOOD_ID", "0");
			String lastFeedTime = prefs.getString("LAST_FEED_TIME", "0");
			String score = prefs.getString("SCORE", "0");
			String xp = prefs.getString("XP", "0");
			String hasClothes = prefs.getString("HAS_CLOTHES", "0");
			String lactionId = prefs.getString("LAST_ACTION_ID", "0");
			String newName = prefs.getString("NEW_NAME", "");

			String rpcnt = prefs.getString(MyApp.getConstants().RATE_PROMPT_COUNT_PARAM_NAME, "0");
			String updtime = prefs.getString("LAST_UPDATE_TIME", "0");
			
			// Every value is stored as a string, and "0" is treated the same as missing, except the
			// score: only a missing score gives the default 3. An XP of 0 reloads as the current
			// score.
			if(!babyId.equals("0") && !adoptTime.equals("0"))
			{
				currentScore = 3; // default score
				if(prefs.contains("SCORE")) currentScore = Integer.parseInt(score);
				lastActionId = 0;
				if(!lactionId.equals("0")) lastActionId = Integer.parseInt(lactionId);
				currentXp = currentScore;
				if(!xp.equals("0")) currentXp = Integer.parseInt(xp);
				// get baby info
				currentBaby = getBabyById(Integer.parseInt(babyId));
				long adoptTimeL = Long.parseLong(adoptTime);
				currentBabyName = currentBaby.getName();
				if(newName.length() > 0) currentBabyName = newName;
				String lblTxt = currentBabyName;
				Utils utils = new Utils();
				// Age in whole days, from Utils.getAge with the "day" unit.
				currentAge = utils.getAge(adoptTimeL, "day");
				currentRatePromptCount = 0;
				if(!rpcnt.equals("0")) currentRatePromptCount = Integer.parseInt(rpcnt);
				
				lblTxt += "\n" + String.format(getString(R.string.daysold), currentAge);
				lblTxt += "\n" + String.format(getString(R.string.currentscorexpoints), currentScore);
				lblTxt += "\n" + String.format(getString(R.string.karmax), currentXp);
				// print baby state
				int checkClothesInt = Integer.parseInt(hasClothes);
				// HAS_CLOTHES 2 means clothes and shoes are both owned, so the buy button is
				// hidden. A value of 1 means clothes only, so the button offers shoes at
				// SHOES_COST; any other value offers clothes at CLOTHES_COST.
				if(checkClothesInt == 2)
				{
					alreadyHasClothes = true;
					alreadyHasShoes = true;
					imgViewClothes.setVisibility(View.GONE);
				}
				else if(checkClothesInt == 1)
				{
					alreadyHasClothes = true;
					imgViewClothes.setOnClickListener(imgViewClothesClickListener);
					int btnResIdS = getResources().getIdentifier("btn_shoes", "drawable", getPackageName());
					Drawable btn_shoes = ContextCompat.getDrawable(MyApp.getContext(), btnResIdS);
					imgViewClothes.setImageDrawable(btn_shoes);
					imgViewClothes.setFocusableInTouchMode(true);
					imgViewClothes.setContentDescription(String.format(getString(R.string.purchaseshoes), MyApp.getConstants().SHOES_COST));
				}
				else
				{
					imgViewClothes.setOnClickListener(imgViewClothesClickListener);
					int btnResIdC = getResources().getIdentifier("btn_clothes", "drawable", getPackageName());
					Drawable btn_clothes = ContextCompat.getDrawable(MyApp.getContext(), btnResIdC);
					imgViewClothes.setImageDrawable(btn_clothes);
					imgViewClothes.setFocusableInTouchMode(true);
					imgViewClothes.setContentDescription(String.format(getString(R.string.purchaseclothes), MyApp.getConstants().CLOTHES_COST));
				}
				lastUpdateTime = 0;
				if(!updtime.equals("0")) lastUpdateTime = Long.parseLong(updtime);
				// The clothes state selects both the animated layout and the still image for the
				// baby.
				drawCurrentBaby(checkClothesInt);
				// If either value is missing, the baby counts as never fed: power shows as 0 and
				// mood as hungry, with no delay text and with the scroll hand.
				if(foodId.equals("0") || lastFeedTime.equals("0"))
				{
					lblTxt += "\n" + getString(R.string.mood) + ": " + getString(R.string.hungry);
					lblTxt += "\n" + getString(R.string.power) + ": " + "0";
					showScrollHand(currentBaby);
				}
				else
				{
					previousFeedTime = Long.parseLong(lastFeedTime);
					int wasFedHours = utils.getAge(previousFeedTime, "hour");
					int wasFedMinutes = utils.getAge(previousFeedTime, "minute");
					int wasFedSeconds = utils.getAge(previousFeedTime, "second");
					// Power drops by one for each whole hour since the last feeding, counted down
					// from MAX_POWER_NOT_HUNGRY. For example, with a maximum of 24, a feeding 5
					// hours ago gives power 19.
					int power = MyApp.getConstants().MAX_POWER_NOT_HUNGRY - wasFedHours;

					int resId = 0;
					// Suffix "a" is used while power is at least MAX_POWER_HUNGRY, and suffix "b"
					// once it drops below that value.
					String foodImgName = "food" + foodId + "a";
					String mood = getString(R.string.happy);
					// Below MAX_POWER_HUNGRY the mood is hungry, strictly between ABOUT_TO_DIE and
					// MAD it is mad, and below ABOUT_TO_DIE it is about to die; each later check
					// overwrites the earlier mood. A power exactly equal to ABOUT_TO_DIE stays
					// hungry. A power exactly equal to MAX_POWER_HUNGRY stays happy and plays no
					// sound.
					if(power < MyApp.getConstants().MAX_POWER_HUNGRY)
					{
						foodImgName = "food" + foodId + "b";
						mood = getString(R.string.hungry);

						if(power < MyApp.getConstants().MAX_POWER_MAD && power > MyApp.getConstants().MAX_POWER_ABOUT_TO_DIE)
						{
							mood = getString(R.string.mad);
						}

						if(power < MyApp.getConstants().MAX_POWER_ABOUT_TO_DIE)
						{
							mood = getString(R.string.abouttodie);
						}

						playSoundsAsync(R.raw.baby_cry1);
						showTears = true;
					}
					else if(power > MyApp.getConstants().MAX_POWER_HUNGRY && power <= MyApp.getConstants().MAX_POWER_NOT_HUNGRY)
					{
						// The draw is 0 to 3: a laugh on 0 or 1 (half the time), mama1 on 2, and
						// mama2 on 3.
						int r = new Random().nextInt(4);
						if(r == 0 || r == 1)
						{
							playSoundsAsync(R.raw.baby_laugh1);
						}
						else if(r == 2)
						{
							playSoundsAsync(R.raw.mama1);
						}
						else
						{
							playSoundsAsync(R.raw.mama2);
						}
					}

					lblTxt += "\n" + getString(R.string.mood) + ": " + mood;
					lblTxt += "\n" + getString(R.string.power) + ": " + power;
					
					// Still inside the feeding delay, the text shows minutes since feeding and
					// minutes left. For example, with a delay of 30 and a feeding 12 minutes ago
					// (720 seconds, below 1800), it shows 12 and then 18 to wait.
					if(wasFedSeconds < MyApp.getConstants().FEEDING_DELAY * 60)
					{
						int minutesLeft = MyApp.getConstants().FEEDING_DELAY - wasFedMinutes;
						lblTxt += "\n" + String.format(getString(R.string.lastfeeding), wasFedMinutes);
						lblTxt += "\n" + "(" + minutesLeft + " " + getString(R.string.towait) + ")";
					}
					else
					{
						lblTxt += "\n" + String.format(getString(R.string.lastfeeding), wasFedMinutes);
						
						// Once the delay has passed, the hand pointing at the food list appears
						// only while karma is below MAX_KARMA_SHOW_HAND.
						if(currentXp < MyApp.getConstants().MAX_KARMA_SHOW_HAND)
						{
							showScrollHand(currentBaby);
						}
					}

					// Any failure while loading the food image is ignored, so the rest of the
					// status still shows.
					try
					{
						resId = getResources().getIdentifier(foodImgName, "drawable", getPackageName());
						currentFood = getFoodItemById(Integer.parseInt(foodId));
						Drawable foodAfterFeeding = ContextCompat.getDrawable(MyApp.getContext(), resId);
						imgViewFood = (ImageView)findViewById(R.id.imgViewFood);
						imgViewFood.setImageDrawable(foodAfterFeeding);
						imgViewFood.setFocusableInTouchMode(true);
						imgViewFood.setContentDescription(currentFood.getName());
						
						Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
						imgViewFood.startAnimation(shake);
					}
					catch(Exception e) { }
				}

				// The food list is rebuilt on every load, so its order is reshuffled each time.
				drawFoodItemList();

				lblStatus.setText(lblTxt);

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int orientation = getResources().getConfiguration().orientation;
				// In portrait the status label is limited to 60% of the screen width, for example
				// 648 px on a screen 1080 px wide.
				if(orientation != Configuration.ORIENTATION_LANDSCAPE)
				{
					lblStatus.setWidth(metrics.widthPixels * 60/100);
				}
				lblStatus.setFocusableInTouchMode(true);
				imgViewBaby.setFocusableInTouchMode(true);
				imgViewBaby.setContentDescription(getString(currentBaby.getDescriptionResourceId()));

				// The wheel appears when the last score change was more than 24 and at most 48
				// hours ago. For example, it appears after 30 hours but not after exactly 24 or
				// after 49.
				int hoursSinceLastUpdate = utils.getAge(lastUpdateTime, "hour");
				if(hoursSinceLastUpdate > 24 && hoursSinceLastUpdate <= 48)
				{
					loadWheel();
				}
			}
		}

		lblHelp.setText(getString(R.string.helpFood));
	}
	
	/**
	 * Runs on a SoundPlayer thread and plays only when CONF_SOUNDS is not "OFF". Each call creates
	 * a new player in mp, and onCompletion resets and releases that player when its sound ends.
	 * Errors are logged.
	 */
	private void playSounds(int resid) 
	{
		try
		{
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			String confSounds = prefs.getString("CONF_SOUNDS", "ON");
			if(!confSounds.equals("OFF"))
			{
				mp = MediaPlayer.create(getBaseContext(), resid);
			    mp.setOnCompletionListener(this);
				mp.start();
			}
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception playing sounds", e);
		}  
	}
	
	/**
	 * Parses the same keys as loadUser but sets only fields, with no view or sound changes.
	 * feedBaby and purchaseShoesClothes call it so they work from the latest stored score, XP and
	 * clothes state. It leaves lastActionId alone and does not change previousFeedTime when no
	 * feeding is stored.
	 */
	private void loadFreshPrefs()
	{
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		String babyId = prefs.getString("BABY_ID", "0");
		String adoptTime = prefs.getString("ADOPT_TIME", "0");
		String foodId = prefs.getString("FOOD_ID", "0");
		String lastFeedTime = prefs.getString("LAST_FEED_TIME", "0");
		String score = prefs.getString("SCORE", "0");
		String xp = prefs.getString("XP", "0");
		String hasClothes = prefs.getString("HAS_CLOTHES", "0");
		String newName = prefs.getString("NEW_NAME", "");

		String rpcnt = prefs.getString(MyApp.getConstants().RATE_PROMPT_COUNT_PARAM_NAME, "0");
		String updateTime = prefs.getString("LAST_UPDATE_TIME", "0");

		if(!babyId.equals("0") && !adoptTime.equals("0"))
		{
			currentScore = 3; // default score
			if(prefs.contains("SCORE")) currentScore = Integer.parseInt(score);

			currentXp = currentScore;
			if(!xp.equals("0")) currentXp = Integer.parseInt(xp);

			// get baby info
			currentBaby = getBabyById(Integer.parseInt(babyId));
			long adoptTimeL = Long.parseLong(adoptTime);
			currentBabyName = currentBaby.getName();
			if(newName.length() > 0) currentBabyName = newName;
			Utils utils = new Utils();
			currentAge = utils.getAge(adoptTimeL, "day");
			int checkClothesInt = Integer.parseInt(hasClothes);
			if(checkClothesInt == 2)
			{
				alreadyHasClothes = true;
				alreadyHasShoes = true;
			}
			else if(checkClothesInt == 1)
			{
				alreadyHasClothes = true;
			}
			if(!foodId.equals("0") && !lastFeedTime.equals("0"))
			{
				previousFeedTime = Long.parseLong(lastFeedTime);
			}			
			currentRatePromptCount = 0;
			if(!rpcnt.equals("0")) currentRatePromptCount = Integer.parseInt(rpcnt);
			lastUpdateTime = 0;
			if(!updateTime.equals("0")) lastUpdateTime = Long.parseLong(updateTime);
		}
	}	

	/**
	 * Shows the adoption choices. A tap at list position p adopts baby p-1, because position 0 is
	 * the header. Selecting the header hides the selector; selecting a row posts a scroll that
	 * keeps that row in view.
	 */
	private void drawBabyList()
	{
		BabyListAdapter adapter = new BabyListAdapter(MyApp.getConstants().getBabyList());
		lvMain.setAdapter(adapter);
		lvMain.setOnItemClickListener
		(
			new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if(position > 0) adoptBaby(position-1);
				}
			}
		);
		
		lvMain.setOnItemSelectedListener
		(
			new AdapterView.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
				{
					if(position == 0) // ***** header item
					{
						lvMain.setSelector(R.color.transparent);
					}
					else
					{
						lvMain.setSelector(R.color.greentrans);
						
						if(view != null && id >= 0)
						{
							lvMain.post
							(
								new Runnable() 
								{ 
									@Override
									public void run()
									{
										// Posted so it runs after the current selection handling.
										// Row 1 is placed 50 px above the list top, and later rows
										// 100 px below it.
										int vspace = -50;
										if(position > 1) vspace = 100;
										lvMain.clearChoices();
										lvMain.setSelectionFromTop(position, vspace);
									} 
								}
							); 
						}
					}
				}
	        	
				public void onNothingSelected(AdapterView<?> parent) { }
	    	}
		);

		lvMain.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvMain.setSelector(R.color.greentrans);
		lvMain.setDrawSelectorOnTop(true);
	}
	
	/**
	 * Fetches and shuffles the food list, gives it to the adapter together with the last feed
	 * time, and maps a tap at position p to feedBaby(p-1). D-pad selection of the header sends
	 * focus to the clothes button, or to the baby when that button is hidden. A data row is
	 * scrolled into view, and a selection without a row view sends focus back to the menu button.
	 */
	private void drawFoodItemList()
	{
		foodArr = MyApp.getConstants().getFoodList();
		// The shuffle must happen before the adapter is built, so the adapter and feedBaby see the
		// same order.
		shuffleArray();
		FoodItemListAdapter adapter = new FoodItemListAdapter(foodArr, previousFeedTime);
		lvMain.setAdapter(adapter);
		lvMain.setOnItemClickListener
		(
			new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if(position > 0) feedBaby(position-1);
				}
			}
		);
		
		lvMain.setOnItemSelectedListener
		(
			new AdapterView.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
				{
					if(position == 0) //***** header item
					{
						lvMain.setSelector(R.color.transparent);
						
						if(imgViewClothes.getVisibility() == View.GONE)
						{
							lvMain.post
							(
								new Runnable() 
								{ 
									@Override
									public void run()
									{
										imgViewBaby.requestFocus();
									} 
								}
							); 
						}
						else
						{
							if(imgViewClothes != null) imgViewClothes.requestFocus();
						}
					}
					else
					{
						lvMain.setSelector(R.color.greentrans);
						
						if(view != null && id >= 0)
						{
							lvMain.post
							(
								new Runnable() 
								{ 
									@Override
									public void run()
									{
										int vspace = -50;
										if(position > 1) vspace = 100;
										lvMain.clearChoices();
										lvMain.setSelectionFromTop(position, vspace);
									} 
								}
							); 
						}
						else
						{
							lvMain.post
							(
								new Runnable() 
								{ 
									@Override
									public void run()
									{
										lvMain.clearChoices();
										btnMenu.requestFocus();
									} 
								}
							); 
						}
					}
				}
	        	
				public void onNothingSelected(AdapterView<?> parent) { }
	    	}
		);

		lvMain.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvMain.setSelector(R.color.greentrans);
		lvMain.setDrawSelectorOnTop(true);
	}

	/**
	 * Feeds the chosen food only if at least FEEDING_DELAY minutes have passed since the stored
	 * feeding. In that case it adds the food's award to both score and XP, stores the food, the
	 * time and the new totals, rearms the reminder alarm, and plays the eating animation with
	 * rewards. If it is too soon, the eating animation plays without rewards and ends with the
	 * menu hint. Either way the screen is reloaded.
	 */
	private void feedBaby(int index)
	{
		try
		{
			// Refreshes score, XP and previousFeedTime from the prefs, so the check and the sums
			// use stored values rather than values from an older load.
			loadFreshPrefs();
			currentFood = foodArr[index];
			Date date = new Date();
			long nowMillis = date.getTime();
			long diffMillis = nowMillis - previousFeedTime;
			// Integer division truncates, so 9 minutes 59 seconds counts as 9.
			long diffMinutes = diffMillis / (60 * 1000);
			
			if(diffMinutes >= MyApp.getConstants().FEEDING_DELAY)
			{
				int newScore = currentScore + currentFood.getAward();
				int newXp = currentXp + currentFood.getAward();
				SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("FOOD_ID", Integer.toString(currentFood.getId()));
				editor.putString("LAST_FEED_TIME", Long.toString(nowMillis));
				// A feeding also counts as an update, which moves the wheel's 24 to 48 hour
				// window.
				editor.putString("LAST_UPDATE_TIME", Long.toString(nowMillis));
				editor.putString("SCORE", Integer.toString(newScore));
				editor.putString("XP", Integer.toString(newXp));
				editor.apply();
				setupAlarm();
				playSoundsAsync(currentFood.getSoundResId());
				showEatingView(true);
			}
			else
			{
				showEatingView(false);
			}
	
			// The reload sets a newly shuffled adapter, so the food order changes after each tap.
			loadUser();
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception in feedBaby", e);
		}
	}

	/**
	 * Shuffles foodArr in place: each i, from the last index down to 1, swaps with a random index
	 * in 0..i. For example, a 3-item array draws first from 0..2, then from 0..1.
	 */
	private void shuffleArray()
	{
		// Fisher-Yates shuffle
		Random rnd = new Random();
		for(int i=foodArr.length-1;i>0;i--)
		{
			int index = rnd.nextInt(i+1);
			// Simple swap
			FoodItem tmp = foodArr[index];
			foodArr[index] = foodArr[i];
			foodArr[i] = tmp;
		}
	}        

	/**
	 * Converts the screen width from pixels to density-independent units for an adaptive banner;
	 * for example, 1080 px at density 2.625 gives 411.
	 */
	private AdSize getAdSize()
	{
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int)(widthPixels / density);
		// Get adaptive banner ad size for the device's orientation
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	/**
	 * Clears notification 1, then registers a repeating wake-up broadcast to OnAlarmReceiver. With
	 * an ALARM_MILLIS of 6 hours, the first alarm fires 6 hours after the feeding and then every 2
	 * hours. Request code 0 with the same intent yields the same PendingIntent each time, so each
	 * call replaces the previous schedule rather than adding a new one.
	 */
	private void setupAlarm()
	{
		NotificationManager mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if(mNM != null) mNM.cancel(1);
		
		Intent alarmIntent = new Intent(MyApp.getContext(), OnAlarmReceiver.class);
		PendingIntent operation = PendingIntent.getBroadcast(MyApp.getContext(), 0, alarmIntent, 0);
		// first alarm after ALARM_MILLIS, then repeating every third of it
		long alarmInterval = MyApp.getConstants().ALARM_MILLIS/3;
		AlarmManager mgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		if(mgr != null)
		{        
			long currentTimeMillis = System.currentTimeMillis();
			long nextUpdateTimeMillis = currentTimeMillis + MyApp.getConstants().ALARM_MILLIS;
			mgr.setRepeating(AlarmManager.RTC_WAKEUP, nextUpdateTimeMillis, alarmInterval, operation);
		}
	}

	/**
	 * Stores the chosen baby with the adopt and update times set to now, and score and XP both set
	 * to ADOPT_AWARD. Other keys, such as FOOD_ID or HAS_CLOTHES, keep their stored values. It
	 * then plays a greeting, shows a toast, and restarts the screen after one second.
	 */
	private void adoptBaby(int index)
	{
		try
		{
			int listCount = MyApp.getConstants().getBabyList().length;
			// An index past the end is clamped to the last baby; for example, index 12 with 10
			// babies picks entry 9. The list listener only ever passes an index of 0 or more.
			int correctIndex = (index > listCount-1) ? listCount-1 : index;
			currentBaby = MyApp.getConstants().getBabyList()[correctIndex];
			currentBabyName = currentBaby.getName();
	
			Date date = new Date();
			
			int id = currentBaby.getId();
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("BABY_ID", Integer.toString(id));
			editor.putString("ADOPT_TIME", Long.toString(date.getTime()));
			editor.putString("LAST_UPDATE_TIME", Long.toString(date.getTime()));
			editor.putString("SCORE", Integer.toString(MyApp.getConstants().ADOPT_AWARD));
			editor.putString("XP", Integer.toString(MyApp.getConstants().ADOPT_AWARD));
			editor.apply();
			
			Random rnd = new Random();
			if(rnd.nextInt(2) == 0)
			{
				playSoundsAsync(R.raw.mama1);
			}
			else
			{
				playSoundsAsync(R.raw.mama2);
			}
			
			Toast.makeText(this, String.format(getString(R.string.adoptedx), currentBabyName), Toast.LENGTH_SHORT).show();
			
			goToMain();
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception in adoptBaby", e);
		}
	}
	
	/**
	 * Builds resource names from the age group, the clothes state and the baby id: an animated
	 * layout bb_[grown_]<state><id> for the background, and a still image
	 * baby_[grown_]<state><id>a for sharing. For example, grown baby 3 in state 2 uses
	 * bb_grown_shoes3 and baby_grown_shoes3a. A lastActionId of 23 adds the layout mask<id> as the
	 * image.
	 */
	private void drawCurrentBaby(int clothesState)
	{
		try
		{
			Resources res = getResources();
			int resId = 0;
			String bbResName = "";
			currentBabyStaticImgName = "baby_naked" + currentBaby.getId() + "a";
	
			if(currentAge >= MyApp.getConstants().GROWN_AGE)
			{
				if(clothesState == 1)
				{
					bbResName = "bb_grown_clothes" + currentBaby.getId();
					currentBabyStaticImgName = "baby_grown_clothes" + currentBaby.getId() + "a";
				}
				else if(clothesState == 2)
				{
					bbResName = "bb_grown_shoes" + currentBaby.getId();
					currentBabyStaticImgName = "baby_grown_shoes" + currentBaby.getId() + "a";
				}
				else
				{
					bbResName = "bb_grown_naked" + currentBaby.getId();
					currentBabyStaticImgName = "baby_grown_naked" + currentBaby.getId() + "a";
				}
			}
			else
			{
				if(clothesState == 1)
				{
					bbResName = "bb_clothes" + currentBaby.getId();
					currentBabyStaticImgName = "baby_clothes" + currentBaby.getId() + "a";
				}
				else if(clothesState == 2)
				{
					bbResName = "bb_shoes" + currentBaby.getId();
					currentBabyStaticImgName = "baby_shoes" + currentBaby.getId() + "a";
				}
				else
				{
					bbResName = "bb_naked" + currentBaby.getId();
					currentBabyStaticImgName = "baby_naked" + currentBaby.getId() + "a";
				}
			}
	
			// onWindowFocusChanged casts this background to AnimationDrawable in order to start
			// it.
			resId = res.getIdentifier(bbResName, "layout", getPackageName());
			imgViewBaby.setBackgroundResource(resId);
	
			Log.w("###################", "lastActionId=" + lastActionId);
	
			if(lastActionId == 23)
			{
				int maskResId = 0;
				String maskResName = "";
				maskResName = "mask" + currentBaby.getId();
				maskResId = res.getIdentifier(maskResName, "layout", getPackageName());
				Drawable foodMask =	ContextCompat.getDrawable(MyApp.getContext(), maskResId);
				imgViewBaby.setImageDrawable(foodMask);
			}
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception in drawCurrentBaby", e);
		}
	}

	/**
	 * Replaces any earlier wheel with a new one, 240 density units square and centred on the
	 * screen, then shows the hand at the centre for 4 seconds. The density is first truncated to
	 * an int, so 2.625 counts as 2. At 1080x1920 and density 3, the size is 720 and the margins
	 * are 180 and 600.
	 */
	private void loadWheel()
	{
		// Removes a wheel left over from an earlier load before adding another.
		removeWheel();
	    final FrameLayout mainView = (FrameLayout)findViewById(R.id.mainView);	
		LayoutInflater inflater = getLayoutInflater();
		wheelView = inflater.inflate(R.layout.wheel, mainView, false);
		imgViewWheel = (android.widget.ImageView)wheelView.findViewById(R.id.imgViewWheel);
		imgViewWheel.setImageResource(R.drawable.wheel);
		imgViewWheel.setOnKeyListener(ImgViewWheelKeyListener);
		imgViewWheel.setOnClickListener(ImgViewWheelClickListener);
		imgViewWheel.setFocusable(true);
		
		imgViewPin = (android.widget.ImageView)wheelView.findViewById(R.id.imgViewPin);
		imgViewPin.setImageResource(R.drawable.pin_full);

		Utils utils = new Utils();
		int defaultDensity = (int)utils.getDefaultDensity();
		int sz = 240 * defaultDensity;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sz, sz);
		params.leftMargin = metrics.widthPixels / 2 - sz / 2;
		params.topMargin = metrics.heightPixels / 2 - sz / 2;
		mainView.addView(wheelView, params);

		int cx = getResources().getDisplayMetrics().widthPixels / 2;
		int cy = getResources().getDisplayMetrics().heightPixels / 2;
		showHandMenu(currentBaby, cx, cy);
	}

	private void removeWheel()
	{
		final FrameLayout mainView = (FrameLayout)findViewById(R.id.mainView);	
		unbindDrawables(wheelView);
		mainView.removeView(wheelView);
	}

	/**
	 * D-pad centre spins the wheel and consumes the key; every other key passes on.
	 */
	private View.OnKeyListener ImgViewWheelKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				try
				{
					rotateWheel();
				}
				catch (Exception e)
				{  
					Log.e(TAG, "Exception in ImgViewWheelKeyListener", e);
				}  
				return true;
			}
			else
			{
				return false;
			}
		}	
	};

	private View.OnClickListener ImgViewWheelClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				rotateWheel();
			}
			catch (Exception e)
			{  
				Log.e(TAG, "Exception in ImgViewWheelClickListener", e);
			}  
		}
	};

	/**
	 * Spins 6 or 9 full turns plus 0 to 360 degrees over 2.5 s at constant speed, and fillAfter
	 * keeps the final position. wheelAngle keeps only the remainder: for example, mult 9 and j 100
	 * give 3340 degrees and a resting angle of 100. A draw of 360 adds one more full turn and
	 * leaves an angle of 0.
	 */
	private void rotateWheel()
	{
		// Ignores the request while a spin is still running.
		if(isWheelRotating) return;
				
		Random rnd = new Random();
		int fullcircle = 360;
		int mult = (rnd.nextInt(2) + 2) * 3;
		int j = rnd.nextInt(fullcircle+1);
		int degrees = mult*fullcircle + j;
		int randomDegrees = degrees % fullcircle;
		Log.w(TAG, String.format("$$$$$$$$$$$$$$$$$$$$ rotateWheel, randomAngle=%d", degrees));
		Log.w(TAG, String.format("$$$$$$$$$$$$$$$$$$$$ rotateWheel, randomDegrs=%d", randomDegrees));
		wheelAngle = randomDegrees;

		RotateAnimation rotateAnim = new RotateAnimation
		(
			0,
			degrees,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f
		);
		 
		rotateAnim.setDuration(2500);
		rotateAnim.setFillAfter(true);
		rotateAnim.setInterpolator(new LinearInterpolator());
		// This activity is the listener, so its start and end callbacks set the rotating flag,
		// play the wheel sound, and award the points.
		rotateAnim.setAnimationListener(this);
		imgViewWheel.startAnimation(rotateAnim);
	}

	/**
	 * Within this class, only the wheel animation registers the activity as its listener, so these
	 * three callbacks follow the wheel.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		isWheelRotating = false;
		awardWheelPoints();
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		isWheelRotating = true;
		playSoundsAsync(R.raw.wheel);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		isWheelRotating = true;
	}

	/**
	 * Splits the circle into seven sectors of 51 degrees (integer 360/7) and reads them in
	 * reverse. Sector 0 (angles 0 to 50) gives index 6 and 0 points, sector 1 gives 60, and so on
	 * down to sector 6 (306 to 356), which gives 10. Angles 357 to 359 give quot 7 and index -1,
	 * which pays 0. Any win stores the score, the XP and the update time; the feedback runs one
	 * second later.
	 */
	private void awardWheelPoints()
	{
		int earnedPoints;
		int[] awardArr = new int[] { 10, 20, 30, 40, 50, 60, 0 };
		int degreeUp = 360 / 7;
		int quot = (int)(wheelAngle / degreeUp);
		int index = (awardArr.length - quot) - 1;
		if(index < 0 || index >= awardArr.length)
		{
			earnedPoints = 0;
		}
		else
		{
			earnedPoints = awardArr[index];
		}
		if(earnedPoints > 60)
		{
			earnedPoints = 0;
		}
		Log.w(TAG, "***** awardWheelPoints, earnedPoints=" + earnedPoints);

		// Zero points writes nothing, so the last-update time stays the same and the next load
		// inside the window offers the wheel again.
		if(earnedPoints > 0)
		{
			Date date = new Date();
			int newScore = currentScore + earnedPoints;
			int newXp = currentXp + earnedPoints;
			long nowMillis = date.getTime();
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("LAST_UPDATE_TIME", Long.toString(nowMillis));
			editor.putString("SCORE", Integer.toString(newScore));
			editor.putString("XP", Integer.toString(newXp));
			editor.apply();
		}

		WheelRotateFeedback wrf = new WheelRotateFeedback(earnedPoints);
		// The Handler is on the main thread, and the wheel stays visible for one second before
		// WheelRotateFeedback removes it.
		Handler handler = new Handler();
		handler.postDelayed(wrf, 1000);
	}

	/**
	 * Carries the prize into the delayed feedback: it removes the wheel, and for a win it plays
	 * the success sound, shows hearts over the baby, and flies "+points" from the lower-right
	 * corner of the status label.
	 */
	private class WheelRotateFeedback implements Runnable 
	{
		private int earnedPoints = 0;
		public WheelRotateFeedback(int p) { earnedPoints = p; }
		@Override
		public void run()
		{
			removeWheel();
			Log.w(TAG, "***** WheelRotateFeedback.run, this.earnedPoints=" + earnedPoints);
			if(earnedPoints > 0)
			{
				playSoundsAsync(R.raw.generic_success);
				touchBaby(false);
				
				Utils utils = new Utils();
				int x = utils.getRelativeLeft(lblStatus) + lblStatus.getWidth();
				int y = utils.getRelativeTop(lblStatus) + lblStatus.getHeight();
				showFlyingTextView("+" + earnedPoints, ParticleDirection.Disperse, x, y);
			}
		}
	}

	/**
	 * Shows a pointing hand at (x, y) in mainView for 4 seconds, with a scale pulse starting after
	 * 300 ms; any hand already shown is removed first, and tmrHand is replaced. Babies whose type
	 * bits include BabyType.Black's value get the second image. The size is 100 units at the
	 * density truncated to an int.
	 */
	public void showHandMenu(Baby baby, int x, int y)
	{
	    final FrameLayout mainView = (FrameLayout)findViewById(R.id.mainView);	

    	if(imgViewHand != null)
    	{
    		mainView.removeView(imgViewHand);
    		imgViewHand = null;
    	}
		imgViewHand = new android.widget.ImageView(getApplicationContext());

		if(baby != null)
		{
			if((baby.getType() & BabyType.Black.getValue()) > 0)
	    	{
	    		imgViewHand.setImageResource(R.drawable.finger_top2);
	    	}
			else
			{
				imgViewHand.setImageResource(R.drawable.finger_top1);
			}
		}
		else
		{
			imgViewHand.setImageResource(R.drawable.finger_top1);
		}
		
		Utils utils = new Utils();
    	int sz = (int)utils.getDefaultDensity();
		int handWidth = sz * 100;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(handWidth, handWidth);
		params.leftMargin = x;
		params.topMargin = y;
		
		mainView.addView(imgViewHand, params);      

		long totalDurationInMillis = 4000;
		long tickCountDownMillis = 1000;
		tmrHand = new CountDownTimer(totalDurationInMillis, tickCountDownMillis)
		{
			@Override
			public void onTick(long millisUntilFinished) { }

			@Override
			public void onFinish()
			{
				tmrHand = null;
				mainView.removeView(imgViewHand);
			}
		}.start();

		startHandScaleAnimation();
	}

	/**
	 * Works like showHandMenu, but with a left-pointing hand near the right edge a third of the
	 * way down, shown for 6 seconds and sliding with the vert1 animation. At 1080x1920 and density
	 * 3, the 300 px hand sits at x 762 and y 640.
	 */
	private void showScrollHand(Baby baby)
	{
	    final FrameLayout mainView = (FrameLayout)findViewById(R.id.mainView);	

    	if(imgViewHand != null)
    	{
    		mainView.removeView(imgViewHand);
    		imgViewHand = null;
    	}
		imgViewHand = new android.widget.ImageView(getApplicationContext());

		if(baby != null)
		{
			if((baby.getType() & BabyType.Black.getValue()) > 0)
	    	{
	    		imgViewHand.setImageResource(R.drawable.finger_left2);
	    	}
			else
			{
				imgViewHand.setImageResource(R.drawable.finger_left1);
			}
		}
		else
		{
			imgViewHand.setImageResource(R.drawable.finger_left1);
		}
		
		Utils utils = new Utils();
    	int scale = (int)utils.getDefaultDensity();
    	int handWidth = 100 * scale;
    	
    	DisplayMetrics metrics = getResources().getDisplayMetrics();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(handWidth, handWidth);
    	int x = metrics.widthPixels - handWidth - 6 * scale;
    	int y = metrics.heightPixels / 3;
		params.leftMargin = x;
		params.topMargin = y;
		
		mainView.addView(imgViewHand, params);      

		long totalDurationInMillis = 6000;
		long tickCountDownMillis = 1000;
		tmrHand = new CountDownTimer(totalDurationInMillis, tickCountDownMillis)
		{
			@Override
			public void onTick(long millisUntilFinished) { }

			@Override
			public void onFinish()
			{
				tmrHand = null;
				mainView.removeView(imgViewHand);
			}
		}.start();
		
		startHandMoveAnimation();
	}

	/**
	 * Starts the slide 300 ms after the hand is added. The runnable reads imgViewHand when it
	 * runs, so it animates whichever hand is current at that moment.
	 */
	private void startHandMoveAnimation()
	{
	    Handler handler = new Handler();
	    handler.postDelayed(startHandMoveAnimationRunnable, 300);
	}

	private Runnable startHandMoveAnimationRunnable = new Runnable()
	{
		public void run()
		{
			Animation vert1 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.vert1);
			vert1.setFillAfter(true);
			vert1.setInterpolator(new DecelerateInterpolator());
			imgViewHand.startAnimation(vert1);
		}
	};

	private void startHandScaleAnimation()
	{
	    Handler handler = new Handler();
	    handler.postDelayed(startHandScaleAnimationRunnable, 300);
	}

	private Runnable startHandScaleAnimationRunnable = new Runnable()
	{
		public void run()
		{
			Animation scaleHand = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_hand);
			imgViewHand.startAnimation(scaleHand);
		}
	};

	/**
	 * Buys the next outfit item with score points: clothes at CLOTHES_COST when none are owned,
	 * otherwise shoes at SHOES_COST, stored as HAS_CLOTHES 1 or 2. If both are already owned, the
	 * cost becomes 0. The purchase succeeds only if the score stays at 0 or above; for example,
	 * score 50 with cost 40 leaves 10, while cost 60 fails with a toast. XP is not changed, and a
	 * success restarts the screen after one second.
	 */
	public void purchaseShoesClothes()
	{
		// Loads fresh prefs so the cost is checked against the stored score and the owned items.
		loadFreshPrefs();
		Date date = new Date();
		int valueToPurchaseInt = MyApp.getConstants().CLOTHES_COST;
		String valueToPurchase = getString(R.string.clothes);
		int checkClothesNewInt = 1;
		int checkClothesCurrentInt = (alreadyHasClothes == true) ? 1 : 0;
		if(checkClothesCurrentInt > 0)
		{
			valueToPurchaseInt = MyApp.getConstants().SHOES_COST;
			valueToPurchase = getString(R.string.shoes);
			checkClothesNewInt = 2;
		}
		checkClothesCurrentInt = (alreadyHasShoes == true) ? 2 : checkClothesCurrentInt;
		if(checkClothesCurrentInt > 1) valueToPurchaseInt = 0;

		int futureScore = currentScore - valueToPurchaseInt;
		if(futureScore >= 0)
		{
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("HAS_CLOTHES", Integer.toString(checkClothesNewInt));
			editor.putString("SCORE", Integer.toString(futureScore));
			editor.putString("LAST_UPDATE_TIME", Long.toString(date.getTime()));
			editor.apply();
			
			playSoundsAsync(R.raw.generic_success);
			Toast.makeText(this, getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
			goToMain();
		}
		else
		{
			playSoundsAsync(R.raw.generic_failure);
			Toast.makeText(this, String.format(getString(R.string.notEnoughPointsToPurchaseX), valueToPurchase), Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * With sound, it picks touch1 or touch2 with a chance of 2 in 5 each and recognize2 with 1 in
	 * 5. In either case it bursts hearts from the baby's centre, a quarter of the way down.
	 */
	public void touchBaby(boolean playSound)
	{
		if(playSound)
		{
			Random rnd = new Random();
			int res = 0;
			int testres = rnd.nextInt(5);
			if(testres == 0) res = R.raw.baby_touch1;
			if(testres == 1) res = R.raw.baby_touch2;
			if(testres == 2) res = R.raw.baby_touch1;
			if(testres == 3) res = R.raw.baby_touch2;
			if(testres == 4) res = R.raw.baby_recognize2;
			playSoundsAsync(res);
		}

		if(imgViewBaby != null)
		{
			Utils utils = new Utils();
			int x = utils.getRelativeLeft(imgViewBaby) + imgViewBaby.getWidth()/2;
			int y = utils.getRelativeTop(imgViewBaby) + imgViewBaby.getHeight()/4;

			showParticlesView(R.drawable.heart, ParticleDirection.Disperse, x, y);
		}
	}	

	/**
	 * Acts only once a food is known: it shakes the food image, replays the food's sound, and
	 * bursts stars half a view height above the food's top.
	 */
	public void touchFoodItem()
	{
		if(currentFood !=null)
		{
			Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
			imgViewFood.startAnimation(shake);
			playSoundsAsync(currentFood.getSoundResId());

			if(imgViewFood != null)
			{
				Utils utils = new Utils();
				int x = utils.getRelativeLeft(imgViewFood) + imgViewFood.getWidth()/2;
				int y = utils.getRelativeTop(imgViewFood) - imgViewFood.getHeight()/2;
				showParticlesView(R.drawable.star, ParticleDirection.Disperse, x, y);
			}
		}
	}	
	
	/**
	 * Linear search by id through the constants' food list; returns the first match, or null when
	 * no entry matches.
	 */
	private FoodItem getFoodItemById(int id)
	{
		FoodItem fi = null;
		FoodItem[] foodList = MyApp.getConstants().getFoodList();
		for(int i=0; i < foodList.length; i++)
		{
			if(foodList[i].getId() == id)
			{
				fi = foodList[i];
				break;
			}
		}
		return fi;
	}

	/**
	 * Linear search by id through the constants' baby list; returns the first match, or null when
	 * no entry matches.
	 */
	private Baby getBabyById(int id)
	{
		Baby b = null;
		Baby[] babyList = MyApp.getConstants().getBabyList();
		for(int i=0; i < babyList.length; i++)
		{
			if(babyList[i].getId() == id)
			{
				b = babyList[i];
				break;
			}
		}
		return b;
	}

	/**
	 * Receives the player that finished. The parameter shadows the field, so this releases that
	 * player even when mp already refers to a newer one.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if(mp != null)
		{
			mp.reset();
			mp.release();
		}
	}
	
	private View.OnClickListener imgViewClothesClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			purchaseShoesClothes();
		}
	};		
	
	/**
	 * Up falls through to the default focus search. Down posts a scroll toward the top and selects
	 * row 1, the first food. Centre buys the next item.
	 */
	private View.OnKeyListener imgViewClothesKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				return false;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				lvMain.post
				(
					new Runnable() 
					{ 
						@Override
						public void run()
						{
							lvMain.smoothScrollToPosition(0, imgViewBaby.getBottom());
							lvMain.setSelection(1);
						}
					}
				); 
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				purchaseShoesClothes();
				return true;
			}
			else
			{
				return false;
			}
		}
	};		

	/**
	 * Down moves to the clothes button when it is shown; otherwise it selects row 1, placed 50 px
	 * above the list top. Centre touches the baby with sound.
	 */
	private View.OnKeyListener ImageViewBabyKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				return false;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(imgViewClothes.getVisibility() == View.GONE)
				{
					lvMain.post
					(
						new Runnable() 
						{ 
							@Override
							public void run()
							{
								lvMain.clearChoices();
								lvMain.setSelectionFromTop(1, -50);
							}
						}
					); 
				}
				else
				{
					if(imgViewClothes != null) imgViewClothes.requestFocus();
				}
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				touchBaby(true);

				return true;
			}
			else
			{
				return false;
			}
		}
	};		
	
	/**
	 * Down moves focus to the food image when it is on screen, or to the baby otherwise. Centre
	 * opens the options menu.
	 */
	private View.OnKeyListener BtnMenuKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				return false;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(imgViewFood.isShown())
				{
					lvMain.post
					(
						new Runnable() 
						{ 
							@Override
							public void run()
							{
								imgViewFood.requestFocus();
								lvMain.smoothScrollToPosition(0, imgViewFood.getBottom());
							}
						}
					); 
				}
				else
				{
					lvMain.post
					(
						new Runnable() 
						{ 
							@Override
							public void run()
							{
								imgViewBaby.requestFocus();
								lvMain.smoothScrollToPosition(0, imgViewBaby.getBottom());
							}
						}
					); 
				}
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				openOptionsMenu();

				return true;
			}
			else
			{
				return false;
			}
		}
	};		

	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			openOptionsMenu();
		}
	};		

	private View.OnClickListener ImageViewBabyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			touchBaby(true);
		}
	};		

	/**
	 * Down and centre act only once a food is known; without a food, both keys fall through to
	 * default handling.
	 */
	private View.OnKeyListener ImageViewFoodKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				return false;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(currentFood != null)
				{
					if(imgViewBaby != null) imgViewBaby.requestFocus();
					return true;
				}
				return false;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(currentFood !=null)
				{
					touchFoodItem();
					return true;
				}
				
				return false;
			}
			else
			{
				return false;
			}
		}
	};		

	private View.OnClickListener ImageViewFoodClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			touchFoodItem();
		}
	};		

	/**
	 * Down from the share button focuses the food image; centre shares, and any error is logged.
	 */
	private View.OnKeyListener ImgViewShareKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				return false;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(imgViewFood != null) imgViewFood.requestFocus();
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				try
				{
					shareBabyImage();
				}
				catch (Exception e)
				{  
					Log.e(TAG, "Exception in ImgViewShareKeyListener", e);
				}  
				return true;
			}
			else
			{
				return false;
			}
		}
	};		

	private View.OnClickListener ImgViewShareClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				shareBabyImage();
			}
			catch (Exception e)
			{  
				Log.e(TAG, "Exception in ImgViewShareClickListener", e);
			}  
		}
	};		

	/**
	 * Down from the music button focuses the food image; centre toggles the music, and any error
	 * is logged.
	 */
	private View.OnKeyListener ImgViewMusicKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				return false;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(imgViewFood != null) imgViewFood.requestFocus();
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				try
				{
					toggleMusicButton();
				}
				catch (Exception e)
				{  
					Log.e(TAG, "Exception in ImgViewMusicKeyListener", e);
				}  
				return true;
			}
			else
			{
				return false;
			}
		}
	};		

	private View.OnClickListener ImgViewMusicClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				toggleMusicButton();
			}
			catch (Exception e)
			{  
				Log.e(TAG, "Exception in ImgViewMusicClickListener", e);
			}  
		}
	};		

	/**
	 * Asks for a store rating. Yes and Never both store 99, which ends the prompts as long as
	 * RATE_PROMPT_COUNT_MAX is below 99; No adds one to the count. Yes also opens the store page.
	 * The dialog is skipped if the activity is finishing.
	 */
	private void showRatePrompt()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(String.format(getString(R.string.ratePromptTitle), getString(R.string.appName)));
		builder.setIcon(R.drawable.icon);
		builder.setMessage(String.format(getString(R.string.ratePromptBlurb), getString(R.string.appName)));
		builder.setPositiveButton
		(
			getString(R.string.yes), 
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();

					currentRatePromptCount = 99; // make sure we don't prompt again
					SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString
					(
						MyApp.getConstants().RATE_PROMPT_COUNT_PARAM_NAME,
						Integer.toString(currentRatePromptCount)
					);
					editor.apply();

					checkMarketApp();
				}
			}
		);
		builder.setNegativeButton
		(
			getString(R.string.no), 
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();

					// The count is written at once, so declines add up across sessions.
					currentRatePromptCount += 1;
					SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString
					(
						MyApp.getConstants().RATE_PROMPT_COUNT_PARAM_NAME,
						Integer.toString(currentRatePromptCount)
					);
					editor.apply();
				}
			}
		);
		builder.setNeutralButton
		(
			getString(R.string.never), 
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();

					currentRatePromptCount = 99; // we will never prompt
					SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString
					(
						MyApp.getConstants().RATE_PROMPT_COUNT_PARAM_NAME,
						Integer.toString(currentRatePromptCount)
					);
					editor.apply();
				}
			}
		);

		if(!isFinishing())
		{ 
			builder.show();
		}
	}

	/**
	 * Adds the food's eating-steps animation, 180 density units square, at the screen centre for 6
	 * seconds. When the timer ends, the view is removed and one of three things follows. If XP is
	 * above RATE_PROMPT_XP_MIN and the count is within RATE_PROMPT_COUNT_MAX, the rate prompt
	 * shows. Otherwise a rewarded feeding shows hearts and a flying "+award" above the food, and a
	 * refused one shows the hand near the menu button. feedBaby reloads right after this call, so
	 * the XP check sees the new total.
	 */
	private void showEatingView(boolean showParticles)
	{
		try
		{
		    final FrameLayout mainView = (FrameLayout)findViewById(R.id.mainView);	
		    LayoutInflater inflater = getLayoutInflater();
			final View eatingView = inflater.inflate(R.layout.eatingsteps, mainView, false);
			imgViewEatingSteps = (android.widget.ImageView)eatingView.findViewById(R.id.imgViewEatingSteps);
			imgViewEatingSteps.setBackgroundResource(currentFood.getEatingStepsResId());
	
			Utils utils = new Utils();
			int defaultDensity = (int)utils.getDefaultDensity();
			int sz = 180 * defaultDensity;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sz, sz);
			params.leftMargin = metrics.widthPixels / 2 - sz / 2;
			params.topMargin = metrics.heightPixels / 2 - sz / 2;
			mainView.addView(eatingView, params);      
	
			long totalDurationInMillis = 6000;
			long tickCountDownMillis = 1000;
			tmrEating = new CountDownTimer(totalDurationInMillis, tickCountDownMillis)
			{
				@Override
				public void onTick(long millisUntilFinished) { }
	
				@Override
				public void onFinish()
				{
					tmrEating = null;
					unbindDrawables(eatingView);
					mainView.removeView(eatingView);
					if
					(
						currentXp > MyApp.getConstants().RATE_PROMPT_XP_MIN &&
						currentRatePromptCount <= MyApp.getConstants().RATE_PROMPT_COUNT_MAX
					)
					{
						showRatePrompt();
					}
					else
					{
						if(showParticles)
						{
							touchBaby(false);
	
							if((currentFood != null) && (imgViewFood != null) && (imgViewFood.isShown()))
							{
								Utils utils = new Utils();
								int x = utils.getRelativeLeft(imgViewFood) + imgViewFood.getWidth()/2;
								int y = utils.getRelativeTop(imgViewFood) - imgViewFood.getHeight()/2;
								showFlyingTextView
								(
									"+" + Integer.toString(currentFood.getAward()),
									ParticleDirection.Disperse,
									x,
									y
								);
							}
						}
						else
						{
							Utils utils = new Utils();
							int x = utils.getRelativeLeft(btnMenu);
							// The hand is aligned with the menu button's left edge and placed two
							// button heights above its top.
							int y = utils.getRelativeTop(btnMenu) - btnMenu.getHeight()*2;
							showHandMenu(currentBaby, x, y);
						}
					}
				}
			}.start();
	
			// The frames start 100 ms later, once the view has been added.
			startEatingAnimation();
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception in showEatingView", e);
		}
	}

	private void startEatingAnimation()
	{
	    Handler handler = new Handler();
	    handler.postDelayed(eatingAnimationRunnable, 100);
	}

	private Runnable eatingAnimationRunnable = new Runnable()
	{
		public void run()
		{
			AnimationDrawable eating_anim = (AnimationDrawable)imgViewEatingSteps.getBackground();
			eating_anim.start();
		}
	};

	/**
	 * Delegates to Utils, which returns the timer that ends the burst; storing it lets the
	 * lifecycle methods cancel and restart it. A later burst overwrites the field, so only the
	 * newest timer is tracked.
	 */
	private void showParticlesView(int resId, ParticleDirection pd, int x, int y)
	{
		tmrParticle = new Utils().showParticlesView((FrameLayout)findViewById(R.id.mainView), resId, pd, x, y);
	}

	/**
	 * Draws the text to a bitmap using the fst_b.ttf asset at size 20, and shows three copies at
	 * (x, y) that drift up and to the right to different end points over 1.2 s. A 1.2 s timer then
	 * removes all three. The offsets are multiples of the bitmap's own size; for example, the
	 * second copy ends 6 widths right and 4 heights up. For directions other than Disperse, the
	 * copies are added but do not move.
	 */
	private void showFlyingTextView(String text, ParticleDirection pd, int x, int y)
	{
		final android.widget.ImageView imgViewRotate1 = new android.widget.ImageView(getApplicationContext());
		final android.widget.ImageView imgViewRotate2 = new android.widget.ImageView(getApplicationContext());
		final android.widget.ImageView imgViewRotate3 = new android.widget.ImageView(getApplicationContext());
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fst_b.ttf");
		Utils utils = new Utils();
		Bitmap bm = utils.textAsBitmap(text, font, 20);
		imgViewRotate1.setImageBitmap(bm);
		imgViewRotate2.setImageBitmap(bm);
		imgViewRotate3.setImageBitmap(bm);

		final FrameLayout mainView = (FrameLayout)findViewById(R.id.mainView);	

		// One params object is shared by all three views, so they all start at the same spot.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight());
		params.leftMargin = x;
		params.topMargin = y;
		mainView.addView(imgViewRotate1, params);      
		mainView.addView(imgViewRotate2, params);      
		mainView.addView(imgViewRotate3, params);      
	
		long totalDurationInMillis = 1200;
		long tickCountDownMillis = 300;
		tmrFlyingText = new CountDownTimer(totalDurationInMillis, tickCountDownMillis)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
			}
	
			@Override
			public void onFinish()
			{
				tmrFlyingText = null;
				mainView.removeView(imgViewRotate1);
				mainView.removeView(imgViewRotate2);
				mainView.removeView(imgViewRotate3);
			}
		}.start();
	
		DecelerateInterpolator interpolator = new DecelerateInterpolator();  
		if(pd == ParticleDirection.Disperse)
		{
			TranslateAnimation anim1 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -6.0f); // y
			
			TranslateAnimation anim2 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 6.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -4.0f); // y
			
			TranslateAnimation anim3 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 7.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f); // y
			
			anim1.setDuration(1200);
			anim1.setRepeatCount(0);
			anim1.setInterpolator(interpolator);
			anim1.setFillAfter(true);

			anim2.setDuration(1200);
			anim2.setRepeatCount(0);
			anim2.setInterpolator(interpolator);
			anim2.setFillAfter(true);

			anim3.setDuration(1200);
			anim3.setRepeatCount(0);
			anim3.setInterpolator(interpolator);
			anim3.setFillAfter(true);

			imgViewRotate1.startAnimation(anim1);
			imgViewRotate2.startAnimation(anim2);
			imgViewRotate3.startAnimation(anim3);
		}
	}

	/**
	 * Each sound gets a new thread, so several sounds can overlap, and mp holds whichever player
	 * was created last.
	 */
	private void playSoundsAsync(int resId)
	{
		SoundPlayer sp = new SoundPlayer(resId);
		new Thread(sp).start();
	}
	
	private class SoundPlayer implements Runnable
	{
		private int playingResId = 0;
		public SoundPlayer(int resId) { playingResId = resId; }
		@Override
		public void run()
		{
			playSounds(playingResId);
		}
	}

	/**
	 * Runs Utils.backupData on a separate thread, with this activity as the context.
	 */
	private void backupDataAsync()
	{
		BackupInitializer bi = new BackupInitializer();
		new Thread(bi).start();
	}
	
	private class BackupInitializer implements Runnable
	{
		public BackupInitializer() { }
		@Override
		public void run()
		{
			new Utils().backupData(Main.this);
		}
	}
	
	/**
	 * After one second, finishes this activity and starts Main again by class name with a fade
	 * transition, so the new instance reads the prefs that were just written.
	 */
	private void goToMain()
	{
		Handler handler = new Handler();
		handler.postDelayed(goToMainRunnable, 1000);
	}

	private Runnable goToMainRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				finish();
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".Main");
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			catch (Exception e)
			{  
				Log.e(TAG, "Exception in goToMainRunnable.run", e);
			}  
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		if(!MyApp.isTV()) menuInflater.inflate(R.menu.full, menu);
		else menuInflater.inflate(R.menu.full_tv, menu);
		return true;
	}   

	/**
	 * Each menu id opens the activity in this package with the matching class name; home also adds
	 * NEW_TASK and CLEAR_TOP when starting Main. Unknown ids are passed to the platform.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String pkgName = getPackageName();
	    Intent nextScreen = new Intent();
	    switch (item.getItemId())
	    {
			case android.R.id.home:
				nextScreen.setClassName(pkgName, pkgName + ".Main");
				nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextScreen);
				return true;
			case R.id.about:
				nextScreen.setClassName(pkgName, pkgName + ".About");
				startActivity(nextScreen);
				return true;
			case R.id.account:
				nextScreen.setClassName(pkgName, pkgName + ".Settings");
				startActivity(nextScreen);
				return true;
			case R.id.bath:
				nextScreen.setClassName(pkgName, pkgName + ".Bath");
				startActivity(nextScreen);
				return true;
			case R.id.beach:
				nextScreen.setClassName(pkgName, pkgName + ".Beach");
				startActivity(nextScreen);
				return true;
			case R.id.careactions:
				nextScreen.setClassName(pkgName, pkgName + ".CareActions");
				startActivity(nextScreen);
				return true;
			case R.id.gamecenter:
				nextScreen.setClassName(pkgName, pkgName + ".Gamecenter");
				startActivity(nextScreen);
				return true;
			case R.id.main:
				nextScreen.setClassName(pkgName, pkgName + ".Main");
				startActivity(nextScreen);
				return true;
			case R.id.playroom:
				nextScreen.setClassName(pkgName, pkgName + ".Playroom");
				startActivity(nextScreen);
				return true;
			case R.id.room:
				nextScreen.setClassName(pkgName, pkgName + ".Room");
				startActivity(nextScreen);
				return true;
			case R.id.toycloset:
				nextScreen.setClassName(pkgName, pkgName + ".ToyCloset");
				startActivity(nextScreen);
				return true;
			case R.id.toys:
				nextScreen.setClassName(pkgName, pkgName + ".Toys");
				startActivity(nextScreen);
				return true;
			case R.id.trophylist:
				nextScreen.setClassName(pkgName, pkgName + ".TrophyList");
				startActivity(nextScreen);
				return true;
			default:
				return super.onOptionsItemSelected(item);
	    }
	}   
	
	/**
	 * Destroys the ad first, then detaches drawable callbacks and empties the view groups under
	 * mainView before requesting garbage collection.
	 */
	@Override
	protected void onDestroy()
	{
		if(admobAdView != null)
		{
			admobAdView.destroy();
		}

		super.onDestroy();

		View v = findViewById(R.id.mainView);
		unbindDrawables(v);
		System.gc();
	}
	
	/**
	 * Walks the view tree depth first, clearing each background's callback, then removes all
	 * children of every group except AdapterViews, whose removeAllViews throws. Exceptions, for
	 * example for a null view, are logged.
	 */
	private void unbindDrawables(View view)
	{
		try
		{
			if (view.getBackground() != null)
			{
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup)
			{
				for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				{
					unbindDrawables(((ViewGroup)view).getChildAt(i));
				}
				if(!(view instanceof AdapterView)) //**************** don't call removeAllViews for Adapter
				{
					((ViewGroup)view).removeAllViews();
				}
			}
		}
		catch (Exception e)
		{  
			Log.e(TAG, "Exception in unbindDrawables", e);
		}  
	}
}

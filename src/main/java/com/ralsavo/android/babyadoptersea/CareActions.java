package com.ralsavo.android.babyadoptersea;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralsavo.android.babyadopter.entities.Action;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Date;
import java.util.Random;

public class CareActions extends Activity implements MediaPlayer.OnCompletionListener
{
	private int currentAge=0;
	private int currentScore=0;
	private int currentXp=0;
	private ImageView imgViewActionSteps;
	Action[] actionArr;
	Action currentAction;
	MediaPlayer mp;
	private CountDownTimer tmrAction;
	private CountDownTimer tmrFlyingText;
	private CountDownTimer tmrLabelCountDown;
	private ListView lvActions;
	private TextView lblStatus;
	private TextView lblHelp;
	private TextView lblCountdown;
	long previousCareTime=0;
	long previousActionAgeSeconds=0;
    private ViewGroup adViewContainer;
	private String TAG="BASEA - CareActions";
	
	private AdView admobAdView;

	// Header menu button opens the options menu
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			openOptionsMenu();
		}
	};

  	 @Override
     public void onCreate(Bundle savedInstanceState) 
  	 {
     	// This must run before setContentView, which is called below.
     	requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
     	
  		super.onCreate(savedInstanceState);
         setContentView(R.layout.careactions);
         
		lvActions = (ListView) findViewById(R.id.lvActions);
        LayoutInflater layoutInflater = getLayoutInflater();
    		
		// Header
		View headerView = layoutInflater.inflate(R.layout.header_cd, lvActions, false);
        lblStatus = (TextView) headerView.findViewById(R.id.lblStatus);
        lblCountdown = (TextView) headerView.findViewById(R.id.lblCountdown);
        Button mbtn=(Button) headerView.findViewById(R.id.btnMenu);
        mbtn.setOnClickListener(ButtonMenuClickListener);
        mbtn.setFocusable(true);
        mbtn.requestFocus();
        // The header is added before any adapter is set, since loadUser binds the adapter only in
        // onResume. Because it is not selectable, adapter positions shift by one.
        lvActions.addHeaderView(headerView,null,false);
    		
		// Footer
		View footerView = layoutInflater.inflate(R.layout.footer, lvActions, false);
        lblHelp = (TextView) footerView.findViewById(R.id.lblHelp);
        footerView.setFocusable(false);
        lvActions.addFooterView(footerView,null,false);

  		lvActions.setFocusable(true);
  		lvActions.setItemsCanFocus(true);
  		
  		MyApp.loadConstants();

  		try
  		{
  			if(!MyApp.isTV())
  			{
	  			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			   	String IAP_User=prefs.getString("IAP_USER", "0");
			   	// Ads are loaded only on non-TV devices and only when IAP_USER is not "1". Any
			   	// failure is logged, and the screen works without a banner.
			   	if(!IAP_User.equals("1"))
			   	{
					// Create an ad.
		  			admobAdView = new AdView(this);
		  			admobAdView.setAdUnitId(MyApp.getConstants().ADMOB_AD_UNIT_ID);
		  			admobAdView.setAdSize(AdSize.SMART_BANNER);
			
					// Add the Admob ads banner to the bottom of the main layout
					adViewContainer = (ViewGroup) findViewById(R.id.adView);
					adViewContainer.addView(admobAdView);
					AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
					admobAdView.loadAd(adRequestBuilder.build());
			   	}
  			}
  		}
        catch(Exception ex)
        {
	       	 Log.e(TAG, "##0 " + ex.getMessage());
        }
     }   
    
     @Override
     protected void onStop()
     {
     	if (tmrLabelCountDown != null)
     	{
     		tmrLabelCountDown.cancel();
     	}
     	if (tmrAction != null)
     	{
     		tmrAction.cancel();
     	}
     	if (tmrFlyingText != null)
     	{
     		tmrFlyingText.cancel();
     	}
     	if (mp != null)
     	{
     		mp.release();
     	}
     	super.onStop();
     }
     
     @Override
     protected void onPause() 
     {
         try 
         {
        	if (tmrLabelCountDown != null)
        	{
        		tmrLabelCountDown.cancel();
        	}
        	if (tmrAction != null)
        	{
        		tmrAction.cancel();
        	}
        	if (tmrFlyingText != null)
        	{
        		tmrFlyingText.cancel();
        	}
        	if (mp != null)
        	{
        		mp.release();
        	}
        	if (admobAdView != null)
        	{
        		admobAdView.pause();
        	}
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
		// Everything is reloaded on each resume, so the list is reshuffled and the countdown
		// restarted from the stored care time.
		loadUser();
       	if (admobAdView != null)
    	{
    		admobAdView.resume();
    	}
		// Timers that onPause cancelled before their end run again, so the steps view and the
		// award text are still removed.
		if (tmrAction != null)
		{
			tmrAction.start();
		}
		if (tmrFlyingText != null)
		{
			tmrFlyingText.start();
		}
     } 
     
     private void loadUser()
     {
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
    		
    	if (!prefs.contains("BABY_ID"))
    	{
    		lblStatus.setText(getString(R.string.nobaby));
    		Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
    	}
    	else //baby exists
    	{
    		String babyId=prefs.getString("BABY_ID", "0");
    		String adoptTime=prefs.getString("ADOPT_TIME", "0");
    		String scoreStr=prefs.getString("SCORE", "0");
    		String xpStr=prefs.getString("XP", "0");
    		String lastActionIdStr=prefs.getString("LAST_ACTION_ID", "0");
    		String careTimeStr=prefs.getString("CARE_TIME", "0");
				
    		if(babyId.equals("0") || adoptTime.equals("0"))
    		{
    		}
    		else 
    		{
    			// A missing score defaults to 3. A stored "0" or a missing XP defaults to the score.
    			// Stored values must be numeric strings.
    			currentScore=3;
    			//show last updated score and xp
    			if(prefs.contains("SCORE"))
    			{
    				currentScore=Integer.parseInt(scoreStr);
    			}
    			currentXp=currentScore;
    			if(!xpStr.equals("0"))
    			{
    				currentXp=Integer.parseInt(xpStr);
    			}
    			
    			long adoptTimeLong=Long.parseLong(adoptTime);
    			Utils utils=new Utils();
    			currentAge=utils.getAge(adoptTimeLong, "day");

    			// Check if the baby is grown		
    			if (currentAge >= MyApp.getConstants().GROWN_AGE)
    			{
    				// isGrown is only ever set to true. Once set, the grown action list is used
    				// for the rest of this activity's life.
    				isGrown = true;
    			}
    		
    			int lastActionId=0;
    			if(!lastActionIdStr.equals("0"))
    			{
    				lastActionId=Integer.parseInt(lastActionIdStr);
    			}
    			if(!careTimeStr.equals("0"))
    			{
    				previousCareTime=Long.parseLong(careTimeStr);
    			}
    			
        		// Get the Care Actions array
    			actionArr = MyApp.getConstants().getCareActionList();
    			if (isGrown)
    				actionArr = MyApp.getConstants().getCareActionGrownList();
    			
        		// Shuffle
    			shuffleArray();
    			
    			String laststr = getString(R.string.noactions);
    			if(previousCareTime>0)
    			{
    				Date now=new Date();
    		    	long currentTime=now.getTime();
    		    	// Seconds since the last care action. For example, 90,000 ms elapsed gives 90.
    		    	previousActionAgeSeconds=(currentTime-previousCareTime)/1000;
    		    	String lastActionName="N/A";
    		    	if(lastActionId>0)
    		    	{
    		    		Action a=getActionById(lastActionId);
    		    		lastActionName=a.getName();
    		    	}
    				 
    				laststr = String.format(getString(R.string.lastcarex), lastActionName);
    		    }
    			
    			lblStatus.setText(laststr);
    			// Instantiate the adapter and add items
        		ActionListAdapter adapter = new ActionListAdapter(actionArr);
        		// Bind the list view to the adapter
        		lvActions.setAdapter(adapter);
        		
        		lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener() //listening to single list item on click
        		{
        			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        			{
        			    // Position 0 is the header view, so list positions are one ahead of
        			    // actionArr indexes. The footer is added as not selectable and does not
        			    // reach this listener as a click.
        			    if (position > 0)
        					takeCare(position - 1);
        			}
        		});
        		
        		lvActions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        		{
        			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        			{
        				// Selection resting on the header row uses a transparent selector, so the
        				// header is never highlighted.
        				if (position == 0)
        					lvActions.setSelector(R.color.transparent);
        				else
        					lvActions.setSelector(R.color.greentrans);
        			}

        			public void onNothingSelected(AdapterView<?> parent)
        			{
        			}
        			
        		});
        		
				lvActions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    		lvActions.setSelector(R.color.greentrans);
	    		lvActions.setDrawSelectorOnTop(true);
        		
        		String eststr = String.format(getString(R.string.careblurb1), MyApp.getConstants().CARE_AWARD_DEFAULT);
        		eststr += "\n" + String.format(getString(R.string.careblurb2), MyApp.getConstants().CARE_DELAY_MINUTES);
        		lblHelp.setText(eststr);
        		
				 if (previousCareTime == 0 )/** If the baby has never been cared for before, you are ready immediately **/
				 { 
					lblCountdown.setText(getString(R.string.readyforbabycare));
					lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
				 }
				 else if (previousActionAgeSeconds >= (MyApp.getConstants().CARE_DELAY_MINUTES * 60))  /** If the previous care time is greater than the minimum delay, show ready for babycare, ready again **/
				 {
					lblCountdown.setText(getString(R.string.readyforbabycare));
					lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
				 }
				 /** otherwise start the countdown label timer */
				 else
				 {
					 // The remaining wait is converted to milliseconds. For instance, with a
					 // 30-minute delay and 600 seconds elapsed, (1800 - 600) * 1000 = 1,200,000
					 // ms.
					 long countdownlengthmillis = ((MyApp.getConstants().CARE_DELAY_MINUTES * 60) - previousActionAgeSeconds) * 1000;  /** calculate the countdown in milliseconds */
					 if (countdownlengthmillis > 0 )  /** as long as the countdown is not negative, start the timer */
						 startCountdown(countdownlengthmillis);  /** start the care timer**/
				 }

    		}

    	}    		

    }     

     /**
      * Any running countdown is cancelled first, so only one timer ever updates the label.
      */
     private void startCountdown(long millidelay)
     {
    	 if (tmrLabelCountDown != null)
    	 {
    		 tmrLabelCountDown.cancel();
    		 tmrLabelCountDown = null; 
    	 }
    	 tmrLabelCountDown = new CountDownTimer(millidelay, 1000) {
    	       public void onTick(long millisUntilFinished) 
    	       {
    	    	  // The cast binds to millisUntilFinished before the division, which is harmless
    	    	  // at these magnitudes. Under a minute only seconds are shown; otherwise 150000
    	    	  // ms shows as 2 minutes 30 seconds.
    	    	  int secondsLeft = (int) millisUntilFinished / 1000;
    	    	  int minutesLeft = 0;
    	    	  if (millisUntilFinished >= 60000 )
    	    	  {
    	    		  minutesLeft = (int) (millisUntilFinished / 60000);
    	    		  secondsLeft = (int) (millisUntilFinished % 60000) / 1000; 
    	    	  }
    	          lblCountdown.setText(String.format(getString(R.string.pleasewaitxminutesyseconds),minutesLeft, secondsLeft));
    	          lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.red));
    	          // Each tick adds one second to the elapsed time. takeCare compares against this
    	          // field without recomputing it, so these increments keep the wait check in step
    	          // with the label.
    	          previousActionAgeSeconds++;

    	       }
    	       // The label turns green, matching the ready state that loadUser shows when the
    	       // delay has already passed.
    	       public void onFinish() 
    	       {
   		          lblCountdown.setText(R.string.readyforbabycare);
   		          lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
   		          previousActionAgeSeconds++;
    	       }
    	    }.start();  	 
     }
     
     private void playSounds(int playingResId)
     {
		 try 
		 {
			/** Check to see if sounds are on **/
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			String CONF_SOUNDS=prefs.getString("CONF_SOUNDS", "ON");
		    // Sound plays unless CONF_SOUNDS is exactly "OFF"; a missing key counts as on.
		    if(!CONF_SOUNDS.equals("OFF"))
			{
			    mp = MediaPlayer.create(getBaseContext(),playingResId);
			    // The completion callback resets and releases each player once its sound ends.
			    mp.setOnCompletionListener(this);
			    mp.start();
			}
		 } 
		 catch(Exception e) 
		 { 
			Log.e(TAG,"Exception playing sounds",e);
		 }     	 
     }
     
     /*********************** Runnables ***********************/
     private class SoundPlayer implements Runnable
     {
    	private int playingResId; 
  		public SoundPlayer(int playingResId)
  		{
  			this.playingResId = playingResId;
  		}
     	
  		@Override
		public void run()
		{
			playSounds(playingResId);
		}
     }
     /*********************** End Runnables ***********************/
     
     private void loadFreshPrefs()
     {
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		String babyId=prefs.getString("BABY_ID", "0");
		String adoptTime=prefs.getString("ADOPT_TIME", "0");
		String scoreStr=prefs.getString("SCORE", "0");
		String xpStr=prefs.getString("XP", "0");
		String careTimeStr=prefs.getString("CARE_TIME", "0");

		if(babyId.equals("0") || adoptTime.equals("0"))
		{
		}
		else 
		{
			currentScore=3;
			//show last updated score and xp
			if(prefs.contains("SCORE"))
			{
				currentScore=Integer.parseInt(scoreStr);
			}
			currentXp=currentScore;
			if(!xpStr.equals("0"))
			{
				currentXp=Integer.parseInt(xpStr);
			}
			
			long adoptTimeLong=Long.parseLong(adoptTime);
			Utils utils=new Utils();
			currentAge=utils.getAge(adoptTimeLong, "day");
			
 			// Check if the baby is grown		
			if (currentAge >= MyApp.getConstants().GROWN_AGE)
			{
				isGrown = true;
			}
			if(!careTimeStr.equals("0"))
			{
				previousCareTime=Long.parseLong(careTimeStr);
			}
		}
    	 		
     }
     
     private void takeCare(int position)
     {
    	 // This refreshes score, XP, age and care time from preferences. previousActionAgeSeconds
    	 // is left as loadUser and the countdown last set it.
    	 loadFreshPrefs();
    	 
    	 Date rightNow = new Date();
    	 
    	 // If the previous care time has not expired, notify the user, otherwise allow
         if (previousCareTime != 0 && previousActionAgeSeconds < (MyApp.getConstants().CARE_DELAY_MINUTES * 60))
         {
        	 playSoundsAsync(R.raw.generic_wait);
        	 // Whole minutes left are rounded up so the message never says 0. With 50 seconds
        	 // remaining on a 30-minute delay, (1800 - 1750) / 60 + 1 = 1 minute.
        	 long minutesLeft = (((MyApp.getConstants().CARE_DELAY_MINUTES * 60) - previousActionAgeSeconds) / 60) + 1;
    		 Toast.makeText(this, String.format(getString(R.string.pleasewaitxminutes),minutesLeft), Toast.LENGTH_SHORT).show();
         }
         else // /** Do the actual care action here, save **/
         {
        	 currentAction = actionArr[position];
        	 
        	 // Update Score and XP, and set the last care time
        	 int newScore = currentScore + currentAction.getAward();
        	 int newXp = currentXp + currentAction.getAward();
        	 long rightNowTime = rightNow.getTime();
        	 SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("CARE_TIME", Long.toString(rightNowTime));
			editor.putString("LAST_UPDATE_TIME", Long.toString(rightNowTime));
			editor.putString("LAST_ACTION_ID",Integer.toString(currentAction.getId()));
			editor.putString("SCORE", Integer.toString(newScore));
			editor.putString("XP", Integer.toString(newXp));
			// apply() updates the in-memory preferences at once and writes to disk later. The
			// loadUser call and the backup thread that follow already see the new score, XP and
			// care time.
			editor.apply();
			// Update the Baby
			loadUser();
			// Backup the data
			backupDataAsync();
			playSoundsAsync(currentAction.getSoundResId());
			showActionView();
			Toast.makeText(this, String.format(getString(R.string.successcareactionx), currentAction.getName()), Toast.LENGTH_SHORT).show();
         }
     }
     
     private void showActionView()
     {
    	 
    	 try
    	 {
        	 /** Get a pointer to the layout that contains all the views **/
        	 FrameLayout rootView = (FrameLayout) findViewById(R.id.careActionsView);
        	 LayoutInflater factory = getLayoutInflater();
        	 final View actionView = factory.inflate(R.layout.actionsteps, rootView, false);
        	 
        	 imgViewActionSteps = (ImageView) actionView.findViewById(R.id.imgViewActionSteps);
        	 imgViewActionSteps.setBackgroundResource(currentAction.getStepsResId());            
             int dimen = (int) (new Utils().getDefaultDensity() * 180);
        	 DisplayMetrics metrics = getResources().getDisplayMetrics();
        	 FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(dimen, dimen);
        	 // This centres the square view. On a 1080-pixel-wide screen with a 360-pixel view,
        	 // leftMargin is 540 - 180 = 360.
        	 params.leftMargin = metrics.widthPixels/2 - dimen/2;
        	 params.topMargin = metrics.heightPixels/2 - dimen/2;

        	 rootView.addView(actionView, params);
        	 
             // The steps view stays up for 6 seconds. It is then unbound and removed, and the
             // award is shown as flying text.
             tmrAction = new CountDownTimer(6000, 1000) 
             {
        	       public void onTick(long millisUntilFinished) 
        	       {
        	    	   /** Timer exists to remove the action view and decide when it's time to show the flying text **/
        	       }
        	       public void onFinish() 
        	       {
        	    	   tmrAction = null;
        	    	   unbindDrawables(actionView);
        	    	   rootView.removeView(actionView);
                       if (currentAction != null)
                    	   showFlyingTextView("+" + Integer.toString(currentAction.getAward()), ParticleDirection.Disperse, 100, 100);
                  }
             }.start();
         startActionAnimation();
    	 }
         catch(Exception ex)
         {
        	 if(ex.getMessage()!=null)
        	 {
	        	 Log.e(TAG,ex.getMessage());
        	 }
         }
    	 
     }
     
     /** Starts the action steps animation **/
     private final Runnable actionAnimationRunnable = new Runnable()
     {
         @Override 
         public void run() 
         {
             ((AnimationDrawable) imgViewActionSteps.getBackground()).start(); 
         }
     };
    
     private void startActionAnimation()
     {
    	 // The handler uses the calling thread's looper. Posting with a delay lets the steps view
    	 // be attached before its AnimationDrawable starts.
    	 new Handler().postDelayed(actionAnimationRunnable, 100);
     }
     
     private void showFlyingTextView(String words, ParticleDirection direction, int leftMargin, int topMargin)
     {
        	 ImageView imgViewParticle1 = new ImageView(getApplicationContext());
        	 ImageView imgViewParticle2 = new ImageView(getApplicationContext());
        	 ImageView imgViewParticle3 = new ImageView(getApplicationContext());
        	 
        	 Typeface face = Typeface.createFromAsset(getAssets(), "fst_b.ttf");
        	 Utils utils = new Utils();
        	 Bitmap bmp = utils.textAsBitmap(words, face, 20);
        	 // All three particles share one bitmap and one set of layout params, so they start
        	 // stacked on the same spot.
        	 imgViewParticle1.setImageBitmap(bmp);
        	 imgViewParticle2.setImageBitmap(bmp);
        	 imgViewParticle3.setImageBitmap(bmp);
        	 
        	 FrameLayout rootView = (FrameLayout) findViewById(R.id.careActionsView);
        	 FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(bmp.getWidth(),bmp.getHeight());
        	 params.leftMargin = leftMargin;
        	 params.topMargin = topMargin;

        	 
        	 rootView.addView(imgViewParticle1, params);
        	 rootView.addView(imgViewParticle2, params);
        	 rootView.addView(imgViewParticle3, params);

             // The timer length matches the 1200 ms animations. Because of setFillAfter, the
             // particles stay at their end points until they are removed here.
             tmrFlyingText = new CountDownTimer(1200, 300) 
             {
        	       public void onTick(long millisUntilFinished) 
        	       {
        	    	   
        	       }
        	       public void onFinish() 
        	       {
        	    	   tmrFlyingText = null;
        	    	   rootView.removeView(imgViewParticle1);
        	    	   rootView.removeView(imgViewParticle2);
        	    	   rootView.removeView(imgViewParticle3);
        	       }
             }.start();
     	     
     	     DecelerateInterpolator inter = new DecelerateInterpolator();   	        	 
        	 TranslateAnimation animation1 = null;
        	 TranslateAnimation animation2 = null;
        	 TranslateAnimation animation3 = null;
         	// Only Disperse animates. With any other direction the three images sit still at the
         	// given margins until the timer removes them.
         	if (direction == ParticleDirection.Disperse)
        	{
        		// RELATIVE_TO_SELF values are multiples of the bitmap's own size. 2.0 and -6.0
        		// move this particle two widths right and six heights up.
        		animation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 2.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, -6.0f);
                animation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 6.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, -4.0f);
                animation3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 7.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                animation1.setDuration(1200);
                animation1.setRepeatCount(0);
                animation1.setInterpolator(inter);
                animation1.setFillAfter(true);
                animation2.setDuration(1200);
                animation2.setRepeatCount(0);
                animation2.setInterpolator(inter);
                animation2.setFillAfter(true);
                animation3.setDuration(1200);
                animation3.setRepeatCount(0);
                animation3.setInterpolator(inter);
                animation3.setFillAfter(true);
        		imgViewParticle1.startAnimation(animation1);
        		imgViewParticle2.startAnimation(animation2);
        		imgViewParticle3.startAnimation(animation3);
         	}
     }
     
    //Play sound on background
     private void playSoundsAsync(int playingResId)
     {
		// Sound setup runs on a new thread per call, off the UI thread.
		SoundPlayer sp = new SoundPlayer(playingResId);
 		new Thread(sp).start();
     }     
     

     
     /*********************** Runnables ***********************/
     private class BackupInitializer implements Runnable
     {
  		public BackupInitializer()
  		{
  		}
     	
  		@Override
		public void run()
		{
  			Utils utils = new Utils();
  			utils.backupData(CareActions.this);
		}
     }
     /*********************** End Runnables ***********************/
     
     //Backup the data
     private void backupDataAsync()
     {
  		// The backup runs on its own thread, after the preferences have been updated in memory.
  		BackupInitializer bi = new BackupInitializer();
  		new Thread(bi).start();
     }
     
     //OnCompletion Listener
     public void onCompletion(MediaPlayer player)
     {
		//Let's really make sure we're not wasting resources from an ongoing sound!
		if (player != null)
	     {
	    	 player.reset();
	    	 player.release();
	     }
     }
     
     /** These methods below are for the menu only **/ 
     @Override
     public boolean onCreateOptionsMenu(Menu menu) 
     {
    	 MenuInflater mi = getMenuInflater();
    	 //TV devices get their own menu resource
    	 if(!MyApp.isTV())
    	 {
    		 mi.inflate(R.menu.full, menu);    		 
    	 }
    	 else
    	 {
    		 mi.inflate(R.menu.full_tv, menu);
    	 }
    	 return true;
     }

     public boolean onOptionsItemSelected(MenuItem item) 
     {
	 	// Targets are named as package name plus class suffix, so each activity must sit directly
	 	// in the app's package.
	 	String pkname = getPackageName();
	 	Intent intent = new Intent();
    	 // Handle all of the possible menu actions.
    	 switch (item.getItemId()) 
    	 {
    		 case android.R.id.home:
	         	 // The flags reuse an existing Main instance and clear the activities above it.
	         	 intent.setClassName(pkname, pkname + ".Main");
	         	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         	 startActivity(intent);
        		 return true;     		 
  			 case R.id.about:
         	 	intent.setClassName(pkname, pkname + ".About");
         	 	startActivity(intent);
        		return true;
    		 case R.id.account:
         	 	intent.setClassName(pkname, pkname + ".Settings");
         	 	startActivity(intent);
        		return true;
    		 case R.id.bath:
         	 	intent.setClassName(pkname, pkname + ".Bath");
         	 	startActivity(intent);
        		return true;
    		 case R.id.beach:
         	 	intent.setClassName(pkname, pkname + ".Beach");
         	 	startActivity(intent);
        		return true;
    		 case R.id.careactions:
         	 	intent.setClassName(pkname, pkname + ".CareActions");
         	 	startActivity(intent);
        		return true;
    		 case R.id.gamecenter:
         	 	intent.setClassName(pkname, pkname + ".Gamecenter");
         	 	startActivity(intent);
        		return true;
    		 case R.id.main:
         	 	intent.setClassName(pkname, pkname + ".Main");
         	 	startActivity(intent);
        		return true;
    		 case R.id.playroom:
         	 	intent.setClassName(pkname, pkname + ".Playroom");
         	 	startActivity(intent);
        		return true;
    		 case R.id.room:
         	 	intent.setClassName(pkname, pkname + ".Room");
         	 	startActivity(intent);
        		return true;
    		 case R.id.toycloset:
         	 	intent.setClassName(pkname, pkname + ".ToyCloset");
         	 	startActivity(intent);
        		return true;
    		 case R.id.toys:
         	 	intent.setClassName(pkname, pkname + ".Toys");
         	 	startActivity(intent);
        		return true;
    		case R.id.trophylist:
         	 	intent.setClassName(pkname, pkname + ".TrophyList");
         	 	startActivity(intent);
		        return true;
     	 }
     	 return super.onOptionsItemSelected(item);
     }
     /**End menu code**/
     
     
     @Override
	protected void onDestroy()
	{
     	if (admobAdView != null) 
     	{
     		admobAdView.destroy();
     	}
    	 
		super.onDestroy();
     	// Drawable callbacks are cleared and child views removed across the whole layout, so the
     	// view tree drops its references to the activity.
     	View v = findViewById(R.id.careActionsView);
     	unbindDrawables(v);
     	System.gc();
	} 
     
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
	             for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	             {
	                 unbindDrawables(((ViewGroup) view).getChildAt(i));
	             }
	             // AdapterView does not support removeAllViews
	             if (!(view instanceof AdapterView))
	             {
	                 ((ViewGroup) view).removeAllViews();
	             }
	         }
    	 }
    	 catch(Exception ex)
    	 {
	        	Log.e(TAG,"Exception in unbindDrawables",ex);
    	 }
     }     
     
     boolean isGrown=false;
     
     /*
      * Shuffles the action array in place, keeping
      * the first position fixed
      */
     private void shuffleArray()
     {
     	//move the action at index 18 to the front, it always stays first
     	Action temp = actionArr[18];
    	actionArr[18] = actionArr[0];
    	actionArr[0] = temp;
    	
     	// Fisher-Yates shuffle from the end
 	    Random rnd = new Random();
 	    // Index 0 is never moved: the loop stops before i reaches 0, and any draw of 0 or 18 is
 	    // skipped. So whatever was swapped in from index 18 stays at the top of the list. The
 	    // array must hold at least 19 actions.
 	    for (int i = actionArr.length - 1; i > 0; i--)
 	    {
 	      int index = rnd.nextInt(i + 1);
 	      //skip swaps that pick index 0 or 18
 	      if (index != 18 && index != 0)
 	      {
 	    	// Simple swap
	        Action a = actionArr[index];
	        actionArr[index] = actionArr[i];
	        actionArr[i] = a;
 	      }
 	    }
     }
     
     /**
      * Returns the first action with a matching id, or null if none matches.
      */
     private Action getActionById(int actionId)
     {
    	Action result=null;
     	for(int i=0;i<actionArr.length;i++)
     	{
     		Action a=actionArr[i];
     		if(a.getId()==actionId)
     		{
     			result=a;
     			break;
     		}
     	}
     	return result;
     }
}

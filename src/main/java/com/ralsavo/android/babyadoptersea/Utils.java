package com.ralsavo.android.babyadoptersea;

import android.app.backup.BackupManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.ralsavo.android.babyadopter.entities.TrophyCharacterContainerType;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils
{
	/**
	 * Whole units ("day", "hour", "minute" or "second") from the epoch time since until now, so 59
	 * minutes is 0 hours.
	 */
	public int getAge(long since, String unit)
	{
		long millis = new Date().getTime() - since;
		long unitMillis = 1000;
		if(unit.equals("day")) unitMillis = 24 * 60 * 60 * 1000;
		else if(unit.equals("hour")) unitMillis = 60 * 60 * 1000;
		else if(unit.equals("minute")) unitMillis = 60 * 1000;
		return (int)(millis / unitMillis);
	}

	/**
	 * The view's left edge within the activity's root view (the one its content was set to): its
	 * own offset plus its parents'.
	 */
	public int getRelativeLeft(View view)
	{
		if(isActivityRoot(view))
		{
			return view.getLeft();
		}
		return view.getLeft() + getRelativeLeft((View)view.getParent());
	}

	public int getRelativeTop(View view)
	{
		if(isActivityRoot(view))
		{
			return view.getTop();
		}
		return view.getTop() + getRelativeTop((View)view.getParent());
	}

	/**
	 * The view has no parent view, or is the content's own root.
	 */
	private boolean isActivityRoot(View view)
	{
		return !(view.getParent() instanceof View) || ((View)view.getParent()).getId() == android.R.id.content;
	}

	public float getDefaultDensity()
	{
		return MyApp.getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * The text in that font at that size (scaled by the density) on a transparent bitmap just
	 * large enough for it.
	 */
	public Bitmap textAsBitmap(String text, Typeface font, int size)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(font);
		paint.setTextSize(size * getDefaultDensity());
		paint.setColor(Color.YELLOW);
		float baseline = -paint.ascent();
		int width = Math.max(1, (int)(paint.measureText(text) + 0.5f));
		int height = Math.max(1, (int)(baseline + paint.descent() + 0.5f));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, baseline, paint);
		return bitmap;
	}

	/**
	 * The whole-number logarithm: how many times value divides by base before it is below base.
	 * Exact for every power, unlike a division of floating-point logarithms.
	 */
	public int custLog(int value, int base)
	{
		int result = 0;
		while(value >= base)
		{
			value /= base;
			result++;
		}
		return result;
	}

	/**
	 * Tells Android's backup service that the saved data changed.
	 */
	public void backupData(Context context)
	{
		new BackupManager(context).dataChanged();
	}

	/**
	 * The egg picture of that kind, whole or cracked: EggFourBands is egg_fourbands.
	 */
	public int getEggResId(TrophyCharacterContainerType type, boolean cracked)
	{
		String name = "egg_" + type.name().substring(3).toLowerCase(Locale.US) + (cracked ? "_cracked" : "");
		Context context = MyApp.getContext();
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Adds three copies of the image at (x, y) and moves each one separately. The 1200 ms timer
	 * matches the animation length, so the copies are removed as they finish. Directions other
	 * than Disperse and Vertical leave the copies still until removal. Main and the locations show
	 * their particles with it; the timer it returns is theirs to cancel.
	 */
	public CountDownTimer showParticlesView(final FrameLayout mainView, int resId, ParticleDirection pd, int x, int y)
	{
		final android.widget.ImageView imgViewRotate1 = new android.widget.ImageView(mainView.getContext().getApplicationContext());
		final android.widget.ImageView imgViewRotate2 = new android.widget.ImageView(mainView.getContext().getApplicationContext());
		final android.widget.ImageView imgViewRotate3 = new android.widget.ImageView(mainView.getContext().getApplicationContext());
		
		imgViewRotate1.setImageResource(resId);
		imgViewRotate2.setImageResource(resId);
		imgViewRotate3.setImageResource(resId);

    	// The size is scaled by the integer part of getDefaultDensity, so the particles are 24
    	// units times that factor.
    	int scale = (int)getDefaultDensity();
		int sz = 24 * scale;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sz, sz);
		params.leftMargin = x;
		params.topMargin = y;
		
		mainView.addView(imgViewRotate1, params);      
		mainView.addView(imgViewRotate2, params);      
		mainView.addView(imgViewRotate3, params);      

		long totalDurationInMillis = 1200;
		long tickCountDownMillis = 300;
		CountDownTimer tmrParticle = new CountDownTimer(totalDurationInMillis, tickCountDownMillis)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
			}

			@Override
			public void onFinish()
			{
				mainView.removeView(imgViewRotate1);
				mainView.removeView(imgViewRotate2);
				mainView.removeView(imgViewRotate3);
			}
		}.start();

		DecelerateInterpolator interpolator = new DecelerateInterpolator();  
		if(pd == ParticleDirection.Disperse)
		{
			// random horizontal direction: left or right
			Random rnd = new Random();
			int mulFactor = rnd.nextInt(2);
			// mulFactor becomes -1 or 1, which sends all three particles to the same side.
			if(mulFactor == 0) mulFactor = -1;
			// RELATIVE_TO_SELF distances are multiples of the particle's own size. With sz = 24 *
			// scale, -5.0 moves a particle five particle heights up.
			TranslateAnimation anim1 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, mulFactor*2.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -5.0f); // y
			
			TranslateAnimation anim2 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, mulFactor*4.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -4.0f); // y
			
			TranslateAnimation anim3 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, mulFactor*5.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -2.0f); // y
			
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
		else if(pd == ParticleDirection.Vertical)
		{
			// Vertical particles fall straight down 1, 2 and 3 particle heights, which spreads the
			// tears out.
			TranslateAnimation anim1 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f); // y
			
			TranslateAnimation anim2 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 2.0f); // y
			
			TranslateAnimation anim3 = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, // x
			        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 3.0f); // y
			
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
		return tmrParticle;
	}
}

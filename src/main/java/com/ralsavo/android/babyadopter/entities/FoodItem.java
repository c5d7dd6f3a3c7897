package com.ralsavo.android.babyadopter.entities;

/**
 * A food the baby can be fed. The award is added to both score and karma.
 */
public class FoodItem {

	private int id;
	private String name;
	private int award;
	private int resId;
	private int soundResId;
	private int eatingStepsResId;

	// The fourth value (25 for every food) is part of the catalogue entry but nothing reads it back.
	public FoodItem(int id, String name, int award, int unused, int resId, int soundResId, int eatingStepsResId) {
		this.id = id;
		this.name = name;
		this.award = award;
		this.resId = resId;
		this.soundResId = soundResId;
		this.eatingStepsResId = eatingStepsResId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAward() {
		return award;
	}

	public int getResId() {
		return resId;
	}

	public int getSoundResId() {
		return soundResId;
	}

	public int getEatingStepsResId() {
		return eatingStepsResId;
	}
}

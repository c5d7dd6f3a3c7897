/*
 * Holds one care action's catalogue values, set once by the constructor and only read back through
 * getters, since nothing shown changes them afterwards.
 */
package com.ralsavo.android.babyadopter.entities;

/**
 * A care action. The award is added to both score and karma.
 */
public class Action {

	private int id;
	private String name;
	private int award;
	/**
	 * Drawable id, which ActionListAdapter sets as the picture in the action's row.
	 */
	private int resId;
	private int soundResId;
	private int stepsResId;

	public Action(int id, String name, int award, int resId, int soundResId, int stepsResId) {
		this.id = id;
		this.name = name;
		this.award = award;
		this.resId = resId;
		this.soundResId = soundResId;
		this.stepsResId = stepsResId;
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

	public int getStepsResId() {
		return stepsResId;
	}
}

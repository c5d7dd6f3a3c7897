package com.ralsavo.android.babyadopter.entities;

/**
 * A baby that can be adopted. Its type is a bit mask of BabyType values.
 */
public class Baby {

	private int id;
	private String name;
	private int type;
	private int resId;
	private int descriptionResourceId;

	// The gender and the flag are part of the catalogue entry but nothing reads them back.
	public Baby(int id, String name, int type, BabyGender gender, boolean adopted, int resId, int descriptionResourceId) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.resId = resId;
		this.descriptionResourceId = descriptionResourceId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getResId() {
		return resId;
	}

	public int getDescriptionResourceId() {
		return descriptionResourceId;
	}
}

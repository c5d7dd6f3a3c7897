package com.ralsavo.android.babyadopter.entities;

/**
 * Something for sale: a toy or a piece of a location. Ids are single bits, so the ids of the
 * items bought are kept as their sum.
 */
public class Item {

	private int id;
	private String name;
	private int price;
	private int resId;

	public Item(int id, String name, int price, int resId) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.resId = resId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getResId() {
		return resId;
	}
}

package com.ralsavo.android.babyadopter.entities;

/**
 * Each type is one bit, so a baby's type can be tested with a bitwise and.
 */
public enum BabyType {
	Black(1),
	White(2);

	private int value;

	BabyType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

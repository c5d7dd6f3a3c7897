package com.ralsavo.android.babyadopter.entities;

/**
 * A place the baby can be in; eggs are laid in one of them.
 */
public class Location {

	private int id;

	// The name, its string and its background sound are part of the catalogue entry; each screen
	// names its own, so nothing reads them back.
	public Location(int id, String name, int nameResId, int soundResId) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}

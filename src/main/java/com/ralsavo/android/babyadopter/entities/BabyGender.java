/*
 * The gender a Baby is built with; Baby does not keep it.
 */
package com.ralsavo.android.babyadopter.entities;

public enum BabyGender {
	Male,
	Female
}

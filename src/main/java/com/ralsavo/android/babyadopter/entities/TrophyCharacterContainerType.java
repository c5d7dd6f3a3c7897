package com.ralsavo.android.babyadopter.entities;

/**
 * The egg a trophy character hatches from.
 */
public enum TrophyCharacterContainerType {
	EggFourBands,
	EggGreenDots,
	EggGreenYellow,
	EggZigzag,
	EggFlowers,
	EggRed,
	EggBlueDots
}

package com.ralsavo.android.babyadopter.entities;

/**
 * A character that hatches from an egg. Ids are single bits, so the hatched ones are kept as the
 * sum of their ids. xp is the karma needed before its egg can be laid, award the points its
 * hatching gives, and stepsResId its hatching animation, or 0 for none.
 */
public class TrophyCharacter {

	private long id;
	private String name;
	private TrophyCharacterContainerType containerType;
	private int xp;
	private int award;
	private int stepsResId;

	public TrophyCharacter(long id, String name, TrophyCharacterContainerType containerType, int xp, int award, int stepsResId) {
		this.id = id;
		this.name = name;
		this.containerType = containerType;
		this.xp = xp;
		this.award = award;
		this.stepsResId = stepsResId;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public TrophyCharacterContainerType getContainerType() {
		return containerType;
	}

	public int getXp() {
		return xp;
	}

	public int getAward() {
		return award;
	}

	public int getStepsResId() {
		return stepsResId;
	}
}

package com.ralsavo.android.util;

/**
 * How particles move: spread up and to one side, or fall straight down.
 */
public enum ParticleDirection {
	Disperse,
	Vertical
}

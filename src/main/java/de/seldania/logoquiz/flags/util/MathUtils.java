package de.seldania.logoquiz.flags.util;

/**
 * Contains useful functions for dealing with math.
 */
public final class MathUtils {

	/**
	 * Disabled constructor.
	 */
	private MathUtils() {

	}

	/**
	 * Calculates the progress in percent.
	 */
	public static int calcProgress(double value, double max) {

		return (int) (100.0d / max * value);

	}

}

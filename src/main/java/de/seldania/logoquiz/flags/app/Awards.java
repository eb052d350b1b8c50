package de.seldania.logoquiz.flags.app;

/**
 * Award IDs
 *
 */
public interface Awards {

  /**
   * Award - Africa
   */
  public static final String AWARD_AFRICA = "de.seldania.logoquiz.flags.africa";

  /**
   * Award - Asia
   */
  public static final String AWARD_ASIA = "de.seldania.logoquiz.flags.asia";

  /**
   * Award - Europe
   */
  public static final String AWARD_EUROPE = "de.seldania.logoquiz.flags.europe";

  /**
   * Award - North America
   */
  public static final String AWARD_NORTH_AMERICA = "de.seldania.logoquiz.flags.north_america";

  /**
   * Award - South America
   */
  public static final String AWARD_SOUTH_AMERICA = "de.seldania.logoquiz.flags.south_america";

  /**
   * Award - Oceania
   */
  public static final String AWARD_OCEANIA = "de.seldania.logoquiz.flags.oceania";

  /**
   * Award - Jokers 10
   */
  public static final String AWARD_JOKERS_10 = "de.seldania.logoquiz.flags.jokers_10";

  /**
   * Award - Hints 100
   */
  public static final String AWARD_HINTS_100 = "de.seldania.logoquiz.flags.hints_100";

}

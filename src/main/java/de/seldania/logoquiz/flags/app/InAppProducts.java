package de.seldania.logoquiz.flags.app;

/**
 * Billing product IDs; the hint and joker amounts per product are set in updatePurchasedItems.
 */
interface InAppProducts {

  /**
   * In app product - 20 Hints
   */
  public static final String PRODUCT_HINTS_1 = "de.seldania.logoquiz.flags.hints_1";

  /**
   * In app product - 50 Hints
   */
  public static final String PRODUCT_HINTS_2 = "de.seldania.logoquiz.flags.hints_2";

  /**
   * In app product - 2 Jokers
   */
  public static final String PRODUCT_JOKERS_1 = "de.seldania.logoquiz.flags.jokers_1";

  /**
   * In app product - 5 Jokers
   */
  public static final String PRODUCT_JOKERS_2 = "de.seldania.logoquiz.flags.jokers_2";

  /**
   * In app product - Remove ads
   */
  public static final String PRODUCT_REMOVE_ADS = "de.seldania.logoquiz.flags.remove_ads";

}

/*
 * Exercises the store screen against BillingController, which reports billing as supported,
 * answers every purchase request as canceled and records a purchase only through recordPurchase.
 * setUp reaches the store by opening the first logo and tapping its hint counter, and
 * InAppProducts supplies the product ids. Recorded purchases are counted in default shared
 * preferences, so credits can be checked there and in the game model.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import de.seldania.logoquiz.flags.Device;
import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.billing.BillingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest implements InAppProducts {

  private final Device device = new Device();

  @Before
  public void setUp() {
    device.launch();
    device.tap("unlocked_level_layout");
    device.tap("logo_button_00");
    device.tap("number_of_hints_view");
    device.screen();
  }

  @After
  public void tearDown() {
    device.kill();
  }

  @Test
  public void buyButtonsAreEnabledAndABuyEndsCanceledAndUnpaid() {
    String screen = device.screen();
    assertTrue(screen, screen.startsWith("== StoreActivity\n[buy_hints_1_button] Buy 20 hints\n"));
    assertFalse(screen, screen.contains("(disabled)"));
    // Opening the store restores transactions and marks that in preferences under the billing key.
    assertTrue(PreferenceManager.getDefaultSharedPreferences(device.top())
        .getBoolean("de.seldania.billing.transactionsRestored", false));

    // The request is answered as canceled by the user, so only the toast appears: no purchase is
    // counted and the 1 starting joker stays.
    device.tap("buy_jokers_2_button");
    assertTrue(device.screen().contains("toast: The purchase was canceled.\n"));
    assertEquals(0, BillingController.countPurchases(device.top(), PRODUCT_JOKERS_2));
    assertEquals(1, LogoQuizApplication.game.getNumberOfJokers());
  }

  /**
   * onBillingChecked(false) is called on the activity directly, because BillingController always
   * reports billing as supported.
   */
  @Test
  public void unsupportedBillingDisablesTheBuyButtonsAndSaysSo() {
    ((StoreActivity) device.top()).onBillingChecked(false);
    String screen = device.screen();
    assertTrue(screen, screen.contains("[buy_jokers_2_button] Buy 5 jokers (disabled)\n"));
    assertTrue(screen, screen.contains("dialog: Store unavailable - Purchases are not supported on this device."));
  }

  @Test
  public void recordedPurchasesAreCreditedOnce() {
    // Each recordPurchase raises the stored count and notifies the open store, which credits the
    // game.
    BillingController.recordPurchase(device.top(), PRODUCT_HINTS_1);
    assertTrue(device.screen().contains("toast: You got 20 hints.\n"));
    BillingController.recordPurchase(device.top(), PRODUCT_JOKERS_2);
    BillingController.recordPurchase(device.top(), PRODUCT_JOKERS_2);
    device.back();
    // Leaving the store and reopening the hint screen must not credit the recorded purchases
    // again.
    device.tap("hint_button");
    device.back();
    // 20 hints on top of the 5 starting ones give 25; two buys of 5 jokers on top of 1 give 11.
    assertEquals(25, LogoQuizApplication.game.getNumberOfHints());
    assertEquals(1 + 10, LogoQuizApplication.game.getNumberOfJokers());
    // The app keeps its own count per product, 2 here for the two joker buys.
    assertEquals(2, PreferenceManager.getDefaultSharedPreferences(device.top())
        .getInt("de.seldania.logoquiz.flags.purchase_count.jokers_2", 0));
  }

  @Test
  public void removeAdsPurchaseHidesTheBanner() {
    BillingController.recordPurchase(device.top(), PRODUCT_REMOVE_ADS);
    // Three backs go from the store to the logo, the level and then the main menu, so the tap
    // rebuilds the level screen with ads removed.
    device.back();
    device.back();
    device.back();
    device.tap("unlocked_level_layout");
    assertEquals(View.GONE, device.top().findViewById(R.id.ad_view).getVisibility());
  }
}

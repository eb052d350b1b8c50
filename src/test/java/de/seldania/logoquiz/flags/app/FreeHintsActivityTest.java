/*
 * Tests the free hints screen, reached from the first level's first logo through the hints
 * counter. Each offer leaves the app for its market or web page and rewards only the first time.
 * Without a network or a market app, an offer shows a toast instead.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import de.seldania.logoquiz.flags.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeHintsActivityTest {

  private final Device device = new Device();

  @Before
  public void setUp() {
    device.launch();
    device.tap("unlocked_level_layout");
    device.tap("logo_button_00");
    device.tap("number_of_hints_view");
    device.tap("Free hints");
    // Discards the toasts, sounds and vibration from the way here, so each test sees only its own.
    device.screen();
  }

  @After
  public void tearDown() {
    device.kill();
  }

  @Test
  public void eachOfferOpensItsPageAndRewardsOnce() {
    String[][] offers = {
        { "Rate this app: 5 hints", "market://details?id=de.seldania.logoquiz.flags" },
        { "Like us on Facebook: 3 jokers", "https://www.facebook.com/100000000000001" },
        { "Get PMDA", "market://details?id=de.seldania.pmda" },
        { "Get the football quiz", "market://details?id=de.seldania.logoquiz.football" },
        { "Get the geo quiz", "market://details?id=de.seldania.logoquiz.geo" },
        { "Get SF3D", "market://details?id=de.seldania.sf3d" } };
    // Going through all six offers twice checks that the second round rewards nothing: six
    // thank-you toasts in all.
    for (int round = 0; round < 2; round++) {
      for (String[] offer : offers) {
        device.tap(offer[0]);
        assertEquals(offer[1], device.outside.getDataString());
        device.back();
      }
    }
    String screen = device.screen();
    assertEquals(screen, 6, screen.split("toast: Thank you").length - 1);
    // The starting 5 hints, plus 5 for rating and 7 for each of the four other apps; jokers are
    // the starting one plus the 3 from the like offer.
    assertEquals(5 + 5 + 4 * 7, LogoQuizApplication.game.getNumberOfHints());
    assertEquals(1 + 3, LogoQuizApplication.game.getNumberOfJokers());
  }

  @Test
  public void offlineOffersOnlySayToGoOnline() {
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, the offers report being offline instead of starting an intent.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    device.tap("Get SF3D");
    device.tap("Like us on Facebook: 3 jokers");
    assertNull(device.outside);
    String screen = device.screen();
    assertTrue(screen, screen.contains("toast: You must be online to get free hints.\n"));
    assertTrue(screen, screen.contains("toast: You must be online to get free jokers.\n"));
  }

  @Test
  public void withoutAMarketAppTheOfferSaysSo() {
    // With activity checking on, Robolectric fails a started intent that no registered activity
    // handles, as on a device without a market app.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    device.tap("Get the geo quiz");
    assertNull(device.outside);
    assertTrue(device.screen().contains("toast: The market app is not available.\n"));
  }
}

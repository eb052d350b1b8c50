/*
 * Drives the first flag's hint screen through the Device helper under Robolectric, then checks the
 * screen dump, the logo's and game's hint counters and the Scoreloop award count. setUp launches
 * the app, opens the first unlocked level, its first logo and that logo's hint screen, and
 * tearDown kills the device after each test.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import de.seldania.logoquiz.flags.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoHintsActivityTest {

  private final Device device = new Device();

  @Before
  public void setUp() {
    device.launch();
    device.tap("unlocked_level_layout");
    device.tap("logo_button_00");
    device.tap("hint_button");
    device.screen();
  }

  @After
  public void tearDown() {
    device.kill();
  }

  @Test
  public void hintsAreRevealedOneByOneForOneHintEachAndStayShown() throws Exception {
    // The award count sits in a static singleton that outlives a single test, so the check
    // compares against the count taken here, not an absolute number.
    int awards = ScoreloopManagerSingleton.get().getAwardCount(Awards.AWARD_HINTS_100);
    device.tap("new_hint_button");
    device.tap("new_hint_button");
    // Leaving and reopening the hint screen shows that revealed hints stay shown; the 3 left is
    // the 5 starting hints minus the 2 used.
    device.back();
    device.tap("hint_button");
    String screen = device.screen();
    assertTrue(screen, screen.contains("number_of_hints_view: Hints: 3\nhint_0_name_view: Hint 1:\n"
        + "hint_0_view: Stars and stripes\nhint_1_name_view: Hint 2:\nhint_1_view: 50 white stars on blue\n"
        + "[new_hint_button]"));
    assertEquals(2, LogoQuizApplication.currentLogo.getUsedHints());
    assertEquals(2, LogoQuizApplication.game.toJSON().getInt("numberOfUsedHints"));
    assertEquals(awards + 2, ScoreloopManagerSingleton.get().getAwardCount(Awards.AWARD_HINTS_100));

    // Adding 5 hints (3 + 5 = 8) lets the loop reveal hints 3 to 5; once hint_4, the last one,
    // shows, the new-hint button is gone.
    LogoQuizApplication.game.changeNumberOfHints(5, false);
    for (int i = 0; i < 3; i++) {
      device.tap("new_hint_button");
    }
    screen = device.screen();
    assertTrue(screen, screen.contains("hint_4_view: Nickname: Old Glory\n"));
    assertFalse(screen, screen.contains("new_hint_button"));
  }

  @Test
  public void withoutHintsTheDialogOpensTheStore() {
    // Taking away the 5 starting hints leaves none, so the tap opens a dialog instead of revealing
    // hint 0.
    LogoQuizApplication.game.changeNumberOfHints(-5, false);
    device.tap("new_hint_button");
    String screen = device.screen();
    assertTrue(screen, screen.contains("dialog: You have no hints left. [neutral: Get hints]"));
    assertFalse(screen, screen.contains("hint_0_view"));
    // The dialog's neutral button must lead to the store.
    assertTrue(device.dialog(AlertDialog.BUTTON_NEUTRAL) instanceof StoreActivity);
  }
}

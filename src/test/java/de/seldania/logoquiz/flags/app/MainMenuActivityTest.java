/*
 * Checks the main menu's level pages by changing logos directly on the static game model, then
 * killing and relaunching so the menu is rebuilt from the saved state. The tests cover score and
 * progress text, the unlock countdown and its singular form, vibration on a locked level, and a
 * welcome dialog shown on the first launch only.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.seldania.logoquiz.flags.Device;
import de.seldania.logoquiz.flags.model.Logo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

  private final Device device = new Device();

  @After
  public void tearDown() {
    device.kill();
  }

  @Test
  public void pagesShowUnlockedAndLockedLevels() {
    device.launch();
    List<Logo> logos = LogoQuizApplication.game.getLevels().get(0).getLogos();
    // One flag recognized on the first try scores 10 and gives 1 / 20, which the bar shows as 5%;
    // 12 recognized flags unlock level 2, so 11 remain.
    logos.get(0).check("usa");
    device.kill();
    device.launch();
    String screen = device.screen();
    assertTrue(screen, screen.contains("page 1:\n  unlocked_level_name_view: Level 1\n  score_view: Score: 10\n"
        + "  progress_view: 1 / 20\n  progress_bar: 5%\n"));
    assertTrue(screen, screen.contains("page 2:\n  locked_level_name_view: Level 2\n"
        + "  locked_level_text_view: Recognize 11 more flags in level 1 to unlock this level.\n"));
  }

  @Test
  public void lockedLevelTextTakesTheSingularForOneFlag() {
    device.launch();
    List<Logo> logos = LogoQuizApplication.game.getLevels().get(0).getLogos();
    // Eleven jokers leave exactly one flag to go, so the text must say flag, not flags.
    for (int i = 0; i < 11; i++) {
      logos.get(i).useJoker();
    }
    device.kill();
    device.launch();
    assertTrue(device.screen().contains("Recognize 1 more flag in level 1 to unlock this level."));
  }

  @Test
  public void tapOnLockedLevelVibratesWhenVibrationIsOn() {
    device.launch();
    device.screen();
    device.tap("locked_level_layout");
    assertTrue(device.screen().contains("vibrates 500 ms"));

    // The static vibration switch is read at tap time, so the same tap with it off must leave no
    // vibration in the dump.
    LogoQuizApplication.vibration = false;
    device.tap("locked_level_layout");
    assertTrue(!device.screen().contains("vibrates"));
  }

  @Test
  public void welcomeShowsOnceOnly() {
    device.launch();
    assertTrue(device.screen().contains("dialog: Welcome - "));
    // On the second launch the welcome must not show again.
    device.kill();
    device.launch();
    assertTrue(!device.screen().contains("dialog:"));
  }
}

/*
 * Checks what a launch does: start a new game, load a save from the default shared preferences,
 * report an unreadable save, and show the welcome after an app version change. A save is put into
 * preferences under the save_game key between a kill and a launch, and the activity that
 * device.launch returns tells where the launch ended.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.seldania.logoquiz.flags.Device;
import de.seldania.logoquiz.flags.model.Level;
import de.seldania.logoquiz.flags.model.Logo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

  private final Device device = new Device();
  private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

  @After
  public void tearDown() {
    device.kill();
  }

  @Test
  public void newGameOpensMainMenuWithFirstLevelUnlocked() {
    // A new game has two levels of 20 flags, only the first unlocked, with 5 hints and 1 joker.
    assertTrue(device.launch() instanceof MainMenuActivity);
    assertEquals(2, LogoQuizApplication.game.getLevels().size());
    Level first = LogoQuizApplication.game.getLevels().get(0);
    assertEquals(20, first.getAllLogosCount());
    assertFalse(first.isLocked());
    assertTrue(first.getSuccessor().isLocked());
    assertEquals(5, LogoQuizApplication.game.getNumberOfHints());
    assertEquals(1, LogoQuizApplication.game.getNumberOfJokers());
    // back from the menu leaves the app, not the finished start screen
    assertNull(device.back());
  }

  @Test
  public void savedGameComesBackWithItsProgressAndEarnedUnlock() throws Exception {
    device.launch();
    // a save with 12 flags of level 1 recognized and level 2 still locked
    JSONObject save = LogoQuizApplication.game.toJSON();
    // Editing the JSON that toJSON gives keeps every other key valid, so only the chosen fields
    // differ from a new game.
    JSONArray logos = save.getJSONArray("levels").getJSONObject(0).getJSONArray("logos");
    for (int i = 0; i < 12; i++) {
      logos.getJSONObject(i).put("recognized", true).put("unsuccessfulTrials", 2);
    }
    save.put("numberOfHints", 9);
    // The kill comes before the save is written, because pausing saves the running game and would
    // overwrite it.
    device.kill();
    settings.edit().putString("de.seldania.logoquiz.flags.save_game", save.toString()).commit();

    assertTrue(device.launch() instanceof MainMenuActivity);
    Level first = LogoQuizApplication.game.getLevels().get(0);
    assertEquals(12, first.getRecognizedLogosCount());
    // Each flag recognized after 2 failed trials scores 10 - 2 = 8, so 12 flags give 96.
    assertEquals(12 * 8, first.getScore());
    assertEquals(9, LogoQuizApplication.game.getNumberOfHints());
    // Level 2 was still locked in the save, but 12 recognized flags in level 1 are enough to
    // unlock it on load.
    assertFalse(first.getSuccessor().isLocked());
  }

  @Test
  public void progressIsSavedOnPauseAndRestoredAtNextStart() {
    device.launch();
    Logo logo = LogoQuizApplication.game.getLevels().get(0).getLogos().get(1);
    logo.check("Germany");
    device.kill();
    device.launch();
    assertTrue(LogoQuizApplication.game.getLevels().get(0).getLogos().get(1).isRecognized());
  }

  @Test
  public void corruptSaveShowsErrorWhoseOkOpensMainMenuWithNewGame() {
    // A save with an empty levels list is refused, so the launch stays on the start screen with an
    // error dialog.
    settings.edit().putString("de.seldania.logoquiz.flags.save_game", "{\"levels\":[]}").commit();
    assertTrue(device.launch() instanceof StartActivity);
    // The dialog line in the dump reads title - message; the two splits keep the title.
    assertEquals("Loading error", device.screen().split("dialog: ")[1].split(" - ")[0]);

    // Its neutral button falls back to a new game with the usual two levels.
    assertTrue(device.dialog(AlertDialog.BUTTON_NEUTRAL) instanceof MainMenuActivity);
    assertEquals(2, LogoQuizApplication.game.getLevels().size());
  }

  @Test
  public void newVersionSetsTheWelcomeFlag() {
    // A stored version of 0 with the welcome flag cleared makes the launch show a dialog.
    settings.edit().putInt("de.seldania.logoquiz.flags.app_version", 0)
        .putBoolean("de.seldania.logoquiz.flags.welcome", false).commit();
    device.launch();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}

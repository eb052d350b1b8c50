/*
 * Tests the logo screen of the first level: how wrong, nearly right and right names are answered,
 * the suggestion list, and the hint, unlock and joker rewards that recognizing flags earns. It
 * also covers the external flag page, the sound and vibration switches, and spending jokers. Each
 * test starts on the first level's screen.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import de.seldania.logoquiz.flags.Device;
import de.seldania.logoquiz.flags.model.Logo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

  private final Device device = new Device();

  @Before
  public void setUp() {
    device.launch();
    device.tap("unlocked_level_layout");
  }

  @After
  public void tearDown() {
    device.kill();
  }

  /**
   * Opens the logo and clears earlier toasts, sounds and vibration with screen() before typing and
   * checking, so the returned screen holds only the check's effects.
   */
  private String guess(int button, String name) {
    device.tap(String.format("logo_button_%02d", button));
    device.screen();
    type(name);
    device.tap("check_button");
    return device.screen();
  }

  private void type(String text) {
    ((AutoCompleteTextView) device.find("logo_edit_text", 1)).setText(text);
  }

  /**
   * Types the logo's own name from its string resource, then taps result_layout to move on from
   * the result.
   */
  private void recognize(int button) {
    Logo logo = LogoQuizApplication.currentLevel.getLogos().get(button);
    guess(button, device.top().getString(logo.getNameId()));
    device.tap("result_layout");
  }

  @Test
  public void wrongNameIsClearedAndCountedAsTrial() {
    String screen = guess(1, "Austria");
    assertTrue(screen, screen.contains("toast: Wrong, try again.\n"));
    assertTrue(screen, screen.contains("vibrates 500 ms"));
    // describe() prints only text views that hold text, so a missing logo_edit_text line means the
    // field was cleared.
    assertFalse(screen, screen.contains("logo_edit_text"));
    assertEquals(1, LogoQuizApplication.currentLogo.getTrials());
  }

  @Test
  public void nameOneLetterOffIsAlmostAndNoTrial() {
    String screen = guess(1, "Germani");
    assertTrue(screen, screen.contains("logo_edit_text: Germani\n"));
    assertTrue(screen, screen.contains("toast: Almost! Check the spelling.\n"));
    // A near miss keeps the typed text and does not count as a trial.
    assertEquals(0, LogoQuizApplication.currentLogo.getTrials());
  }

  @Test
  public void rightNameIsRecognizedAndHandedToScoreloop() {
    int awards = ScoreloopManagerSingleton.get().getAwardCount(Awards.AWARD_EUROPE);
    guess(1, "Austria");
    // Spaces, dots, dashes and letter case differ from Germany, yet the name is accepted.
    type(" g.e r-MANY ");
    ((AutoCompleteTextView) device.find("logo_edit_text", 1)).onEditorAction(123456);
    String screen = device.screen();
    assertTrue(screen, screen.contains("logo_name_view: Germany\n"));
    assertTrue(screen, screen.contains("score_text_view: You scored 9 points.\nsound: logo_recognized\n"));
    // After one wrong trial the score is 9, and the same score is sent to Scoreloop.
    assertEquals(9.0, ScoreloopManagerSingleton.get().getScore(), 0);
    assertEquals(awards + 1, ScoreloopManagerSingleton.get().getAwardCount(Awards.AWARD_EUROPE));
  }

  @Test
  public void suggestionsHoldEveryAlternateName() {
    device.tap("logo_button_00");
    AutoCompleteTextView edit = (AutoCompleteTextView) device.find("logo_edit_text", 1);
    assertEquals(40 + 6, edit.getAdapter().getCount());
    assertEquals("USA", edit.getAdapter().getItem(1));
  }

  @Test
  public void recognizedFlagsEarnHintsUnlockTheNextLevelAndAJoker() {
    // Recognizing logos 0 to 6 makes seven; the seventh brings 3 hints, so 5 + 3 = 8.
    for (int i = 0; i < 6; i++) {
      recognize(i);
    }
    assertTrue(guess(6, "Canada").contains("toast: You got 3 new hints!\n"));
    assertEquals(8, LogoQuizApplication.game.getNumberOfHints());
    device.tap("result_layout");
    for (int i = 7; i < 11; i++) {
      recognize(i);
    }
    // The twelfth recognized flag unlocks level 2.
    String screen = guess(11, "Australia");
    assertTrue(screen, screen.contains("toast: Level 2 unlocked!\nsound: success\n"));
    assertFalse(LogoQuizApplication.game.getLevels().get(1).isLocked());
    device.tap("result_layout");
    for (int i = 12; i < 19; i++) {
      recognize(i);
    }
    // The twentieth completes level 1 and adds a joker to the starting one, giving 2.
    assertTrue(guess(19, "Netherlands").contains("toast: Level 1 completed: you got a new joker!\n"));
    assertEquals(2, LogoQuizApplication.game.getNumberOfJokers());
  }

  @Test
  public void wikipediaButtonOpensTheFlagsPage() {
    guess(2, "France");
    device.tap("wikipedia_button");
    assertEquals(Intent.ACTION_VIEW, device.outside.getAction());
    assertEquals("https://en.wikipedia.org/wiki/Flag_of_France", device.outside.getDataString());
  }

  @Test
  public void noSoundOrVibrationWhenSwitchedOff() {
    // Both switches are static and reset by launch(), so turning them off here affects only this
    // test.
    LogoQuizApplication.sound = false;
    LogoQuizApplication.vibration = false;
    String screen = guess(1, "Austria");
    type("Germany");
    device.tap("check_button");
    screen += device.screen();
    assertFalse(screen, screen.contains("sound:"));
    assertFalse(screen, screen.contains("vibrates"));
  }

  @Test
  public void jokerIsAskedForThenSpentForFullScore() throws Exception {
    int awards = ScoreloopManagerSingleton.get().getAwardCount(Awards.AWARD_JOKERS_10);
    guess(1, "Austria");
    device.tap("joker_button");
    assertTrue(device.screen().contains("dialog: Use a joker to recognize this flag? [positive: Yes] [negative: No]"));
    // Declining leaves the logo unrecognized and the joker unspent.
    device.dialog(AlertDialog.BUTTON_NEGATIVE);
    assertFalse(LogoQuizApplication.currentLogo.isRecognized());

    device.tap("joker_button");
    device.dialog(AlertDialog.BUTTON_POSITIVE);
    // A joker gives the full 10 points even after a wrong trial, uses up the only joker and counts
    // as used in the saved JSON.
    assertTrue(device.screen().contains("score_text_view: You scored 10 points.\n"));
    assertEquals(0, LogoQuizApplication.game.getNumberOfJokers());
    assertEquals(1, LogoQuizApplication.game.toJSON().getInt("numberOfUsedJokers"));
    assertEquals(awards + 1, ScoreloopManagerSingleton.get().getAwardCount(Awards.AWARD_JOKERS_10));
  }

  @Test
  public void withoutJokersTheDialogOpensTheStore() {
    // Spends the starting joker without notifying the player, leaving none.
    LogoQuizApplication.game.changeNumberOfJokers(-1, false);
    device.tap("logo_button_01");
    device.tap("joker_button");
    assertTrue(device.screen().contains("dialog: You have no jokers left. [neutral: Get jokers]"));
    assertTrue(device.dialog(AlertDialog.BUTTON_NEUTRAL) instanceof StoreActivity);
  }
}

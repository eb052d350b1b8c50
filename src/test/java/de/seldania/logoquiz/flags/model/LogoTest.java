/*
 * Tests answer checking, scoring and level unlocking on the logos of a fresh Game, reached through
 * the logo(level, index) helper.
 */
package de.seldania.logoquiz.flags.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoTest {

  private final Game game = new Game(RuntimeEnvironment.getApplication());

  private Logo logo(int level, int index) {
    return game.getLevels().get(level).getLogos().get(index);
  }

  @Test
  public void answersAndAlternateNamesAreAcceptedButOnlyAlternatesSuggested() {
    // check returns 0 for an accepted answer, and alternate names like these are accepted.
    assertEquals(0, logo(0, 0).check("america"));
    assertEquals(0, logo(0, 19).check("Holland"));
    assertEquals("[United States, USA]", logo(0, 0).getAlternateNames().toString());
  }

  @Test
  public void scoreLosesAPointATrialDownToOne() {
    Logo logo = logo(0, 1);
    assertEquals(0, logo.getScore());
    // Each wrong answer returns more than 1; 12 misses would take 10 - 12 below zero, but the
    // score stops at 1.
    for (int i = 0; i < 12; i++) {
      assertTrue(logo.check("Kazakhstan") > 1);
    }
    // The trailing comma does not stop the answer from being accepted.
    logo.check("Germany,");
    assertEquals(1, logo.getScore());
  }

  @Test
  public void jokerRecognizesAtFullScore() {
    Logo logo = logo(0, 1);
    logo.check("Kazakhstan");
    // A joker recognizes the flag at the full 10, even after a failed trial.
    logo.useJoker();
    assertTrue(logo.isRecognized());
    assertEquals(10, logo.getScore());
  }

  @Test
  public void nextLevelIsUnlockedOnceAndTheLastLevelUnlocksNothing() {
    final List<Boolean> unlocked = new ArrayList<>();
    Logo.RecognitionListener listener = new Logo.RecognitionListener() {
      @Override
      public void onRecognition(boolean newLevelUnlocked) {
        unlocked.add(newLevelUnlocked);
      }
    };
    // Thirteen jokers per level: the 12th in level 1, index 11, unlocks level 2, and nothing in
    // level 2 unlocks anything because it has no successor.
    for (int level = 0; level < 2; level++) {
      for (int i = 0; i < 13; i++) {
        logo(level, i).addRecognitionListener(listener);
        logo(level, i).useJoker();
      }
    }
    assertEquals(Boolean.TRUE, unlocked.get(11));
    assertEquals(11, unlocked.lastIndexOf(Boolean.TRUE));
    assertFalse(game.getLevels().get(1).isLocked());
    // There is one callback per joker, 2 × 13 = 26.
    assertEquals(26, unlocked.size());
  }
}

/*
 * Unit-tests the Game model built from a Context, both new and restored from its own JSON save. It
 * checks how the levels are linked and which logo ids they hold, that a save comes back exactly,
 * that a save missing a key throws JSONException, and that hint and joker listeners hear each
 * change until they are removed.
 */
package de.seldania.logoquiz.flags.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void newGameLinksLevelsOfTwentyFlagsInOrder() {
    Game game = new Game(context);
    Level first = game.getLevels().get(0);
    Level second = game.getLevels().get(1);
    // Levels form a doubly linked chain: the first has no predecessor and the last has no
    // successor.
    assertNull(first.getPredecessor());
    assertSame(second, first.getSuccessor());
    assertSame(first, second.getPredecessor());
    assertNull(second.getSuccessor());
    assertEquals("Level 2", second.getTitle());
    // Logo ids run on across levels, so level 2 holds ids 20 to 39 after level 1's 0 to 19.
    assertEquals(20, second.getLogos().get(0).getId());
    assertEquals(39, second.getLogos().get(19).getId());
  }

  @Test
  public void savedGameRestoresAllProgress() throws JSONException {
    Game game = new Game(context);
    Logo logo = game.getLevels().get(0).getLogos().get(2);
    // A wrong answer and then the right one recognize the flag after one failed trial, worth 10 -
    // 1 = 9, the whole game's score.
    logo.check("Spain");
    logo.check("France");
    game.getLevels().get(0).getLogos().get(3).incrementUsedHints();
    game.getLevels().get(1).setLocked(false);
    game.changeNumberOfHints(4, false);
    game.changeNumberOfJokers(-1, false);
    game.changeNumberOfUsedHints(2);
    game.changeNumberOfUsedJokers(3);

    JSONObject save = game.toJSON();
    Game restored = new Game(context, new JSONObject(save.toString()));
    // Equal string forms show that every saved field, including the counters changed above, comes
    // back unchanged.
    assertEquals(save.toString(), restored.toJSON().toString());
    assertEquals(9, restored.getScore());
    assertEquals(1, restored.getRecognizedLogosCount());
  }

  @Test
  public void saveLackingAKeyIsRefused() throws JSONException {
    // A fresh save is made for each key so that exactly one key is missing; a key inside a logo of
    // level 2 is required as well.
    for (String key : new String[] { "numberOfUsedJokers", "levels" }) {
      JSONObject save = new Game(context).toJSON();
      save.remove(key);
      assertRefused(save);
    }
    JSONObject save = new Game(context).toJSON();
    save.getJSONArray("levels").getJSONObject(1).getJSONArray("logos").getJSONObject(0).remove("usedHints");
    assertRefused(save);
  }

  /**
   * Passes only when the constructor throws JSONException; a save that loads fails the test, and
   * any other exception ends it with an error.
   */
  private void assertRefused(JSONObject save) {
    try {
      new Game(context, save);
      fail("restored " + save);
    } catch (JSONException expected) {
    }
  }

  @Test
  public void listenersHearEachChangeUntilRemoved() {
    Game game = new Game(context);
    final List<String> heard = new ArrayList<>();
    Game.HintsListener hints = new Game.HintsListener() {
      @Override
      public void onNumberOfHintsChanged(int changed, boolean show) {
        heard.add("hints " + changed + " " + show);
      }
    };
    Game.JokersListener jokers = new Game.JokersListener() {
      @Override
      public void onNumberOfJokersChanged(int changed, boolean show) {
        heard.add("jokers " + changed + " " + show);
      }
    };
    game.addHintsListener(hints);
    game.addJokersListener(jokers);
    // Listeners receive the change passed in, not the new total, together with its show flag.
    game.changeNumberOfHints(3, true);
    game.changeNumberOfJokers(-1, false);
    game.removeHintsListener(hints);
    game.removeJokersListener(jokers);
    game.changeNumberOfHints(1, false);
    game.changeNumberOfJokers(1, false);
    assertEquals("[hints 3 true, jokers -1 false]", heard.toString());
    // Totals still change after removal: 5 + 3 + 1 = 9 hints and 1 - 1 + 1 = 1 joker.
    assertEquals(9, game.getNumberOfHints());
    assertEquals(1, game.getNumberOfJokers());
  }
}

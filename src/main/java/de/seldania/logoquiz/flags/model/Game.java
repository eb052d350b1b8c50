/*
 * Builds and holds the whole quiz: a chained list of levels, each holding logos, plus counters for
 * hints and jokers held and used. A new game is built by probing drawable resources for
 * consecutive logo images. A saved game is rebuilt from the JSON that toJSON writes, using the
 * same keys. Both paths link each level to the one before it through addLevel. Changes to the held
 * hints and jokers are pushed to registered listeners, while the used counters are only stored and
 * saved.
 */
package de.seldania.logoquiz.flags.model;

import android.content.Context;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import de.seldania.logoquiz.flags.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the model for the whole game: its levels and the player's stock of hints and jokers.
 */
public class Game extends Entity {

	/**
	 * Also decides where levels split: ids 0 to 19 go to level 1, 20 to 39 to level 2, and so on.
	 */
	private static final int LOGOS_PER_LEVEL = 20;
	private static final int NEW_GAME_HINTS = 5;
	private static final int NEW_GAME_JOKERS = 1;

	/**
	 * Formats an id as a zero-padded four-digit resource name, e.g. 7 gives logo_0007.
	 */
	private static final String LOGO_RES = "logo_%1$04d";

	protected ArrayList<Level> levels = new ArrayList<Level>();
	protected int numberOfHints;
	protected int numberOfJokers;
	protected int numberOfUsedHints;
	protected int numberOfUsedJokers;
	protected ArrayList<HintsListener> hintsListeners = new ArrayList<HintsListener>();
	protected ArrayList<JokersListener> jokersListeners = new ArrayList<JokersListener>();

	/**
	 * Starts a new game with every logo that has an image, LOGOS_PER_LEVEL a level; only the first
	 * level is unlocked.
	 */
	public Game(Context context) {

		numberOfHints = NEW_GAME_HINTS;
		numberOfJokers = NEW_GAME_JOKERS;
		Level level = null;
		// Probing stops at the first id with no drawable, so logos must be numbered from 0 without
		// gaps; if logo_0000 is missing the game gets no levels.
		for (int id = 0; ResourceUtils.getDrawableIdentifier(context, String.format(LOGO_RES, id)) != 0; id++) {
			// Ids 0, 20, 40 and so on start a new level, and only the first is created unlocked
			// because levels is empty only then; with 45 logos this gives levels 1 to 3 holding
			// 20, 20 and 5 logos.
			if (id % LOGOS_PER_LEVEL == 0)
				level = addLevel(new Level(context, this, levels.size() + 1, !levels.isEmpty()));
			level.addLogo(new Logo(context, id));
		}

	}

	/**
	 * Restores a saved game; a missing key throws a JSONException.
	 */
	public Game(Context context, JSONObject jsonObject) throws JSONException {

		numberOfHints = jsonObject.getInt("numberOfHints");
		numberOfJokers = jsonObject.getInt("numberOfJokers");
		numberOfUsedHints = jsonObject.getInt("numberOfUsedHints");
		numberOfUsedJokers = jsonObject.getInt("numberOfUsedJokers");
		// Levels are restored in their saved order, which also rebuilds the predecessor chain.
		JSONArray jsonLevels = jsonObject.getJSONArray("levels");
		for (int i = 0; i < jsonLevels.length(); i++)
			addLevel(new Level(context, this, jsonLevels.getJSONObject(i)));

	}

	private Level addLevel(Level level) {

		// Links the new level to the current last one, so unlocking can follow the chain from
		// level to level.
		if (!levels.isEmpty())
			level.setPredecessor(levels.get(levels.size() - 1));
		levels.add(level);
		return level;

	}

	public void initAwards() {

		ScoreloopManagerSingleton.get().loadAchievements();

	}

	public ArrayList<Level> getLevels() {

		return levels;

	}

	public int getScore() {

		int score = 0;
		for (Level level : levels)
			score += level.getScore();
		return score;

	}

	public int getRecognizedLogosCount() {

		int count = 0;
		for (Level level : levels)
			count += level.getRecognizedLogosCount();
		return count;

	}

	public int getNumberOfHints() {

		return numberOfHints;

	}

	public int getNumberOfJokers() {

		return numberOfJokers;

	}

	/**
	 * show tells the listeners to announce the change to the player.
	 */
	public void changeNumberOfHints(int changed, boolean show) {

		// A negative change spends; listeners receive the delta, not the new total, and are called
		// only after the count has changed.
		numberOfHints += changed;
		for (HintsListener hintsListener : hintsListeners)
			hintsListener.onNumberOfHintsChanged(changed, show);

	}

	public void changeNumberOfJokers(int changed, boolean show) {

		numberOfJokers += changed;
		for (JokersListener jokersListener : jokersListeners)
			jokersListener.onNumberOfJokersChanged(changed, show);

	}

	public void changeNumberOfUsedHints(int changed) {

		numberOfUsedHints += changed;

	}

	public void changeNumberOfUsedJokers(int changed) {

		numberOfUsedJokers += changed;

	}

	public void addHintsListener(HintsListener hintsListener) {

		hintsListeners.add(hintsListener);

	}

	public void removeHintsListener(HintsListener hintsListener) {

		hintsListeners.remove(hintsListener);

	}

	public void addJokersListener(JokersListener jokersListener) {

		jokersListeners.add(jokersListener);

	}

	public void removeJokersListener(JokersListener jokersListener) {

		jokersListeners.remove(jokersListener);

	}

	@Override
	public JSONObject toJSON() throws JSONException {

		JSONObject jsonObject = super.toJSON();
		jsonObject.put("numberOfHints", numberOfHints);
		jsonObject.put("numberOfJokers", numberOfJokers);
		jsonObject.put("numberOfUsedHints", numberOfUsedHints);
		jsonObject.put("numberOfUsedJokers", numberOfUsedJokers);
		JSONArray jsonLevels = new JSONArray();
		for (Level level : levels)
			jsonLevels.put(level.toJSON());
		jsonObject.put("levels", jsonLevels);
		return jsonObject;

	}

	public interface HintsListener {

		void onNumberOfHintsChanged(int changed, boolean show);

	}

	public interface JokersListener {

		void onNumberOfJokersChanged(int changed, boolean show);

	}

}

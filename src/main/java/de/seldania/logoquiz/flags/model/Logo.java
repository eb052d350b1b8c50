/*
 * Builds one quiz logo from numbered app resources and tracks the player's progress on it. The
 * constructor formats the id into resource names, then reads the images, name, URL and indexed
 * series of alternate names, answers, hints and awards. check compares normalized user input
 * against the stored answers. A match from check, or a call to useJoker, marks the logo
 * recognized, grants rewards through the Level given by setLevel (which must be set first) and
 * notifies listeners. Only the id and the progress fields are saved by toJSON and restored by the
 * JSON constructor.
 */
package de.seldania.logoquiz.flags.model;

import android.content.Context;

import de.seldania.logoquiz.flags.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the model for a logo.
 */
public class Logo extends Entity {

	/**
	 * Upper bound for getScore: each unsuccessful trial costs one point, but a recognized logo
	 * never scores below 1.
	 */
	private static final int MAX_SCORE = 10;

	public static final int NUMBER_OF_RECOGNIZED_LOGOS_TO_GET_NEW_HINTS = 7;
	public static final int NUMBER_OF_RECOGNIZED_LOGOS_TO_PROCEED = 12;

	/**
	 * Resource name patterns with the id zero-padded to four digits, e.g. id 7 gives "name_0007",
	 * and index 2 gives "answer_0007_2".
	 */
	private static final String NAME_RES = "name_%1$04d";
	private static final String ANSWER_RES = "answer_%1$04d_%2$s";
	private static final String ALTERNATE_NAME_RES = "alt_%1$04d_%2$s";
	private static final String URL_RES = "url_%1$04d";
	private static final String HINT_RES = "hint_%1$04d_%2$s";
	private static final String AWARD_RES = "award_%1$04d_%2$s";
	private static final String RECOGNIZED_IMAGE_RES = "logo_%1$04d_r";
	private static final String UNRECOGNIZED_IMAGE_RES = "logo_%1$04d";

	private Level level;

	protected int id;
	protected int recognizedImageId;
	protected int unrecognizedImageId;
	protected int nameId;
	protected ArrayList<String> answers = new ArrayList<String>();
	protected ArrayList<String> alternateNames = new ArrayList<String>();
	protected int urlId;
	protected int usedHints;
	protected ArrayList<Integer> hintIds = new ArrayList<Integer>();
	protected ArrayList<String> awardIds = new ArrayList<String>();
	protected boolean recognized;
	protected int unsuccessfulTrials;
	protected ArrayList<RecognitionListener> recognitionListeners = new ArrayList<RecognitionListener>();

	Logo(Context context, int id) {

		this.id = id;

		unrecognizedImageId = ResourceUtils.getDrawableIdentifier(context,
				String.format(UNRECOGNIZED_IMAGE_RES, id));
		recognizedImageId = ResourceUtils.getDrawableIdentifier(context,
				String.format(RECOGNIZED_IMAGE_RES, id));
		// The code treats 0 as a missing resource, so a logo without its own recognized image
		// shows the unrecognized one in both states.
		if (recognizedImageId == 0)
			recognizedImageId = unrecognizedImageId;
		nameId = ResourceUtils.getStringIdentifier(context,
				String.format(NAME_RES, id));
		// The primary name is both the first entry of alternateNames and the first accepted
		// answer, so answers is never empty.
		alternateNames.add(context.getString(nameId));
		addAnswer(context, nameId);
		urlId = ResourceUtils.getStringIdentifier(context,
				String.format(URL_RES, id));
		// Each series starts at index 0 and ends at the first missing index, so a gap hides all
		// later entries.
		for (int i = 0;; i++) {
			int resId = ResourceUtils.getStringIdentifier(context,
					String.format(ALTERNATE_NAME_RES, id, i));
			if (resId == 0)
				break;
			alternateNames.add(context.getString(resId));
			addAnswer(context, resId);
		}
		// Entries from this series are accepted by check but, unlike alternate names, never appear
		// in alternateNames.
		for (int i = 0;; i++) {
			int resId = ResourceUtils.getStringIdentifier(context,
					String.format(ANSWER_RES, id, i));
			if (resId == 0)
				break;
			addAnswer(context, resId);
		}
		for (int i = 0;; i++) {
			int resId = ResourceUtils.getStringIdentifier(context,
					String.format(HINT_RES, id, i));
			if (resId == 0)
				break;
			hintIds.add(resId);
		}
		for (int i = 0;; i++) {
			int resId = ResourceUtils.getStringIdentifier(context,
					String.format(AWARD_RES, id, i));
			if (resId == 0)
				break;
			// Each award id is the package name, a dot, then the resource's string value.
			awardIds.add(context.getPackageName() + "." + context.getString(resId));
		}

	}

	/**
	 * Normalizes by removing whitespace, dots, commas and hyphens and lowercasing, e.g. "Coca-Cola
	 * Co." becomes "cocacolaco"; check applies the same steps to input, so the two must stay
	 * identical.
	 */
	private void addAnswer(Context context,int resId) {

		String answer = context.getString(resId)
				.replaceAll("\\s", "")
				.replace(".", "")
				.replace(",", "")
				.replace("-", "")
				.toLowerCase();
		answers.add(answer);

	}

	/**
	 * Resources are loaded first, then saved progress is applied; a missing key makes the getters
	 * throw JSONException.
	 */
	Logo(Context context, JSONObject jsonObject) throws JSONException {
		this(context, jsonObject.getInt("id"));
		recognized = jsonObject.getBoolean("recognized");
		usedHints = jsonObject.getInt("usedHints");
		unsuccessfulTrials = jsonObject.getInt("unsuccessfulTrials");
	}

	public void addRecognitionListener(RecognitionListener recognitionListener) {

		recognitionListeners.add(recognitionListener);

	}

	public void removeRecognitionListener(RecognitionListener recognitionListener) {

		recognitionListeners.remove(recognitionListener);

	}

	private void notifyOnRecognition(boolean newLevelUnlocked) {

		for (RecognitionListener recognitionListener : recognitionListeners)
			recognitionListener.onRecognition(newLevelUnlocked);

	}

	public int getId() {

		return id;

	}

	public int getRecognizedImageId() {

		return recognizedImageId;

	}

	public int getUnrecognizedImageId() {

		return unrecognizedImageId;

	}

	public int getNameId() {

		return nameId;

	}

	public ArrayList<String> getAlternateNames() {

		return alternateNames;

	}

	public int getUrlId() {

		return urlId;

	}

	public ArrayList<Integer> getHintIds() {

		return hintIds;

	}

	public int getUsedHints() {

		return usedHints;

	}

	public void incrementUsedHints() {

		usedHints++;

	}

	public ArrayList<String> getAwardIds() {

		return awardIds;

	}

	public boolean isRecognized() {

		return recognized;

	}

	public int getTrials() {

		return unsuccessfulTrials;

	}

	void setLevel(Level level) {

		this.level = level;

	}

	/**
	 * E.g. recognized after 3 unsuccessful trials scores 7, after 12 trials scores 1, and an
	 * unrecognized logo scores 0.
	 */
	public int getScore() {

		return recognized ? Math.max(MAX_SCORE - unsuccessfulTrials, 1) : 0;

	}

	public void useJoker() {

		// Resetting trials gives a joker-solved logo the full score of 10.
		unsuccessfulTrials = 0;
		// Set before the reward checks below, which read recognized counts from the game and the
		// level.
		recognized = true;
		// add new hints if needed
		if (level.game.getRecognizedLogosCount()
				% NUMBER_OF_RECOGNIZED_LOGOS_TO_GET_NEW_HINTS == 0)
			level.game.changeNumberOfHints(3,true);
		// add a new joker if needed
		if (level.isCompleted())
			level.game.changeNumberOfJokers(1,true);
		// unlock next level if needed
		if (level.getRecognizedLogosCount() >= NUMBER_OF_RECOGNIZED_LOGOS_TO_PROCEED
				&& level.getSuccessor() != null && level.getSuccessor().isLocked()) {
			// The successor must still be locked, so the true flag is sent only by the recognition
			// that actually unlocks it.
			level.getSuccessor().setLocked(false);
			notifyOnRecognition(true);
		} else
			notifyOnRecognition(false);

	}

	/**
	 * Returns the smallest distance between the normalized input and any answer; 0 means
	 * recognized and triggers the same rewards and notifications as useJoker.
	 */
	public int check(String userInput) {

		// Starts at the maximum so the first answer always sets it; the loop runs at least once
		// because answers always holds the name.
		int distance = Integer.MAX_VALUE;
		for (String answer : answers) {
			distance = Math.min(distance, levenshteinDistance(userInput
					.replaceAll("\\s", "")
					.replace(".", "")
					.replace(",", "")
					.replace("-", "")
					.toLowerCase(), answer));
			// distance is the running minimum, so this fires on the first answer that matches
			// exactly and stops the search.
			if (distance == 0) {
				recognized = true;
				// add new hints if needed
				if (level.game.getRecognizedLogosCount()
						% NUMBER_OF_RECOGNIZED_LOGOS_TO_GET_NEW_HINTS == 0)
					level.game.changeNumberOfHints(3,true);
				// add a new joker if needed
				if (level.isCompleted())
					level.game.changeNumberOfJokers(1,true);
				// unlock next level if needed
				if (level.getRecognizedLogosCount() >= NUMBER_OF_RECOGNIZED_LOGOS_TO_PROCEED
						&& level.getSuccessor() != null && level.getSuccessor().isLocked()) {
					level.getSuccessor().setLocked(false);
					notifyOnRecognition(true);
				} else
					notifyOnRecognition(false);
				return distance;
			}
		}
		// Near misses at distance 1 are not counted, e.g. "cocacol" against "cocacola" leaves the
		// score unchanged.
		if (distance > 1)
			unsuccessfulTrials++;
		return distance;

	}

	/**
	 * Two-row dynamic programming for the edit distance: p holds the previous row, d the current
	 * one, so memory grows with str1 only; e.g. "kitten" and "sitting" give 3.
	 */
	private static int levenshteinDistance(String str1, String str2) {

		if (str1 == null || str2 == null) {
			throw new IllegalArgumentException("Strings must not be null.");
		}
		int n = str1.length();
		int m = str2.length();
		if (n == 0) {
			return m;
		} else if (m == 0) {
			return n;
		}
		int p[] = new int[n + 1];
		int d[] = new int[n + 1];
		int swap[];
		int i;
		int j;
		int cost;
		char t_j;
		for (i = 0; i <= n; i++) {
			p[i] = i;
		}
		for (j = 1; j <= m; j++) {
			t_j = str2.charAt(j - 1);
			d[0] = j;
			for (i = 1; i <= n; i++) {
				cost = str1.charAt(i - 1) == t_j ? 0 : 1;
				// Cheapest of an insertion (left cell + 1), a deletion (upper cell + 1), or a
				// substitution or match (diagonal + cost).
				d[i] = Math.min(Math.min(d[i - 1] + 1, p[i] + 1), p[i - 1]
						+ cost);
			}
			// Swapping makes p the row just filled, so after the last column p[n] holds the full
			// distance.
			swap = p;
			p = d;
			d = swap;
		}
		return p[n];

	}

	/**
	 * Only the id and progress are stored, since everything else is rebuilt from resources when
	 * loading.
	 */
	@Override
	public JSONObject toJSON() throws JSONException {

		JSONObject jsonObject = super.toJSON();
		jsonObject.put("id", id);
		jsonObject.put("recognized", recognized);
		jsonObject.put("usedHints", usedHints);
		jsonObject.put("unsuccessfulTrials", unsuccessfulTrials);
		return jsonObject;

	}

	/**
	 * Called after each recognition; the flag is true only when that recognition unlocked the next
	 * level.
	 */
	public interface RecognitionListener {

		void onRecognition(boolean newLevelUnlocked);

	}

}

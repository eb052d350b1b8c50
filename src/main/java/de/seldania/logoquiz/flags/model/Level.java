/*
 * Holds one level's logos, its lock state and its links to the neighbouring levels, and sums score
 * and recognized count over its logos. Game creates the levels and links them with setPredecessor,
 * which sets both directions. toJSON writes the id, lock state and logos that the JSON constructor
 * reads back.
 */
package de.seldania.logoquiz.flags.model;

import android.content.Context;

import de.seldania.logoquiz.flags.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the model for a level: up to 20 logos, locked until its predecessor unlocks it.
 */
public class Level extends Entity {

	Game game;

	protected int id;
	protected String title;
	protected boolean locked;
	protected Level predecessor;
	protected Level successor;
	protected ArrayList<Logo> logos = new ArrayList<Logo>();

	Level(Context context, Game game, int id, boolean locked) {

		this.game = game;
		this.id = id;
		this.locked = locked;
		// The level string resource is formatted with the id, giving titles like Level 1.
		title = context.getString(R.string.level, id);

	}

	Level(Context context, Game game, JSONObject jsonObject) throws JSONException {

		// The title is not saved; it is rebuilt from the saved id.
		this(context, game, jsonObject.getInt("id"), jsonObject.getBoolean("locked"));
		JSONArray jsonLogos = jsonObject.getJSONArray("logos");
		for (int i = 0; i < jsonLogos.length(); i++)
			addLogo(new Logo(context, jsonLogos.getJSONObject(i)));

	}

	void addLogo(Logo logo) {

		// Sets the logo's back-reference before storing it, so every logo in the list knows its
		// level.
		logo.setLevel(this);
		logos.add(logo);

	}

	void setPredecessor(Level predecessor) {

		this.predecessor = predecessor;
		predecessor.successor = this;

	}

	public int getId() {

		return id;

	}

	public String getTitle() {

		return title;

	}

	public ArrayList<Logo> getLogos() {

		return logos;

	}

	public boolean isLocked() {

		return locked;

	}

	public void setLocked(boolean locked) {

		this.locked = locked;

	}

	public Level getPredecessor() {

		return predecessor;

	}

	public Level getSuccessor() {

		return successor;

	}

	public int getAllLogosCount() {

		return logos.size();

	}

	public int getRecognizedLogosCount() {

		int count = 0;
		for (Logo logo : logos)
			if (logo.isRecognized())
				count++;
		return count;

	}

	public boolean isCompleted() {

		// A level with no logos counts as completed, since 0 equals 0.
		return getRecognizedLogosCount() == getAllLogosCount();

	}

	public int getScore() {

		int score = 0;
		for (Logo logo : logos)
			score += logo.getScore();
		return score;

	}

	@Override
	public JSONObject toJSON() throws JSONException {

		JSONObject jsonObject = super.toJSON();
		jsonObject.put("id", id);
		jsonObject.put("locked", locked);
		JSONArray jsonLogos = new JSONArray();
		for (Logo logo : logos)
			jsonLogos.put(logo.toJSON());
		jsonObject.put("logos", jsonLogos);
		return jsonObject;

	}

}

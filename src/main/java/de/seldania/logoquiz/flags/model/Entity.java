package de.seldania.logoquiz.flags.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the saved model classes; each adds its own fields to the JSON object made here.
 */
public abstract class Entity {

	public JSONObject toJSON() throws JSONException {

		// Subclasses call super.toJSON() and put their own keys into this object.
		return new JSONObject();

	}

}

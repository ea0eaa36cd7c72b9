/*
 * Parses text into a JSONObject, substituting an empty object for malformed or non-object input.
 */
package com.alritra.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {
	public static JSONObject parseJson(String jsonstring) {
		
		JSONObject jsonObject = null;

		try {
			JSONTokener jsonParser = new JSONTokener(jsonstring);
			Object value = jsonParser.nextValue();
			// anything that is not a JSON object yields an empty object
			jsonObject = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
		}  catch (JSONException e) {
			e.printStackTrace();
            // Parse errors are printed rather than rethrown, so callers receive an empty object.
            jsonObject = new JSONObject();
		} 
		return jsonObject;
	}

}

/*
 * Stand-in for the Facebook SDK's helpers: only the answer parsing that the app calls.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/**
	 * Parses a Graph answer. "false" and an answer holding an error throw FacebookError.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		if (response.equals("false")) {
			throw new FacebookError("request failed");
		}
		// Unlike the SDK, "true" is not first turned into a value object, so it throws
		// JSONException here.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}

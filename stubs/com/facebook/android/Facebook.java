/*
 * Stand-in for the Facebook sign-in and Graph service, which can't be reached here. It has only
 * the members the app calls: sign-in succeeds at once, a POST to a feed is kept in memory and
 * answered with the new post's id, a read of an id answers that post or "false", and logout
 * answers "true".
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	/** The posts made in this process, by id, as the service keeps them. */
	private static final HashMap<String, String> posts = new HashMap<String, String>();

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		// The activity, request code and FORCE_DIALOG_AUTH are ignored; the SDK shows a sign-in
		// dialog or app instead.
		accessToken = appId + ":" + String.join(",", permissions);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/**
	 * The sign-in above starts no activity, so no result ever comes back to be taken here.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		try {
			if (!httpMethod.equals("POST")) {
				synchronized (posts) {
					return posts.containsKey(graphPath) ? posts.get(graphPath) : "false";
				}
			}
			if (!isSessionValid()) {
				return new JSONObject().put("error", new JSONObject().put("message",
						"An active access token is required")).toString();
			}
			if (!graphPath.endsWith("/feed")) {
				return "false";
			}
			JSONObject post = new JSONObject();
			for (String key : parameters.keySet()) {
				post.put(key, parameters.getString(key));
			}
			String id;
			synchronized (posts) {
				id = String.valueOf(posts.size() + 1);
				posts.put(id, post.put("id", id).toString());
			}
			return new JSONObject().put("id", id).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		// Only the token is dropped here; the SDK also clears the session's cookies and asks the
		// service to expire it.
		accessToken = null;
		return "true";
	}
}

/*
 * Stand-in for the Facebook SDK's error of a Graph request or sign-in: the service can't be
 * reached here.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}

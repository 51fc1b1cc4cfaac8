/*
 * Stand-in for the Facebook SDK's error of the sign-in dialog: the service can't be reached here.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
